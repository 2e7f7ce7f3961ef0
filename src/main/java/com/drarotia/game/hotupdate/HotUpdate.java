/*
 * Runs a startup resource update for the game and, on request from the JS side, an app (APK)
 * update. startHotUpdate starts one polling thread. On each pass it reads the shared volatile step
 * mHotUpdateStep and calls the worker for that step. Each worker guards itself with a static
 * in-progress flag, so repeated polls do not start it twice. On success a worker moves the step
 * forward; on failure it clears its flag so a later pass retries. The normal path fetches the
 * remote version, compares it with the local one, then finishes at once, or downloads and unzips a
 * patch or a full package into a cache directory derived from EGRET_BASE_URL. initInApplication
 * and initHotUpdate must run before startHotUpdate, because the loop uses mCallback, mMainActivity
 * and PRDownloader.
 */
package com.drarotia.game.hotupdate;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.drarotia.game.AppConfig;
import com.drarotia.game.BbgApplication;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;
import com.drarotia.game.loadview.AgreementCallback;
import com.drarotia.game.loadview.LoadViewManager;
import com.drarotia.game.trace.HOT_UPDATE_STEP;
import com.drarotia.game.trace.TRACE_EVENT;
import com.drarotia.game.utils.BbgUtils;
import com.drarotia.game.utils.CrcTest;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.RandomStringUtils;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate{
    private static String TAG = "HotUpdate";
    /**
     * Set by initInApplication; used for the storage-permission request and for reading the app's
     * version name and code.
     */
    private static Application mApplication;
    /**
     * Source of the cache directory, the assets and the UI thread for every step; it is set only
     * when FLAG_HOTUPDATE is on.
     */
    private static Activity mMainActivity;
    private static HotUpdateCallback mCallback;
    /**
     * Written by worker threads and download callbacks and read by the polling thread, so it is
     * volatile to make each step change visible to the loop.
     */
    private static volatile HotUpdateStep mHotUpdateStep = HotUpdateStep.GET_GAMEVER;
    /**
     * Read only in startUpdate's failure path, where it is stopped and cleared before the start is
     * retried.
     */
    private static Thread mUpdateLoop = null;
    /**
     * Remote version JSON; its basepackVer and basepackMin ints drive the choice between no
     * update, patch and full package.
     */
    private static JSONObject mRemoteVer;
    /**
     * Local version JSON, read from the cached packCrcInfo.json or, failing that, from the bundled
     * asset copy.
     */
    private static JSONObject mLocalVer;
    /**
     * Version chosen by getLocalVer: the local one when it is up to date, otherwise the remote
     * one.
     */
    private static JSONObject mFinalVer;
    /**
     * Remote file map keyed by file name; filled by hotUpdateCheckCrc and compared by key with
     * mLocalCrcMap.
     */
    private static JSONObject mRemoteCrcMap;
    private static JSONObject mLocalCrcMap;
    /**
     * In-flight guard for queryUpdateInfo; it is cleared when a result is accepted or when the
     * request fails.
     */
    private static boolean queryUpdateInfoFlag = false;
    /**
     * Target of the patch download; while it is non-null the loop does not call downloadPatch
     * again.
     */
    private static File mPatchZip = null;
    private static boolean downloadPatchFlag = false;
    private static boolean hotupdateUnzipPatchFlag =false;
    /**
     * Target of the full package download; while it is non-null the loop does not call downloadZip
     * again.
     */
    private static File mUpdateZip;
    private static boolean downloadZipFlag = false;
    private static boolean hotupdateUnzipFlag = false;
    /**
     * Set once the full package has been extracted; the loop calls hotupdateUnzip only while this
     * is false.
     */
    private static boolean mUnzipSuccess;
    private static boolean hotupdateQueryCrcMap = false;
    /**
     * Files to fetch one by one, filled by initDownloadList from the CRC and file-map comparisons.
     */
    private static List<String> mDownloadList;
    /**
     * Files named in the local map but missing from the remote map, filled by checkOtherFile.
     */
    private static List<String> mClearList;
    private static boolean hotUpdateUpdateFilesStart = false;
    /**
     * Created once and reused: first for the per-file downloads, then, after resetTasks, for the
     * two version files.
     */
    private static PRDownloadHelper prDownloadHelper = null;
    /**
     * Callback for the current PRDownloadHelper batch; its onFail restarts the helper with this
     * same callback.
     */
    private static PRDownloadHelper.DownloadCallback prDownloadCallback = null;
    /**
     * Ensures the per-file tasks are queued once per process, even if hotUpdateUpdateFiles runs
     * again after an exception.
     */
    private static boolean initDownloadTask = false;
    private static boolean hotUpdateUpdateClearFileFlag = false;
    /**
     * Set while the agreement or permission flow is running; cleared on denial so the next loop
     * pass asks again.
     */
    private static boolean hotUpdateGetPermisionFlag = false;
    /**
     * Set on the UI thread once the storage permission is held; when FLAG_GET_PERMISSION is on,
     * the loop exits only after this is set.
     */
    private static boolean hotUpdateGetNecessaryPermision = false;
    private static boolean checkAppUpdateFlag =false;
    /**
     * APK file name taken from the app version JSON by checkAppUpdate; downloadApp needs it to be
     * non-null and non-empty.
     */
    private static String updateApkName=null;
    private static boolean downloadAppFlag =false;
    /**
     * Downloaded APK, set only after a download completes or an existing file is found;
     * J2N_INSTALL_APP installs it.
     */
    private static File mUpdateApk = null;

    /**
     * Reads basepackVer from mFinalVer and returns -1 when getLocalVer has not chosen a version
     * yet (the null access throws and is caught) or when the key is missing or not an int.
     */
    public static int getFinalPackVer(){
        int packVer = -1;
        try {
            packVer = mFinalVer.getInt("basepackVer");
        }catch (Exception e){
            return packVer;
        }
        return  packVer;
    }

    /**
     * Must run before any download is started, because every PRDownloader.download call in this
     * class depends on this initialization.
     */
    public static void initInApplication(Application app, Context context){
        mApplication = app;
        PRDownloader.initialize(context);
    }

    /**
     * When FLAG_HOTUPDATE is off nothing is stored, so mMainActivity and mCallback stay null;
     * startHotUpdate checks the same flag, so the loop never runs in that case.
     */
    public static void initHotUpdate(Activity activity, HotUpdateCallback callback){
        if(AppConfig.FLAG_HOTUPDATE) {
            mMainActivity = activity;
            mCallback = callback;
        }
    }

    public static void startHotUpdate(){
        if(AppConfig.FLAG_HOTUPDATE) {
            startUpdate();
        }
    }

    /**
     * Resets the step and per-run state, reports the first progress value, and starts the polling
     * thread. That thread ends only at END, once the permission condition also holds, and then
     * calls onSuccess.
     */
    private static void startUpdate(){
        // Trace events are sent only when a trace module is present; every other trace call in
        // this class checks it the same way.
        if(BbgApplication.traceModule!=null){
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                put("STEP", HOT_UPDATE_STEP.MAINLOOP);
            }});
        }
        mHotUpdateStep = HotUpdateStep.GET_GAMEVER;
        // A second start in the same process begins from scratch.
        mRemoteVer = mLocalVer = null;
        mPatchZip = mUpdateZip = null;
        // Clearing these flags lets each stage run again when the update starts a second time.
        mUnzipSuccess = downloadPatchFlag = hotupdateUnzipPatchFlag = downloadZipFlag = hotupdateUnzipFlag = false;
        hotUpdateGetPermisionFlag = hotUpdateGetNecessaryPermision = false;
        // Progress is always reported as a (max, current) pair with max 100; this first value is
        // 10.
        mCallback.onPrgress(100, 10);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true){
                        try {
                            // The loop polls about every 300 ms. The step checks below run in
                            // sequence, so one pass can trigger several stages; for example,
                            // getLocalVer may set GET_PATCH and downloadPatch then starts in the
                            // same pass.
                            Thread.sleep(300);
                            // Runs on every pass until the permission is held; the flag inside
                            // hotUpdateGetPermision keeps the flow to one attempt at a time.
                            if(AppConfig.FLAG_GET_PERMISSION && !hotUpdateGetNecessaryPermision){
                                hotUpdateGetPermision();
                            }
                            // END alone is not enough to exit when FLAG_GET_PERMISSION is on; the
                            // loop keeps polling until hotUpdateGetNecessaryPermision is set.
                            if(mHotUpdateStep==HotUpdateStep.END){
                                if(!AppConfig.FLAG_GET_PERMISSION || hotUpdateGetNecessaryPermision){
                                    break;
                                }
                            }
                            // The null check stops a second query once the remote version has been
                            // stored.
                            if(mHotUpdateStep==HotUpdateStep.GET_GAMEVER && mRemoteVer==null){
                                queryUpdateInfo();
                            }
                            // getLocalVer runs synchronously on this thread, unlike the other
                            // stages, which start their own threads.
                            if(mHotUpdateStep==HotUpdateStep.GET_LOCALVER && mLocalVer==null){
                                getLocalVer();
                            }
                            if(mHotUpdateStep==HotUpdateStep.GET_PATCH && mPatchZip==null){
                                downloadPatch();
                            }
                            // This check has no null test; the in-progress flag inside
                            // hotupdateUnzipPatch is what prevents repeat starts.
                            if(mHotUpdateStep==HotUpdateStep.UNZIP_PATCH){
                                hotupdateUnzipPatch();
                            }
                            if(mHotUpdateStep==HotUpdateStep.GET_ZIP && mUpdateZip==null){
                                downloadZip();
                            }
                            if(mHotUpdateStep==HotUpdateStep.UNZIP && !mUnzipSuccess){
                                hotupdateUnzip();
                            }
                        }catch (Exception e){
                            Log.d(TAG, "hotUpdate|err:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Runs on the polling thread, not the UI thread, so callback implementations
                    // must handle the thread switch themselves.
                    mCallback.onPrgress(100, 100);
                    mCallback.onSuccess();
                }
            }).start();
        }catch (Exception e){
            Log.i(TAG, "startUpdate: thread err:");
            e.printStackTrace();
            if(mUpdateLoop!=null){
                mUpdateLoop.stop();
                mUpdateLoop = null;
            }
            startUpdate();
        }
    }

    /**
     * Fetches the base package version JSON with a synchronous OkHttp call on its own thread,
     * because Android forbids network calls on the main thread. On success it stores mRemoteVer
     * and moves to GET_LOCALVER. On a failed response or an exception it clears the flag and drops
     * progress to 15, so the next pass retries.
     */
    private static void queryUpdateInfo() {
        if(queryUpdateInfoFlag){
            return;
        }
        queryUpdateInfoFlag = true;
        mCallback.onPrgress(100, 10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_VER_JSON;
                    if(url==null){
                        return;
                    }
                    Request request = new Request.Builder()
                            .get()
                            .url(url)
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        String info = response.body().string();
                        Log.d(TAG, "queryUpdateInfo|info:" + info);
                        // A response is applied only while the step is still GET_GAMEVER, so a
                        // late reply cannot overwrite a step already moved on.
                        if(mHotUpdateStep==HotUpdateStep.GET_GAMEVER){
                            // Invalid JSON throws here and is handled by the catch below as a
                            // retry.
                            mRemoteVer = new JSONObject(info);
                            mHotUpdateStep = HotUpdateStep.GET_LOCALVER;
                            queryUpdateInfoFlag = false;
                            mCallback.onPrgress(100, 25);
                            if(BbgApplication.traceModule!=null){
                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                    put("STEP", HOT_UPDATE_STEP.REMOTEVER);
                                }});
                            }
                        }
                    } else {
                        Log.d(TAG, "queryUpdateInfo|fail:");
                        response.close();
                        queryUpdateInfoFlag = false;
                        mCallback.onPrgress(100, 15);
                    }
                }catch (Exception e){
                    Log.d(TAG, "queryUpdateInfo|err:" + e.getMessage());
                    queryUpdateInfoFlag = false;
                    mCallback.onPrgress(100, 15);
                }
            }
        }).start();
    }

    /**
     * Builds mLocalVer and decides the next step. Example: remote basepackVer 8 with basepackMin
     * 6. A local version of 8 or more ends the update; local 5 is below the minimum, so the full
     * zip is needed; local 7 is within range, so the patch v7_v8 is fetched.
     */
    private static void getLocalVer() {
        try {
            JSONObject localCacheVer = null;
            File hotUpdateDir = getHotUpdateDir();
            if (hotUpdateDir != null) {
                // A cached packCrcInfo.json exists only after a finished update has written it
                // into the hot-update directory.
                if (getCacheVerFile().exists()) {
                    String localVer = readFile(getCacheVerFile().getAbsolutePath());
                    localCacheVer = new JSONObject(localVer);
                    mLocalVer = localCacheVer;
                }
            }
            // The bundled copy is always read, even when a cache exists, because it is needed for
            // the comparison below.
            String resVerStr = readAssetFile(mMainActivity, "game/packCrcInfo.json");
            JSONObject rosVerObj = new JSONObject(resVerStr);
            if(mLocalVer==null){
                mLocalVer = rosVerObj;
            }
            if(BbgApplication.traceModule!=null){
                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                    put("STEP", HOT_UPDATE_STEP.LOCALVER);
                }});
            }
            if(localCacheVer!=null){
                // A newer bundled version wins: with cache 3 and asset 5, the cache directory is
                // wiped and the asset version is used, so stale resources are not kept over a
                // newer install.
                if(localCacheVer.getInt("basepackVer")<rosVerObj.getInt("basepackVer")){
                    clearDir(getHotUpdateDir());
                    mLocalVer = rosVerObj;
                }
            }
            // mRemoteVer is non-null here, because the step reaches GET_LOCALVER only after
            // queryUpdateInfo has set it.
            Log.d(TAG, "remoteVer |v:"+mRemoteVer.getInt("basepackVer") + "|min:"+mRemoteVer.getInt("basepackMin"));
            Log.d(TAG, "localVer  |v:"+mLocalVer.getInt("basepackVer") + "|min:"+mLocalVer.getInt("basepackMin"));
            if(mRemoteVer.getInt("basepackVer")<=mLocalVer.getInt("basepackVer")){
                mFinalVer = mLocalVer;
                mHotUpdateStep = HotUpdateStep.END;
                mCallback.onPrgress(100, 100);
            }else if(mRemoteVer.getInt("basepackMin")>mLocalVer.getInt("basepackVer")){
                mFinalVer = mRemoteVer;
                mHotUpdateStep = HotUpdateStep.GET_ZIP;
                mCallback.onPrgress(100, 30);
            }else{
                mFinalVer = mRemoteVer;
                mHotUpdateStep = HotUpdateStep.GET_PATCH;
                mCallback.onPrgress(100, 30);
            }
        } catch (Exception e) {
            // On failure the step is unchanged, and the loop calls this method again only while
            // mLocalVer is still null.
            Log.d(TAG, "getLocalVer|err:" + e.getMessage());
        }
    }

    /**
     * Tries the incremental path. It first fetches a JSON descriptor for the local-to-remote
     * patch. The patch is used only if its enable field is true and its tag contains
     * BBG_HOTUPDATE_BASE_PATCH_TAG. If the descriptor is refused, cannot be fetched or fails to
     * parse, the step switches to GET_ZIP. Otherwise the patch zip is downloaded with PRDownloader
     * into the bbgDownload folder.
     */
    private static void downloadPatch(){
        if(downloadPatchFlag){
            return;
        }
        downloadPatchFlag = true;
        mCallback.onPrgress(100, 35);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallback.onPrgress(100, 40);
                    if(AppConfig.BBG_HOTUPDATE_BASE_PATCH_ROOT==null){
                        return;
                    }
                    Integer localPackVer = mLocalVer.getInt("basepackVer");
                    Integer remotePackVer = mRemoteVer.getInt("basepackVer");
                    // With local 7 and remote 8 the name is "v7_v8", giving the descriptor
                    // "v7_v8.json" and the archive "v7_v8.zip" under the patch root.
                    String patchName ="v"+localPackVer+"_v"+remotePackVer;
                    String url = AppConfig.BBG_HOTUPDATE_BASE_PATCH_ROOT+patchName;
                    try {
                        // The query string adds five random digits plus the current milliseconds,
                        // so each descriptor request has a unique URL and cached copies are
                        // bypassed.
                        String _url = new URL(url+".json"+"?v="+RandomStringUtils.randomNumeric(5)+new Date().getTime()).toString();
                        Request request = new Request.Builder()
                                .get()
                                .url(_url)
                                .build();
                        Response response = new OkHttpClient().newCall(request).execute();
                        if (response.isSuccessful()) {
                            String info = response.body().string();
                            Log.d(TAG, "downloadPatch|getFlag|info:" + info);
                            JSONObject jsonObject = new JSONObject(info);
                            String tag = jsonObject.getString("tag");
                            Boolean enable = jsonObject.getBoolean("enable");
                            // A disabled descriptor, or a tag without the configured marker, sends
                            // the update to the full package instead.
                            if (!enable || (!tag.contains(AppConfig.BBG_HOTUPDATE_BASE_PATCH_TAG))) {
                                mHotUpdateStep = HotUpdateStep.GET_ZIP;
                                downloadPatchFlag = false;
                                return;
                            }
                        } else {
                            Log.d(TAG, "downloadPatch|getFlag|fail:");
                            mCallback.onPrgress(100, 40);
                            mHotUpdateStep = HotUpdateStep.GET_ZIP;
                            downloadPatchFlag = false;
                            return;
                        }
                    }catch (Exception e){
                        Log.d(TAG, "downloadPatch|getFlag|err:" + e.getMessage());
                        downloadPatchFlag = false;
                        mCallback.onPrgress(100, 40);
                        mHotUpdateStep = HotUpdateStep.GET_ZIP;
                        return;
                    }
                    // Assigning mPatchZip before the download starts also stops the loop's null
                    // check from calling this method again.
                    mPatchZip = getPatchZip(patchName);
                    // Emptying bbgDownload first removes earlier zips or APKs, so the folder holds
                    // only the file being fetched.
                    clearDir(mPatchZip.getParentFile());
                    url = new URL(url+".zip").toString();
                    PRDownloader
                            .download(url, mPatchZip.getParentFile().getPath(),mPatchZip.getName())
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // Maps the download fraction to progress 45 to 70; for
                                    // example, half of the bytes gives 45 + 12 = 57.
                                    int i =(int)((float)progress.currentBytes/progress.totalBytes*25);
                                    mCallback.onPrgress(100, 45+i);
                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The next loop pass sees UNZIP_PATCH and extracts the
                                    // archive.
                                    mHotUpdateStep = HotUpdateStep.UNZIP_PATCH;
                                    mCallback.onPrgress(100, 60);
                                    if(BbgApplication.traceModule!=null){
                                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                            put("STEP", HOT_UPDATE_STEP.GET_PATCH);
                                        }});
                                    }
                                }
                                @Override
                                public void onError(com.downloader.Error error) {
                                    Log.d(TAG, "downloadPatch|err:" + error.getServerErrorMessage());
                                    mCallback.onMsg("网络慢, 请耐心等待...");
                                    // Clearing the file and the flag makes the loop restart the
                                    // whole patch stage, including the descriptor request.
                                    mPatchZip = null;
                                    downloadPatchFlag = false;
                                    mCallback.onPrgress(100, 35);
                                }
                            });
                    return;
                }catch (Exception e){
                    Log.d(TAG, "downloadPatch|err:" + e.getMessage());
                    downloadPatchFlag = false;
                    mCallback.onPrgress(100, 35);
                }
            }
        }).start();
    }

    /**
     * Extracts the patch zip into the hot-update directory without clearing it first, so the patch
     * is laid over the current files. A ZipException (for example a corrupt archive) switches to
     * the full package. Any other exception clears the flag and sets progress back to 80, so the
     * next pass tries the extraction again.
     */
    private static void hotupdateUnzipPatch(){
        if(hotupdateUnzipPatchFlag){
            return;
        }
        hotupdateUnzipPatchFlag = true;
        mCallback.onPrgress(100, 85);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        File cacheDownloadDir = getHotUpdateDir();
                        ZipFile zipFile = new ZipFile(mPatchZip);
                        // zip4j overwrites the files the archive contains and leaves the other
                        // files in place.
                        zipFile.extractAll(cacheDownloadDir.getAbsolutePath());
                        mCallback.onPrgress(100, 95);
                        mHotUpdateStep = HotUpdateStep.END;
                        printCache("hotupdateUnzipPatch|unzip");
                        if(BbgApplication.traceModule!=null){
                            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                put("STEP", HOT_UPDATE_STEP.UNZIP_PATCH);
                            }});
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                        Log.d(TAG, "hotupdateUnzipPatch|err:" + e.getMessage());
                        hotupdateUnzipPatchFlag = false;
                        // The patch zip is given up on here; downloadZip will empty bbgDownload
                        // before fetching the full package.
                        mHotUpdateStep = HotUpdateStep.GET_ZIP;
                    }
                }catch (Exception e){
                    Log.d(TAG, "hotupdateUnzipPatch|err:" + e.getMessage());
                    hotupdateUnzipPatchFlag = false;
                    mCallback.onPrgress(100, 80);
                }
            }
        }).start();
    }

    /**
     * Downloads "v{remote basepackVer}.zip" from the package root into bbgDownload and moves to
     * UNZIP when done; for example, remote 8 gives ".../v8.zip". A failure clears mUpdateZip and
     * the flag so the loop downloads again.
     */
    private static void downloadZip() {
        if(downloadZipFlag){
            return;
        }
        downloadZipFlag = true;
        mCallback.onPrgress(100, 35);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallback.onPrgress(100, 40);
                    String url = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT;
                    if(url==null){
                        return;
                    }
                    Integer packVer = mRemoteVer.getInt("basepackVer");
                    url = new URL(url+"v"+packVer+".zip").toString();
                    mUpdateZip = getUpdateZip(""+packVer);
                    // This also removes any patch zip left from an abandoned patch attempt.
                    clearDir(mUpdateZip.getParentFile());
                    PRDownloader
                            .download(url, mUpdateZip.getParentFile().getPath(),mUpdateZip.getName())
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // Maps the download fraction to progress 30 to 60; half of the
                                    // bytes gives 30 + 15 = 45.
                                    int i =(int)((float)progress.currentBytes/progress.totalBytes*30);
                                    mCallback.onPrgress(100, 30+i);
                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    mHotUpdateStep = HotUpdateStep.UNZIP;
                                    mCallback.onPrgress(100, 60);
                                    if(BbgApplication.traceModule!=null){
                                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                            put("STEP", HOT_UPDATE_STEP.GET_ZIP);
                                        }});
                                    }
                                }
                                @Override
                                public void onError(com.downloader.Error error) {
                                    Log.d(TAG, "downloadZip|err:" + error.getServerErrorMessage());
                                    mCallback.onMsg("网络慢, 请耐心等待...");
                                    mUpdateZip = null;
                                    downloadZipFlag = false;
                                    mCallback.onPrgress(100, 35);
                                }
                            });
                    return;
                }catch (Exception e){
                    Log.d(TAG, "downloadZip|err:" + e.getMessage());
                    downloadZipFlag = false;
                    mCallback.onPrgress(100, 35);
                }
            }
        }).start();
    }

    /**
     * Installs the full package. It empties the hot-update directory first, so no file from an
     * older version survives, then extracts the archive. A ZipException discards the zip and
     * returns to GET_ZIP for a fresh download. Any other exception retries only the extraction.
     */
    private static void hotupdateUnzip(){
        if(hotupdateUnzipFlag){
            return;
        }
        hotupdateUnzipFlag = true;
        mCallback.onPrgress(100, 85);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        File cacheDownloadDir = getHotUpdateDir();
                        clearDir(cacheDownloadDir);
                        printCache("hotupdateUnzip|clearDir");
                        ZipFile zipFile = new ZipFile(mUpdateZip);
                        zipFile.extractAll(cacheDownloadDir.getAbsolutePath());
                        mCallback.onPrgress(100, 95);
                        // Set before the step changes, so the loop's !mUnzipSuccess check stops
                        // calling this method once extraction has finished.
                        mUnzipSuccess = true;
                        mHotUpdateStep = HotUpdateStep.END;
                        printCache("hotupdateUnzip|unzip");
                        if(BbgApplication.traceModule!=null){
                            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                put("STEP", HOT_UPDATE_STEP.UNZIP);
                            }});
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                        Log.d(TAG, "hotupdateUnzip|err:" + e.getMessage());
                        hotupdateUnzipFlag = false;
                        // Clearing mUpdateZip and downloadZipFlag together is required, because
                        // downloadZip runs only when both allow it.
                        mUpdateZip = null;
                        downloadZipFlag = false;
                        mHotUpdateStep = HotUpdateStep.GET_ZIP;
                    }
                }catch (Exception e){
                    Log.d(TAG, "hotupdateUnzip|err:" + e.getMessage());
                    hotupdateUnzipFlag = false;
                    mCallback.onPrgress(100, 80);
                }
            }
        }).start();
    }

    /**
     * Fetches the remote packFileMap.json for the remote version, builds the download and clear
     * lists, and moves from TEST_CRC to UPDATE_FILE. A failed response or an exception clears the
     * flag and sets progress back to 40 for a retry.
     */
    private static void hotUpdateCheckCrc(){
        if(hotupdateQueryCrcMap){
            return;
        }
        hotupdateQueryCrcMap = true;
        mCallback.onPrgress(100, 40);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCallback.onPrgress(100, 45);
                    String url = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT + "v"+mRemoteVer.getInt("basepackVer")+"/"+"packFileMap.json";
                    if(url==null){
                        return;
                    }
                    Request request = new Request.Builder()
                            .get()
                            .url(url)
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        String info = response.body().string();
                        Log.d(TAG, "hotUpdateCheckCrc|info:" + info);
                        // The result is applied only while the step is still TEST_CRC.
                        if(mHotUpdateStep==HotUpdateStep.TEST_CRC){
                            mRemoteCrcMap = new JSONObject(info);
                            initDownloadList();
                            mHotUpdateStep = HotUpdateStep.UPDATE_FILE;
                            hotupdateQueryCrcMap = false;
                            mCallback.onPrgress(100, 60);
                            if(BbgApplication.traceModule!=null){
                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                    put("STEP", HOT_UPDATE_STEP.GET_CRC);
                                }});
                            }
                        }
                    } else {
                        Log.d(TAG, "hotUpdateCheckCrc|fail:");
                        hotupdateQueryCrcMap = false;
                        mCallback.onPrgress(100, 40);
                    }
                }catch (Exception e){
                    Log.d(TAG, "hotUpdateCheckCrc|err:" + e.getMessage());
                    e.printStackTrace();
                    hotupdateQueryCrcMap = false;
                    mCallback.onPrgress(100, 40);
                }
            }
        }).start();
    }

    /**
     * Fresh lists are made on every call. The crcMap comparison runs first and then the file-map
     * comparison, so a file can appear in the download list twice.
     */
    private static void initDownloadList() throws JSONException {
        mDownloadList = new ArrayList<String>();
        mClearList = new ArrayList<String>();
        checkIndexFile();
        checkOtherFile();
    }

    /**
     * Compares each entry of the remote version's crcMap (file name to CRC string) with the CRC of
     * the local copy. Any mismatch, or a missing local CRC, queues the file; for example, a remote
     * value that differs from the computed local value adds that name to mDownloadList.
     */
    private static void checkIndexFile() throws JSONException {
        JSONObject remoteCrcMap = mRemoteVer.getJSONObject("crcMap");
        Iterator<String> keys =remoteCrcMap.keys();
        while(keys.hasNext()){
            String fileName = keys.next();
            String crc = remoteCrcMap.getString(fileName);
            String localCrc = getCacheFileCrc(mMainActivity, fileName);
            if(localCrc==null || (!crc.equals(localCrc))){
                mDownloadList.add(fileName);
            }
        }
    }

    /**
     * Compares only the key sets, not the values. Names only in the remote map are queued for
     * download; names only in the local map go to mClearList.
     */
    private static void checkOtherFile() throws JSONException {
        String localStr = readFile(getHotUpdateDir().getAbsolutePath()+"/packFileMap.json");
        // readFile returns an empty string when the cached map does not exist, so the bundled copy
        // is used instead.
        if(localStr.isEmpty()){
            localStr = readAssetFile(mMainActivity, "game/packFileMap.json");
        }
        mLocalCrcMap = new JSONObject(localStr);
        Iterator<String> keys =mRemoteCrcMap.keys();
        while(keys.hasNext()){
            String fileName = keys.next();
            if(!mLocalCrcMap.has(fileName)){
                mDownloadList.add(fileName);
            }
        }
        keys =mLocalCrcMap.keys();
        while(keys.hasNext()){
            String fileName = keys.next();
            if(!mRemoteCrcMap.has(fileName)){
                mClearList.add(fileName);
            }
        }
    }

    /**
     * Queues one PRDownloadHelper task per listed file. Each file comes from the remote version
     * folder and is written to the same relative path in the cache directory. An empty list ends
     * the update at once. Success moves to CLEAR_FILE; failure restarts the same batch.
     */
    private static void hotUpdateUpdateFiles() {
        if(hotUpdateUpdateFilesStart){
            return;
        }
        hotUpdateUpdateFilesStart = true;
        if(BbgApplication.traceModule!=null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                put("STEP", HOT_UPDATE_STEP.DOWN_FILE_START);
            }});
        }
        if(mDownloadList.isEmpty()){
            mCallback.onPrgress(100, 100);
            mHotUpdateStep = HotUpdateStep.END;
            return;
        }
        prDownloadCallback = new PRDownloadHelper.DownloadCallback() {
            @Override
            public void onPrgress(Integer total, Integer current) {
                // Integer arithmetic maps finished files to progress 60 to 90; for example, 3 of
                // 10 gives 3 * 30 / 10 = 9, so progress is 69.
                int i =current*30/total;
                mCallback.onPrgress(100, 60+i);
            }
            @Override
            public void onSuccess() {
                mHotUpdateStep = HotUpdateStep.CLEAR_FILE;
                if(BbgApplication.traceModule!=null) {
                    BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                        put("STEP", HOT_UPDATE_STEP.DOWN_FILE_END);
                    }});
                }
            }
            @Override
            public void onFail() {
                mCallback.onMsg("网络慢, 请耐心等待...");
                // There is no retry limit; every failure restarts the helper with this same
                // callback.
                prDownloadHelper.startDownload(prDownloadCallback);
            }
        };
        try {
            // This is the same path as getHotUpdateDir returns, but built here without creating
            // the directory.
            String cacheDownloadDir = mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL);
            if(prDownloadHelper==null){
                prDownloadHelper = new PRDownloadHelper();
                prDownloadHelper.resetTasks();
            }
            // If an exception cleared hotUpdateUpdateFilesStart, the next attempt skips queuing,
            // so the task list is not doubled.
            if(!initDownloadTask){
                for(String fileName:mDownloadList) {
                    String url = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT;
                    url += "v"+mRemoteVer.getString("basepackVer")+"/"+fileName;
                    prDownloadHelper.addTask(url , cacheDownloadDir+"/"+fileName);
                }
                initDownloadTask = true;
            }
            prDownloadHelper.startDownload(prDownloadCallback);

        }catch (Exception e){
            hotUpdateUpdateFilesStart = false;
            Log.d(TAG, "hotUpdateUpdateFiles: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Downloads the remote version's packCrcInfo.json and packFileMap.json into the hot-update
     * directory and ends the update on success. Writing these files last means the next
     * getLocalVer reads the new version only after all files are in place.
     */
    private static void hotUpdateUpdateClearFile() {
        if(hotUpdateUpdateClearFileFlag){
            return;
        }
        hotUpdateUpdateClearFileFlag = true;
        if(BbgApplication.traceModule!=null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                put("STEP", HOT_UPDATE_STEP.DOWN_VER_START);
            }});
        }
        prDownloadCallback = new PRDownloadHelper.DownloadCallback() {
            @Override
            public void onPrgress(Integer total, Integer current) {
                // Maps finished files to progress 90 to 100; with 2 tasks, one done gives 90 + 5.
                int i =current*10/total;
                mCallback.onPrgress(100, 90+i);
            }
            @Override
            public void onSuccess() {
                mHotUpdateStep = HotUpdateStep.END;
                if(BbgApplication.traceModule!=null) {
                    BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                        put("STEP", HOT_UPDATE_STEP.DOWN_VER_END);
                    }});
                }
            }
            @Override
            public void onFail() {
                mCallback.onMsg("检验文件中...");
                prDownloadHelper.startDownload(prDownloadCallback);
            }
        };
        try {
            String cacheDownloadDir = mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL);
            String crcUrl = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT;
            crcUrl += ("v"+mRemoteVer.getString("basepackVer")+"/"+"packCrcInfo.json");
            String crcMapUrl = AppConfig.BBG_HOTUPDATE_BASE_PACKAGE_ROOT;
            crcMapUrl += ("v"+mRemoteVer.getString("basepackVer")+"/"+"packFileMap.json");
            // The helper always exists here, because CLEAR_FILE is reached only from
            // hotUpdateUpdateFiles' onSuccess; resetting drops that stage's finished tasks.
            prDownloadHelper.resetTasks();
            prDownloadHelper.addTask(crcUrl , cacheDownloadDir+"/packCrcInfo.json");
            prDownloadHelper.addTask(crcMapUrl , cacheDownloadDir+"/packFileMap.json");
            prDownloadHelper.startDownload(prDownloadCallback);
        }catch (Exception e){
            hotUpdateUpdateClearFileFlag = false;
            Log.d(TAG, "hotUpdateUpdateClearFile: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * If the agreement view is enabled and the storage permission is not yet held, the agreement
     * is shown on the UI thread first and a trace event records the choice. The permission request
     * then follows in every case, whether the agreement was accepted or declined, or was never
     * shown.
     */
    private static void hotUpdateGetPermision() {
        if(hotUpdateGetPermisionFlag){
            return;
        }
                // The flag is set before the asynchronous work starts, so the loop's repeated
                // calls do nothing until the flow ends or a denial clears it.
                hotUpdateGetPermisionFlag = true;
                if(AppConfig.FLAG_AGREEMENT_VIEW){
                    // Check if we have write permission
                    if (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(BbgApplication.traceModule!=null) {
                                    BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                        put("STEP", HOT_UPDATE_STEP.AGREEMENT_START);
                                    }});
                                }
                                LoadViewManager.showAgreementView(mMainActivity, new AgreementCallback() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            if(BbgApplication.traceModule!=null) {
                                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                                    put("STEP", HOT_UPDATE_STEP.AGREEMENT_SUCCESSS);
                                                }});
                                            }
                                        } else {
                                            if(BbgApplication.traceModule!=null) {
                                                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                                                    put("STEP", HOT_UPDATE_STEP.AGREEMENT_FAIL);
                                                }});
                                            }
                                        }
                                        queryPermision();
                                    }
                                });
                            }
                        });
                    }else{
                        queryPermision();
                    }
                }else{
                    queryPermision();
                }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through PermissionsUtil when it is missing; when it is
     * already held, goes straight to callPremisionInit. A denial clears the guard flag, so the
     * loop asks again on a later pass, roughly every 300 ms while the user keeps refusing.
     */
    private static void queryPermision() {
        if(BbgApplication.traceModule!=null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                put("STEP", HOT_UPDATE_STEP.PREMISION_START);
            }});
        }
        if (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.requestPermission(mApplication, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    if(BbgApplication.traceModule!=null) {
                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                            put("STEP", HOT_UPDATE_STEP.PREMISION_SUCCESS);
                        }});
                    }
                    callPremisionInit();
                }
                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    if(BbgApplication.traceModule!=null) {
                        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                            put("STEP", HOT_UPDATE_STEP.PREMISION_FAIL);
                        }});
                    }
                    hotUpdateGetPermisionFlag = false;
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            if(BbgApplication.traceModule!=null) {
                BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                    put("STEP", HOT_UPDATE_STEP.PREMISION_SUCCESS);
                }});
            }
            callPremisionInit();
        }
    }

    /**
     * Runs the app's permission-dependent setup on the UI thread and only then sets the flags that
     * let the polling loop exit.
     */
    private static void callPremisionInit() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BbgApplication.initOnGetPremision();
                hotUpdateGetPermisionFlag = true;
                hotUpdateGetNecessaryPermision = true;
            }
        });
    }

    static EgretNativeAndroid mNativeAndroid;
    /**
     * Keeps the native runtime and registers three JS-to-native handlers: check for an app update,
     * download the APK, and install it. Each handler catches its own exceptions so an error is
     * only logged.
     */
    public static void regInterfaceHotUpdate(EgretNativeAndroid nativeAndroid){
        mNativeAndroid = nativeAndroid;
        MainActivity.regJ2NMsg(JsEvent.J2N_CHECK_UPDATE_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                try {
                    Log.d(TAG, "J2N_CHECK_UPDATE_APP|msg:" + param);
                    checkAppUpdate();
                }catch (Exception e){
                    Log.d(TAG, "J2N_CHECK_UPDATE_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        MainActivity.regJ2NMsg(JsEvent.J2N_DOWNLOAD_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                try {
                    Log.d(TAG, "J2N_DOWNLOAD_APP|msg:" + param);
                    downloadApp();
                }catch (Exception e){
                    Log.d(TAG, "J2N_DOWNLOAD_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        MainActivity.regJ2NMsg(JsEvent.J2N_INSTALL_APP, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                try {
                    Log.d(TAG, "J2N_INSTALL_APP|msg:" + param);
                    // Installs only after downloadApp has set mUpdateApk and the file is still
                    // present.
                    if(mUpdateApk!=null && mUpdateApk.exists()) {
                        install(mMainActivity, mUpdateApk);
                    }
                }catch (Exception e){
                    Log.d(TAG, "J2N_INSTALL_APP|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    // n2j 使用此方法
    private static void n2jCheckUpdateApp(boolean canUpdate, boolean getErr){
        // Sends canUpdate and getErr to JS as JSON; getErr is true only when the version check
        // itself threw.
        try {
            JSONObject json = new JSONObject();
            json.put("canUpdate", canUpdate);
            json.put("getErr", getErr);
            Log.i(TAG, "n2jCheckUpdateApp:" + json.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_CHECK_UPDATE_APP, json.toString());
        }catch (Exception e){
            Log.i(TAG, "n2jCheckUpdateApp err:");
            e.printStackTrace();
        }
    }
    private static void n2jDownloadApp(boolean success){
        // The guard is cleared before every report, even on success, so JS can ask for the
        // download again.
        downloadAppFlag = false;
        try {
            JSONObject json = new JSONObject();
            json.put("success", success);
            Log.i(TAG, "n2jDownloadApp:" + json.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_DOWNLOAD_APP, json.toString());
        }catch (Exception e){
            Log.i(TAG, "n2jDownloadApp err:");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the app version JSON and looks up the key "versionName_versionCode"; for example,
     * version "1.2.0" with code 12 gives "1.2.0_12". If the key is present, its value is stored as
     * the APK file name and JS is told an update exists. A failed response reports no update; an
     * exception reports no update with getErr set.
     */
    private static void checkAppUpdate() {
        if(checkAppUpdateFlag){
            return;
        }
        checkAppUpdateFlag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .get()
                            .url(AppConfig.BBG_HOTUPDATE_BASE_APP_VER_JSON)
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        checkAppUpdateFlag = false;
                        String info = response.body().string();
                        Log.d(TAG, "checkAppUpdate|info:" + info);
                        String verStr = BbgUtils.getAppVersionName(mApplication);
                        int verCode = BbgUtils.getAppVersionCode(mApplication);
                        verStr = verStr+"_"+verCode;
                        JSONObject verJson = new JSONObject(info);
                        if(verJson.has(verStr)){
                            updateApkName = verJson.getString(verStr);
                            n2jCheckUpdateApp(true, false);
                        }else{
                            n2jCheckUpdateApp(false, false);
                        }
                    } else {
                        checkAppUpdateFlag = false;
                        Log.d(TAG, "checkAppUpdate|fail:");
                        n2jCheckUpdateApp(false, false);
                    }
                }catch (Exception e){
                    checkAppUpdateFlag = false;
                    Log.d(TAG, "checkAppUpdate|err:" + e.getMessage());
                    e.printStackTrace();
                    n2jCheckUpdateApp(false, true);
                }
            }
        }).start();
    }

    /**
     * Requires updateApkName from an earlier successful check. A file already at the target path
     * is taken as downloaded and reported at once. Otherwise bbgDownload is emptied and the APK is
     * downloaded. Success records mUpdateApk; an error deletes the folder contents and reports
     * failure.
     */
    private static void downloadApp(){
        if(downloadAppFlag){
            return;
        }
        downloadAppFlag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apkFile = null;
                try {
                    String url = AppConfig.BBG_HOTUPDATE_BASE_APP_ROOT;
                    if(url==null || updateApkName==null || updateApkName.isEmpty()){
                        n2jDownloadApp(false);
                        return;
                    }
                    url = new URL(AppConfig.BBG_HOTUPDATE_BASE_APP_ROOT+updateApkName).toString();
                    apkFile = getUpdateApk(updateApkName);
                    // Only the file's existence is checked; its size and content are not.
                    if(apkFile.exists()){
                        mUpdateApk = apkFile;
                        n2jDownloadApp(true);
                        return;
                    }
                    // Emptying bbgDownload also removes any hot-update zips still held there.
                    clearDir(apkFile.getParentFile());
                    // A separate variable is needed because the anonymous listener can capture
                    // only an effectively final local.
                    File finalApkFile = apkFile;
                    PRDownloader
                            .download(url, apkFile.getParentFile().getPath(),apkFile.getName())
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    mUpdateApk = finalApkFile;
                                    n2jDownloadApp(true);
                                }
                                @Override
                                public void onError(com.downloader.Error error) {
                                    Log.d(TAG, "downloadApp|err:" + error.getServerErrorMessage());
                                    downloadAppFlag = false;
                                    if(finalApkFile !=null){
                                        clearDir(finalApkFile.getParentFile());
                                    }
                                    n2jDownloadApp(false);
                                }
                            });
                    return;
                }catch (Exception e){
                    Log.d(TAG, "downloadApp|err:" + e.getMessage());
                    downloadAppFlag = false;
                    if(apkFile!=null){
                        clearDir(apkFile.getParentFile());
                    }
                    n2jDownloadApp(false);
                }
            }
        }).start();
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting the installer from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 在Android7.0加入的新属性,需要跟provider结合使用
            Uri apkUri = FileProvider.getUriForFile(context, "cn.com.chucloud.chefssupplier.fileprovider", file);// 在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
    /////////////////////// Utils
    private static String getCacheFileCrc(Context context, String filename) {
        // Prefers the cached copy; if there is none, falls back to the bundled asset under game/.
        // An IOException, such as a missing asset, gives null, which checkIndexFile treats as
        // needing download. The cache path uses mMainActivity, while context is used only for the
        // asset.
        File file = new File(mMainActivity.getCacheDir().getAbsolutePath() + "/" + getFileDirByUrl(AppConfig.EGRET_BASE_URL)+"/"+filename);
        try {
            if(file.exists()){
                return CrcTest.getFileCRC32(file.getAbsolutePath());
            }else{
                return CrcTest.getAssetsFileCRC32(context, "game/"+filename);
            }
        }catch (IOException ex) {
        }
        return null;
    }

    /**
     * The path is the cache directory plus the URL-derived folder from getFileDirByUrl. The method
     * returns null only if an exception is thrown; a failed mkdirs still returns the directory
     * object.
     */
    private static File getHotUpdateDir(){
        File cacheDownloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/"+getFileDirByUrl(AppConfig.EGRET_BASE_URL));
        try{
            if(!cacheDownloadDir.exists()){
                cacheDownloadDir.mkdirs();
            }
        } catch (Exception e) {
            Log.d(TAG, "getHotUpdateDir:"+e.getMessage());
            return null;
        }
        return cacheDownloadDir;
    }

    private static File getCacheVerFile(){
        // This file doubles as the cached version record that getLocalVer reads.
        return new File(getHotUpdateDir().getAbsolutePath()+"/packCrcInfo.json");
    }

    /**
     * Returns bbgDownload/v{ver}.zip; for example, "8" gives "v8.zip". A single mkdir is enough
     * because the cache directory already exists.
     */
    private static File getUpdateZip(String ver){
        File zip;
        File dir = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/");
        try{
            if(!dir.exists()){
                dir.mkdir();
            }
        } catch (Exception e) {
            Log.d(TAG, "getUpdateZip err:" + e.getMessage());
        }
        zip = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/"+"v"+ver+".zip");
        return zip;
    }

    private static File getUpdateApk(String apkName){
        File apk;
        File dir = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/");
        try{
            if(!dir.exists()){
                dir.mkdir();
            }
        } catch (Exception e) {
            Log.d(TAG, "getUpdateApp err:" + e.getMessage());
        }
        apk = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/"+apkName);
        return apk;
    }

    /**
     * Unlike getUpdateZip, no "v" is added, because the patch name already has it; "v7_v8" becomes
     * "v7_v8.zip".
     */
    private static File getPatchZip(String ver){
        File zip;
        File dir = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/");
        try{
            if(!dir.exists()){
                dir.mkdir();
            }
        } catch (Exception e) {
            Log.d(TAG, "getUpdateZip err:" + e.getMessage());
        }
        zip = new File(mMainActivity.getCacheDir().getAbsolutePath()+"/bbgDownload/"+ver+".zip");
        return zip;
    }

    /**
     * Logs the whole cache tree under the given step label, to show the directory state after
     * clearing or extracting.
     */
    private static void printCache(String step){
        File cacheDownloadDir = new File(mMainActivity.getCacheDir().getAbsolutePath());
        Log.d(TAG, "printCache|" + step+"|"+cacheDownloadDir.getAbsolutePath());
        printDir(cacheDownloadDir);
    }

    private static void printDir(File file) {
        try {
            File[] files = file.listFiles();
            if(files == null){
                return;
            }
            for (File child : files) {
                if(child.isDirectory()){
                    Log.d(TAG, "    |" + child.getAbsolutePath());
                    printDir(child);
                }else if(child.exists()){
                    Log.d(TAG, "    |" + child.getAbsoluteFile());
                    // For a regular file listFiles returns null, so this call returns at once.
                    printDir(child);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Lines are joined without newlines, which keeps JSON valid. On an IOException, such as a
     * missing asset, the text read so far is returned, possibly empty.
     */
    private static String readAssetFile(Context context, String assetname) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(assetname), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * A missing file gives an empty string rather than an exception, which checkOtherFile relies
     * on to fall back to the asset.
     */
    private static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Deletes everything inside dir, depth first, but keeps dir itself. A missing directory or a
     * plain file makes listFiles return null, so nothing happens; failed deletes are ignored.
     */
    private static void clearDir(File dir){
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for (File child : files) {
            if(child.isDirectory()){
                clearDir(child);
                try {
                    child.delete();
                }catch (Exception e){
                }
            }else if(child.exists()){
                clearDir(child);
                try {
                    child.delete();
                }catch (Exception e){
                }
            }
        }
    }

    private static String getFileDirByUrl(String url) {
        String ret = url.substring(0, url.lastIndexOf('/') + 1);
        ret = ret.replaceFirst("://", "/");
        ret = ret.replace(":", "#0A");
        return ret;
    }
}
