/*
 * Runs on the looper of the thread that built it and sets each received bitmap, null included, on
 * the loader's current image view.
 */
package app.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 处理图片
 */

public class ImageHandler extends Handler{
    public final ImageLoader loader;
    public ImageHandler(ImageLoader loader){
        this.loader = loader;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bitmap bitmap = (Bitmap) msg.obj;

        loader.imageView.setImageBitmap(bitmap);
    }
}
