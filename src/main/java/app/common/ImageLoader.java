/*
 * Loads a bitmap from a URL into an ImageView. Each load method stores the target view and starts
 * a worker thread, which downloads through downloadBitmap and posts the bitmap to the handler,
 * which sets it on the stored view. The handler is created with the loader, so the loader must be
 * built on a thread with a looper, normally the UI thread.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片加载
 */

public class ImageLoader {

    public Handler handler = new ImageHandler(this);

    /**
     * Holds only one view per loader, so a second load started before the first finishes sends
     * both results to the newer view.
     */
    public ImageView imageView;

    /**
     * 装载位图
     * @param imageView
     * @param url
     */
    public void loadBitmap(ImageView imageView, String url) {
        this.imageView = imageView;
        new BitmapDownloadThread(this,url).start();
    }

    /**
     * 替代线程装载
     * @param imageView
     * @param url
     */
    public void  loadBitmapAlt(ImageView imageView, String url){
        this.imageView = imageView;
        new BitmapLoadThread(this, url, null).start();
    }

    /**
     * Returns null on a bad URL, an IO failure or undecodable data. The stream and the connection
     * are closed in every case.
     */
    public final Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            bis = new BufferedInputStream(conn.getInputStream());
            bitmap = BitmapFactory.decodeStream(bis);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    public interface LoadCallback{

    }
}
