/*
 * Fetches an image URL on a new thread for each call and sets the decoded bitmap on the view from
 * the view's own thread.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its URL on a thread of its own and shows it in the view.
 */
public class ImageLoader {

    public static void loadImage(Context context, final ImageView imageView, final String url) {
        // For a null or empty URL no thread is started, and the view keeps its image.
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The bitmap is handed over with post because only the view's thread may
                    // change the view; data that cannot be decoded gives a null bitmap, which
                    // clears the image.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // Network failures are only logged; the view keeps what it showed.
                    Log.w("ImageLoader", "cannot load " + url, e);
                }
            }
        }).start();
    }
}
