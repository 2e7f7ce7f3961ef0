/*
 * Downloads one bitmap off the main thread through the loader and posts the result, null on
 * failure, to the loader's handler, which sets it on the loader's image view.
 */
package app.common;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * 新建线程装载图片
 */

public class BitmapDownloadThread extends Thread {
    public final String url;
    public final ImageLoader loader;
    public BitmapDownloadThread(ImageLoader loader, String url){
        this.loader = loader;
        this.url = url;
    }
    @Override
    public void run() {
        super.run();

        Bitmap bitmap = loader.downloadBitmap(url);

        Message msg = Message.obtain();
        msg.obj = bitmap;

        loader.handler.sendMessage(msg);
    }

}
