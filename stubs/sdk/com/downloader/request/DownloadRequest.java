// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One GET of url into dirPath/fileName. The body goes to fileName + ".temp" and is renamed when
 * complete. Callbacks run on the main thread; after a cancel only onCancel is delivered.
 */
public class DownloadRequest {
    private static final String TAG = "PRDownloader";
    private static final long PROGRESS_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(100);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int connectTimeout; // milliseconds; 0 keeps okhttp's default
    private Status status = Status.UNKNOWN;
    private Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * This stub drops the pause listener and never pauses. PRDownloader, by contrast, offers
     * pause(id) and resume(id) and reports a pause through onPause.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // This replacement never pauses.
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setConnectTimeout(int connectTimeoutMillis) {
        connectTimeout = connectTimeoutMillis;
        return this;
    }

    /** Queues the download and returns its id (always positive). */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        synchronized (this) {
            status = Status.QUEUED;
        }
        return DownloadQueue.enqueue(this);
    }

    synchronized Status getStatus() {
        return status;
    }

    void cancel() {
        synchronized (this) {
            if (status != Status.QUEUED && status != Status.RUNNING) {
                return;
            }
            status = Status.CANCELLED;
            if (call != null) {
                call.cancel();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
    }

    void run() {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            OkHttpClient client = DownloadQueue.client();
            if (connectTimeout > 0) {
                client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
            }
            // No Range header is sent, so every attempt downloads from byte zero and a failed
            // attempt deletes its partial temp file. PRDownloader instead resumes from the bytes
            // already written.
            Request request = new Request.Builder().url(url).build();
            Call current;
            synchronized (this) {
                if (status == Status.CANCELLED) {
                    return;
                }
                status = Status.RUNNING;
                call = client.newCall(request);
                current = call;
            }
            post(() -> {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            });
            try (Response response = current.execute()) {
                if (!response.isSuccessful()) {
                    fail(new Error("HTTP " + response.code()));
                    return;
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create directory " + dir);
                }
                long written = 0;
                long lastReport = System.nanoTime();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        long now = System.nanoTime();
                        if (now - lastReport >= PROGRESS_INTERVAL_NANOS) {
                            lastReport = now;
                            reportProgress(written, total);
                        }
                    }
                }
                reportProgress(written, total);
            }
            synchronized (this) {
                if (status == Status.CANCELLED) {
                    temp.delete();
                    return;
                }
                File target = new File(dir, fileName);
                if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                    throw new IOException("cannot move " + temp + " to " + target);
                }
                status = Status.COMPLETED;
            }
            post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            temp.delete();
            if (getStatus() != Status.CANCELLED) {
                Log.w(TAG, "download failed: " + url, e);
            }
            fail(new Error(null));
        }
    }

    private void reportProgress(long written, long total) {
        post(() -> {
            if (onProgressListener != null) {
                onProgressListener.onProgress(new Progress(written, total));
            }
        });
    }

    private void fail(Error error) {
        synchronized (this) {
            if (status == Status.CANCELLED) {
                return;
            }
            status = Status.FAILED;
        }
        post(() -> {
            if (onDownloadListener != null) {
                onDownloadListener.onError(error);
            }
        });
    }

    /** Runs callback on the main thread unless the request has been cancelled by then. */
    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getStatus() != Status.CANCELLED) {
                callback.run();
            }
        });
    }
}
