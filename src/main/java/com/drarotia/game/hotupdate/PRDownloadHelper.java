/*
 * Downloads a group of URLs to local files with PRDownloader and reports the group's outcome
 * through one DownloadCallback. Callers must run resetTasks first, since it creates the task map,
 * then call addTask for each file, then startDownload. Each finished request marks its
 * DownloadTaskItem and calls checkGroupCmp, which recounts the whole map and reports progress,
 * failure or success. On success the helper resets itself. On failure it keeps completed items, so
 * startDownload can be called again for the rest.
 */
package com.drarotia.game.hotupdate;

import android.util.Log;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.HashMap;

public class PRDownloadHelper {
    String TAG="PRDownloadHelper";
    /**
     * Keyed by URL, so adding the same URL twice keeps only the later destination.
     */
    private HashMap<String, DownloadTaskItem> mDownloadTackMap;
    private DownloadCallback downloadCallback=null;
    /**
     * Per-file state; an item counts as finished only when start is true and either over or getErr
     * is set.
     */
    private class DownloadTaskItem {
        String url;
        String dist;
        int taskId = -1;
        boolean start = false;
        boolean over = false;//成功下载
        boolean getErr = false;//失败下载
    }

    /**
     * Also clears the callback and cancels all PRDownloader requests.
     */
    void resetTasks() {
        mDownloadTackMap = new HashMap<>();
        downloadCallback=null;
        PRDownloader.cancelAll();
    }
    void addTask(String _url, String _distFile){
        DownloadTaskItem item=new DownloadTaskItem();
        item.url=_url;
        item.dist=_distFile;
        mDownloadTackMap.put(item.url,item);
    }
    void startDownload(DownloadCallback _cb){
        // With no tasks the callback fires at once and is never stored.
        if (mDownloadTackMap.isEmpty()){
            _cb.onSuccess();
            return;
        }
        downloadCallback=_cb;
        for (DownloadTaskItem item:mDownloadTackMap.values()){
            try{
                int taskID=item.taskId;
                // Skips an item whose earlier request is reported COMPLETED; new items still hold
                // -1.
                if (taskID==-1||PRDownloader.getStatus(taskID)!=Status.COMPLETED){
                    File file = new File(item.dist);
                    // The destination path is split into a parent directory and a file name, the
                    // form PRDownloader takes.
                    DownloadRequest req = PRDownloader.download(item.url, file.getParentFile().getPath(), file.getName())
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                    //启动任务
                                    item.start=true;
                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {
                                    //暂停任务
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    //任务结束
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    //TODO:报告进度
                                }
                            });
                    req.setConnectTimeout(30_000);//30秒算超时
                    // Set before the request begins so that, once over or getErr is set,
                    // checkGroupCmp counts the item as finished.
                    item.start=true;
                    item.taskId=req.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            //下载成功
                            item.start=true;
                            item.over=true;
                            checkGroupCmp(item);
                        }
                        @Override
                        public void onError(com.downloader.Error error) {
                            item.start=true;
                            item.getErr=true;
                            checkGroupCmp(item);
                        }
                    });
                }
            }catch (Exception e){
                // A request that throws here is logged and the loop moves on to the remaining
                // items.
                Log.d(TAG, "startDownload err url:"+item.url );
                e.printStackTrace();
            }
        }
    }

    private void checkGroupCmp(DownloadTaskItem doneItem){
        Log.d(TAG, "checkGroupCmp "+doneItem.url+"|over:"+doneItem.over+"|err:"+doneItem.getErr );
        String url=doneItem.url;
        // Ignores a result that arrives after resetTasks has replaced the map with one that lacks
        // this URL.
        if (!mDownloadTackMap.containsKey(url)){
            Log.d(TAG, "checkGroupCmp delay: "+url );
            return;
        }
        boolean isAllCmp=true;
        boolean hasGetErr=false;
        int cmp=0;
        // cmp counts finished items, failed or not; for example, four tasks with one done, one
        // failed and two pending give onPrgress(4, 2).
        for (DownloadTaskItem item:mDownloadTackMap.values()){
            if (item.start){
                if (item.over){
                    cmp++;
                }else if(item.getErr){
                    hasGetErr=true;
                    cmp++;
                }else{
                    isAllCmp=false;
                }
            }else{
                isAllCmp=false;
            }
        }
        if (isAllCmp){
            if (hasGetErr) {
                if (downloadCallback!=null){
                    // The failed tasks' flags are cleared so the same group can be restarted by
                    // another startDownload call; completed tasks, which a restart skips, keep
                    // theirs. The callback is kept.
                    PRDownloader.cancelAll();
                    // 重置一些错误状态
                    for(DownloadTaskItem item: mDownloadTackMap.values()){
                        if(item.getErr){
                            item.getErr=false;
                            item.start=false;
                        }
                    }
                    downloadCallback.onFail();
                }
            }else{
                //同步任务组，全部成功，则启动下一个
                DownloadCallback cb=downloadCallback;
                if (cb!=null){
                    resetTasks();
                    cb.onSuccess();
                }
            }
        }else{
            // 同步任务组，还有未完成的，则刷新进度
            if (downloadCallback!=null){
                // Progress is sent only while some item is pending, so callers never get current
                // equal to max from here.
                downloadCallback.onPrgress(mDownloadTackMap.size(),cmp);
            }
        }
    }
    public interface DownloadCallback{
        /**
         *下载成功
         */
        void onSuccess();
        /**
         * 下载进度
         * @param max 最大
         * @param current 已完成
         */
        void onPrgress(Integer max ,Integer current);
        /**
         * 下载失败
         */
        void onFail();
    }

    public void downloadFile(){
    }
}
