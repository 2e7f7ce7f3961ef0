/*
 * Downloads an APK through the system DownloadManager and installs it, or installs at once when
 * AdHelper accepts an existing .apk with the target name in the external Download folder. The file
 * is written as name.apk.tmp and is renamed to name.apk only after a successful completion
 * broadcast. From the first change on the downloads URI, a scheduler polls every 2 seconds, and
 * progressHandler turns the byte counts into a percentage on model, which is then broadcast
 * locally. The observer, the handler and the receiver share model, downloadId and the scheduler,
 * and a new start replaces them.
 */
package vip.qfq.sdk.ad.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vip.qfq.sdk.ad.model.deliver.QfqDownloadModel;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.StringUtils;

/**
 * Apk下载服务
 */
public class QfqDownloadApkService extends Service {
    private static final String TAG = "QfqDownloadApkService";

    private LocalBroadcastManager broadcastManager;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Id of the latest enqueued request; completion broadcasts for any other id are ignored.
     */
    private long downloadId;
    private DownloadObserver downloadObserver;
    /**
     * Each new DownloadObserver replaces this executor, so stopProgress must shut the old one down
     * first.
     */
    private ScheduledExecutorService scheduler;
    private File downloadDir;
    /**
     * Set from every incoming intent and changed in place by the handler and the receiver, so a
     * second start redirects progress to the new model.
     */
    private QfqDownloadModel model;

    /**
     * Entry point for the service; the action set here is the only one onStartCommand acts on.
     */
    public static void start(Context context, QfqDownloadModel model) {
        Intent in = new Intent(context, QfqDownloadApkService.class);
        in.setAction("qufenqian.sdk.ad:action_download");
        in.putExtra("download_apk_info", model);
        context.startService(in);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Read before the action is checked, so any non-null intent replaces model.
            model = intent.getParcelableExtra("download_apk_info");
            switch (action) {
                case "qufenqian.sdk.ad:action_download": {
                    startDownload();
                    break;
                }
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        String url = model.url;
        if (StringUtils.isBlank(model.fileName)) {
            int start = url.lastIndexOf("/") + 1;
            model.fileName = url.substring(start, url.lastIndexOf(".") < start ? url.length() : url.lastIndexOf("."));
        }
        // 如果文件存在直接安装
        String apkFile = downloadDir + "/" + model.fileName + ".apk";
        // A true result is taken to mean the file already exists: progress jumps to 100 and
        // nothing is enqueued.
        boolean result = AdHelper.installApk(this.getApplicationContext(), apkFile);
        if (result) {
            // 已经下载就走监听成功逻辑
            registerCompletionReceiver();
            model.progress = 100;
            broadcastModel(model);
            return;
        }
        // 未下载就下载下来
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The old observer is unregistered and the old poller is shut down before new ones replace
        // the fields, because after replacement they could no longer be reached.
        unregisterObserver();
        stopProgress();
        downloadObserver = new DownloadObserver();
        registerObserver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // The .tmp suffix keeps an unfinished file from matching the .apk path checked above.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + model.fileName + ".apk.tmp");
        request.setMimeType("application/vnd.android.package-archive");
        downloadId = downloadManager.enqueue(request);
        registerCompletionReceiver();
    }

    private void registerObserver() {
        if (downloadObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                    false, downloadObserver);
        }
    }

    private void unregisterObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * 下载监听
     */
    private class DownloadObserver extends ContentObserver {
        private boolean polling;

        /**
         * Change callbacks are dispatched on progressHandler's thread, the main thread that
         * constructed the service.
         */
        public DownloadObserver() {
            super(progressHandler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // 只在第一次变化时开始轮询, 下载结束后不再开始
            if (!polling && !scheduler.isShutdown()) {
                polling = true;
                // Polls at once and then every 2 seconds; stopProgress's shutdown also cancels
                // this periodic task.
                scheduler.scheduleAtFixedRate(progressRunnable, 0, 2, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Stops polling and drops queued progress messages, so no stale percentage is broadcast after
     * completion.
     */
    private void stopProgress() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the bytes so far and arg2 the total, and an unknown total of -1 or 0 is
            // skipped. For example, 2,500,000 of 10,000,000 bytes gives 25.
            if (msg.arg1 >= 0 && msg.arg2 > 0) {
                model.progress = (int) (((float) msg.arg1 / msg.arg2) * 100);
                broadcastModel(model);
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            pollProgress();
        }
    };

    private void pollProgress() {
        int[] result = queryProgress(downloadId);
        // The query runs on the scheduler thread, and the result goes to progressHandler so that
        // model is updated and broadcast on the main thread. The status in obj is not read there.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, result[0], result[1], result[2]));
    }

    /**
     * 获取进度
     */
    private int[] queryProgress(long downloadId) {
        // These are the defaults when no row is found: a total of -1 makes the handler skip the
        // update, and status 0 is not STATUS_SUCCESSFUL, so completion treats it as a failure.
        int[] result = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    private void registerCompletionReceiver() {
        unregisterCompletionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiver = new DownloadReceiver();
        // Registered with the Context rather than LocalBroadcastManager, since DownloadManager
        // sends these broadcasts system-wide; notification-click broadcasts reach the default
        // branch and do nothing.
        registerReceiver(downloadReceiver, filter);
    }

    private void unregisterCompletionReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            // Cleared so that a second call does not unregister the same receiver twice, which
            // would throw.
            downloadReceiver = null;
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE: {
                    // Acts only on this service's latest download; a missing id extra reads as -1
                    // and is ignored.
                    if (downloadId == completeId && completeId != -1L && downloadManager != null) {
                        // Polling stops before the status check, so a failed download also ends
                        // its progress updates.
                        stopProgress();
                        // 下载失败不报完成, 也不安装
                        if (queryProgress(completeId)[2] != DownloadManager.STATUS_SUCCESSFUL) {
                            return;
                        }
                        model.progress = 100;
                        broadcastModel(model);
                        // 下载完成
                        File tmpFile = new File(downloadDir + "/" + model.fileName + ".apk.tmp");
                        File apkFile = new File(downloadDir + "/" + model.fileName + ".apk");
                        // Renaming gives the final .apk name, which later starts find through
                        // installApk.
                        tmpFile.renameTo(apkFile);
                        AdHelper.installApk(getApplicationContext(), downloadDir + "/" + model.fileName + ".apk");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObserver();
        unregisterCompletionReceiver();
        stopProgress();
    }

    /**
     * 进度发送
     */
    private void broadcastModel(QfqDownloadModel model) {
        Intent intent = new Intent();
        intent.setAction("qufenqian.sdk.ad:action_download_broad_cast");
        intent.putExtra("download_apk_info", model);
        // Delivered only inside this app's process, under the same extra key that start uses.
        broadcastManager.sendBroadcast(intent);
    }
}
