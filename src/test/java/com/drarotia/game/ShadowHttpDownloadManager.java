// Stand-in for the Android system download service (test sources), which Robolectric leaves out: fetches each enqueued request over HTTP.
package com.drarotia.game;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's download service, which Robolectric leaves out: Robolectric's DownloadManager, but
 * each enqueued request is fetched over HTTP to its destination. Like the system's, it tells the
 * observers of content://downloads/my_downloads when a download starts and sends
 * ACTION_DOWNLOAD_COMPLETE when it ends.
 */
@Implements(DownloadManager.class)
public class ShadowHttpDownloadManager extends ShadowDownloadManager {

    /**
     * Runs for every DownloadManager instance; both steps give the same result when repeated.
     */
    public ShadowHttpDownloadManager() {
        // As on a device, the public folders (Download...) lie in the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // As on a device, the first download's id is 1 (Robolectric's count starts at 0).
        if ((long) ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
            ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        }
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        // The base class records the request so queries by id find it. The id is returned before
        // the fetch ends.
        final long id = super.enqueue(request);
        final ShadowRequest shadow = Shadow.extract(request);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any IOException, from connecting to writing, ends as STATUS_FAILED.
                int status = DownloadManager.STATUS_FAILED;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
                    shadow.setStatus(DownloadManager.STATUS_RUNNING);
                    // -1 when the server sends no length.
                    shadow.setTotalSize(connection.getContentLengthLong());
                    // Observers are told on the main thread, as the system does.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            RuntimeEnvironment.getApplication().getContentResolver()
                                    .notifyChange(Uri.parse("content://downloads/my_downloads"), null);
                        }
                    });
                    File file = new File(shadow.getDestination().getPath());
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream; 0 is not expected from a blocking
                        // stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            // Counted as each chunk is written, so progress queries see it grow.
                            shadow.setBytesSoFar(shadow.getBytesSoFar() + n);
                        }
                    }
                    status = DownloadManager.STATUS_SUCCESSFUL;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set before the broadcast is posted, so a receiver that queries the id sees the
                // final status.
                shadow.setStatus(status);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Context app = RuntimeEnvironment.getApplication();
                        // Sent on failure too, as the system does; receivers must check the
                        // status.
                        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                    }
                });
            }
        }).start();
        return id;
    }
}
