/*
 * Downloads a bitmap on a worker thread. On success it posts the bitmap to the loader's handler,
 * as the plain download thread does. On failure, when a callback was given, it resets the floating
 * button's icon on that button's activity UI thread.
 */
package app.common;

import android.graphics.Bitmap;
import android.os.Message;

import app.ad.floating.FloatingButtonCallback;
import app.ad.floating.FloatingIconResetTask;

import com.to.tosdk.widget.floating.FloatingButton;

/**
 * 开启线程加载位图
 */

public class BitmapLoadThread extends Thread {

    public final String url;
    public final ImageLoader loader;
    public final ImageLoader.LoadCallback callback;

    public BitmapLoadThread(ImageLoader loader, String url, ImageLoader.LoadCallback callback){
        super();
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }
    @Override
    public void run() {
        super.run();
        Bitmap bitmap = loader.downloadBitmap(url);
        if(bitmap != null){
            Message msg = Message.obtain();
            msg.obj = bitmap;
            loader.handler.sendMessage(msg);
        }else {
            if(callback != null) {
                // The callback must be a FloatingButtonCallback, because this cast throws for any
                // other LoadCallback type.
                FloatingButton floatingButton = ((FloatingButtonCallback)callback).button;
                FloatingButtonCallback floatingButtonCallback =(FloatingButtonCallback) callback;
                FloatingButton.getActivity(floatingButton).runOnUiThread(new FloatingIconResetTask(floatingButtonCallback));
            }
        }

    }
}
