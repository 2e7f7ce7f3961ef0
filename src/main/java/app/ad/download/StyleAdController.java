/*
 * Drives one style ad through its lifecycle: counting impressions and clicks, downloading the APK
 * with the system DownloadManager, launching the installer and opening the installed app. Progress
 * lives in adState, which the receivers registered here also update. Each step is reported to the
 * ad manager, the per-position stats collector and an optional listener. download has to produce a
 * file before install can use it, and release should be called when the ad goes away so the
 * receivers are unregistered and callbacks stop.
 */
package app.ad.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.tosdk.ad.AdState;

import app.common.ClickGuard;
import app.ad.stats.AdStatCollector;
import app.ad.stats.AdStatData;
import ad.download.CoinTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 样式广告类
 */
public class StyleAdController implements AdController<StyleAdEntity> {

    public Activity activity;
    public AdManager adManager;
    public StyleAdEntity entity;

    public AdState adState;
    /**
     * When true, the finished APK is moved to a separate backup path and the DownloadManager entry
     * is removed, both on completion and in release.
     */
    public boolean backupEnabled;

    public DownloadManager downloadManager; // 下载管理器
    public BroadcastReceiver downloadCompleteReceiver; // 监听是否下载完成
    public BroadcastReceiver packageInstalledReceiver; // 监听是否安装完成

    public DownloadTracker downloadTracker;
    /**
     * Zero until the first enqueue; release treats zero as nothing queued.
     */
    public long downloadId;
    public String filePath;
    /**
     * Makes display report the impression at most once per controller.
     */
    public boolean displayRecorded = false;
    /**
     * Slot index used as the key for stats records and coin tasks.
     */
    public int position;

    public AdController.AdEventCallback<StyleAdEntity> listener;
    public AdStatCollector statsManager;
    public CoinTaskManager coinTaskManager;

    public StyleAdController(Activity activity, StyleAdEntity entity, int position, boolean backupEnabled) {
        statsManager = AdStatCollector.StatCollectorHolder.INSTANCE;
        coinTaskManager = CoinTaskManager.Holder.instance;
        adState = AdState.AD_STATE_NORMAL;

        this.backupEnabled = backupEnabled;
        this.activity = activity;
        this.adManager = ManagerCreator.getManager(AdManager.class);
        this.entity = entity;
        this.position = position;
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Matches the name given to DownloadManager in download, so the APK lands here, e.g.
        // <external>/Download/<package>_<md5>.apk. The md5 input includes the entity's hashCode,
        // so two entity objects with the same URL can get different files.
        filePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append(Environment.DIRECTORY_DOWNLOADS)
                .append(File.separator)
                .append(this.entity.mPkgName)
                .append("_")
                .append(ClickGuard.md5(this.entity.mDownloadUrl + this.entity.hashCode()))
                .append(".apk").toString();
        coinTaskManager.fetchTasks(position);
    }

    public void open(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        try {
            PackageManager manager = activity.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity; the exception that follows is caught below.
            Intent intent = manager.getLaunchIntentForPackage(adEntity.mPkgName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            adManager.onAdAppActive(adEntity);
            statsManager.recordActive(position);
            TLog.d("ToSdkAd", "应用广告打开成功上报");
        } catch (Throwable th) {
            TLog.e("ToSdkAd", "应用广告打开失败", th);
        }
        // Set outside the try, so the state becomes ACTIVATED even if launching failed.
        adState = AdState.AD_STATE_ACTIVATED;
    }

    /**
     * Returns true only when a new download was enqueued; each guard below returns false after a
     * toast or a listener callback.
     */
    public boolean download(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // On M and later the write permission is only requested here, so this attempt still
            // fails and download must be called again once it is granted.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                activity.requestPermissions(
                        permissions.toArray(new String[0]),
                        7527);
                permissionGranted = false;
            }
        }
        if (!permissionGranted) {
            ToastUtils.show("缺少权限");
            return false;
        }

        // Checks run in order: an active download, then an installed app, then an existing APK. A
        // stage counts only if the device still matches it, so an uninstalled app or a deleted
        // file falls through to a fresh download.
        if (adState == AdState.AD_STATE_DOWNLOADING) {
            // 正在下载
            ToastUtils.show("已在下载队列中");
            return false;
        } else if (adState.ordinal() >= AdState.AD_STATE_INSTALLED.ordinal() && ClickGuard.isPackageInstalled(activity, adEntity.mPkgName)) {
            // 广告已安装
            if (listener != null) {
                listener.onAlreadyInstalled(adEntity);
            }
            return false;
        } else if (adState.ordinal() >= AdState.AD_STATE_DOWNLOADED.ordinal() && new File(getFilePath()).exists()) {
            // 下载广告已存在
            if (listener != null) {
                listener.onApkExists(adEntity);
            }
            return false;
        } else {
            DownloadManager.Request request;
            try {
                // The Request constructor throws for URLs that are not http or https; then nothing
                // is queued and the state is unchanged.
                request = new DownloadManager.Request(Uri.parse(adEntity.mDownloadUrl));
            } catch (Throwable th) {
                Log.e("ToSdkAd", "DownloadManager.Request (Throwable)", th);
                return false;
            }
            request.setTitle(adEntity.mSubTitle);
            request.setDescription("应用下载");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Same name as filePath, so the tracker and the completion receiver look at the file
            // DownloadManager writes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    entity.mPkgName + "_" + ClickGuard.md5(entity.mDownloadUrl + entity.hashCode()) + ".apk");
            downloadId = downloadManager.enqueue(request);
            // A new tracker is made per enqueue, bound to this ID and path.
            downloadTracker = new DownloadTracker(adEntity, downloadId, filePath, listener);
            // Registered only once per controller; the receiver compares against the current
            // downloadId field, so a later re-download is still recognised.
            registerDownloadReceiver(adEntity);
            adState = AdState.AD_STATE_DOWNLOADING;
            if (listener != null) {
                listener.onDownloadStart(downloadId, adEntity);
                // The toast is shown only when a listener is set.
                ToastUtils.show("开始下载...");
            }
            adManager.onAdAppDownloadStart(adEntity);
            AdStatData statData = statsManager.statFor(position);
            if (statData != null) {
                // The counter rises only when stats exist for this position, but saveAndLog runs
                // either way.
                statData.startDownloadTimes++;
            }
            statsManager.saveAndLog(position);
            TLog.d("ToSdkAd", "应用广告开始下载上报");
        }
        return true;
    }

    public void install(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        // Any state before INSTALLED opens the system installer on getFilePath, so with backup
        // enabled it uses the backup file; the install receiver reports the result.
        if (adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal()) {
            ClickGuard.installApkWithResult(activity, getFilePath());
            registerInstallReceiver(adEntity);
        } else if (listener != null) {
            listener.onAlreadyInstalled(adEntity);
        }
    }

    public void click(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        adManager.onAdClick(adEntity);
        AdStatData statData = statsManager.statFor(position);
        if (statData != null) {
            // Each call counts, unlike display.
            statData.clickTimes++;
        }
        statsManager.saveAndLog(position);
    }

    public void display(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        if (!displayRecorded) {
            adManager.onAdDisplay(adEntity);
            AdStatData statData = statsManager.statFor(position);
            if (statData != null) {
                statData.showTimes++;
            }
            statsManager.saveAndLog(position);
            displayRecorded = true;
        }
    }

    public void onTrackEvent(BaseAdEntity ad) {
        StyleAdEntity adEntity = (StyleAdEntity) ad;
        coinTaskManager.submitTask(adEntity, position);
    }

    /**
     * Lets outside code push a state. DOWNLOADED is accepted only if the APK file exists,
     * INSTALLED is accepted as is, and any other state is ignored.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
    public synchronized void onStateChanged(long id, AdState state) {
        if (state == AdState.AD_STATE_DOWNLOADED && new File(getFilePath()).exists()) {
            adState = AdState.AD_STATE_DOWNLOADED;
            if (listener != null) {
                listener.onDownloadFinish(id, entity, getFilePath());
            }
        } else if (state == AdState.AD_STATE_INSTALLED) {
            adState = AdState.AD_STATE_INSTALLED;
            if (listener != null) {
                listener.onInstalled(entity);
            }
        }
    }

    /**
     * With backup enabled the name ends in backup.apk instead of .apk, e.g.
     * <package>_<md5>backup.apk; otherwise it is filePath.
     */
    public final String getFilePath() {
        if (backupEnabled) {
            return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator)
                    .append(Environment.DIRECTORY_DOWNLOADS)
                    .append(File.separator)
                    .append(entity.mPkgName)
                    .append("_")
                    .append(ClickGuard.md5(entity.mDownloadUrl + entity.hashCode()))
                    .append("backup.apk").toString();
        }
        return filePath;
    }

    public final synchronized void registerDownloadReceiver(final StyleAdEntity entity) {
        // The null check makes registration happen once; the receiver keeps the entity passed on
        // the first call.
        if (null == downloadCompleteReceiver) {
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadCompleteReceiver = new DownloadCompleteReceiver(this, entity);
            try {
                activity.registerReceiver(downloadCompleteReceiver, intentFilter);
            } catch (Exception e) {
                // NO OP
            }

        }
    }

    public final synchronized void registerInstallReceiver(final StyleAdEntity entity) {
        // The package scheme is needed because package broadcasts carry a package: data URI, and a
        // filter with no scheme does not match intents that carry data.
        if (null == packageInstalledReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            packageInstalledReceiver = new PackageInstalledReceiver(this, entity);
            try {
                activity.registerReceiver(packageInstalledReceiver, intentFilter);
            } catch (Exception e) {
                // NO OP
            }
        }
    }

    /**
     * 释放广告
     */
    public void release() {
        // Stops the tracker, then unregisters both receivers and clears their fields so they can
        // be registered again later.
        if (downloadTracker != null) {
            downloadTracker.release();
        }
        try {
            if (downloadCompleteReceiver != null) {
                activity.unregisterReceiver(downloadCompleteReceiver);
                downloadCompleteReceiver = null;
            }
            if (packageInstalledReceiver != null) {
                activity.unregisterReceiver(packageInstalledReceiver);
                packageInstalledReceiver = null;
            }
        } catch (Exception e) {
            // NO OP
        }
        // With backup enabled the DownloadManager entry is removed, which also cancels an
        // unfinished download, so a DOWNLOADING state is rolled back to NORMAL.
        if (downloadId != 0 && backupEnabled) {
            downloadManager.remove(downloadId);
            if (adState == AdState.AD_STATE_DOWNLOADING) {
                adState = AdState.AD_STATE_NORMAL;
            }
        }
        // The receivers read this field before each callback, so clearing it silences them.
        listener = null;
    }
}
