/*
 * Connects the game's ad requests to the TTAdSdk library. It starts the SDK from the main activity
 * context, preloads and plays rewarded and full-screen videos, and shows one express banner in its
 * own window. j2nLoadVideoAd and j2nLoadVideoFull either report an already loaded ad or start a
 * new load through loadVideoAdReward or loadVideoAdFull. The SDK callbacks then report load and
 * play outcomes back through the inherited n2j* methods, and log trace events whenever
 * BbgApplication.traceModule is set. The banner path runs from j2nShowBanner (request) to
 * bindAdListener (render callback) to showBannerView (window placement), and mBannerShow lets
 * j2nHideBanner cancel a render that is still pending.
 */
package com.drarotia.game.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.drarotia.game.AppConfig;
import com.drarotia.game.BbgApplication;
import com.drarotia.game.trace.VideoSessionState;
import com.drarotia.game.utils.BbgUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TtAdModule extends AdModule{
    /**
     * Log tag used by every log call in this class.
     */
    static String TAG="AdModuleTT";

    /**
     * Set by the first download-progress callback, so later progress calls do nothing. Both the
     * rewarded-video and banner download listeners share it, but only the rewarded listener's
     * onIdle clears it.
     */
    private boolean mHasShowDownloadActive=false;
    //用头条的SDK加载和广告
    private int loadTimeout=4000;

    /**
     * Created in initInMainActivity and used by every load call. It stays null if the SDK flag is
     * off or init throws, so loads must not run before a successful init.
     */
    private TTAdNative mTTAdNative;
    /**
     * The current rewarded ad, stored in onRewardVideoAdLoad and cleared by resetVideoAd. If it is
     * non-null and mVideoAdShowed is false, a load request can answer success without contacting
     * the SDK.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set once the ad is shown or any play callback fires. The next j2nLoadVideoAd then fetches a
     * new ad instead of reporting this one.
     */
    private boolean mVideoAdShowed=false;
    /**
     * Lets only the first of complete, error or skip report a result for one show. j2nShowVideoAd
     * clears it before each show.
     */
    private boolean mVideoAdResultCall=false;
    /**
     * Start time of the current rewarded load. It drives the timeout check in j2nLoadVideoAd and
     * the elapsedTime value in trace events.
     */
    private Date mVideoAdLoadStart=null;
    private Date mVideoAdPlayStart=null;
    /**
     * Position id of the latest rewarded show, built into trace event names and session events. It
     * is static, so every instance shares it.
     */
    static String showVideoPos="999";
    static String showVideoExtraInfo="";
    /**
     * Ask time given to the last show. Joined with _appInfo as "<appInfo>_<askTime>", it is the
     * video session key; for example "u1" and 42 give "u1_42".
     */
    private Long mVideoAdAskTime=0L;
    /**
     * True from resetVideoAd until the load fails or the video is cached. While it is true,
     * j2nLoadVideoAd ignores requests unless the load is older than loadTimeout.
     */
    private boolean mVideoAdOnLoad=false;

    /**
     * The current full-screen ad, stored in onFullScreenVideoAdLoad and cleared by resetVideoFull.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Same role as mVideoAdShowed, for the full-screen ad: once set, the next load request fetches
     * a new ad.
     */
    private boolean mVideoFullShowed=false;
    /**
     * Makes sure onAdClose reports the full-screen result only once per show. j2nShowVideoFull
     * clears it before each show.
     */
    private boolean mVideoFullResultCall=false;
    /**
     * Start time of the current full-screen load, used for the timeout check and the cached
     * elapsedTime.
     */
    private Date mVideoFullLoadStart=null;
    /**
     * Set in onAdShow and used as the base for mVideoFullPlayTime.
     */
    private Date mVideoFullPlayStart=null;
    /**
     * Milliseconds from show to complete or skip. It is reported when the ad closes and stays 0 if
     * the show time was never recorded.
     */
    private long mVideoFullPlayTime=0;
    /**
     * Set only by onVideoComplete. It becomes the completion flag reported on close.
     */
    private boolean mVideoFullPlayEnd=false;
    /**
     * Position id and extra info of the latest full-screen show, used in trace events like their
     * rewarded counterparts.
     */
    static String showVideoFullPos="";
    static String showVideoFullExtraInfo="";
    /**
     * Ask time of the last full-screen show, used in the session key just as mVideoAdAskTime is.
     */
    private Long mVideoFullAskTime=0L;
    /**
     * True while a full-screen load is in flight. It has the same gating role as mVideoAdOnLoad.
     */
    private boolean mVideoFullOnLoad=false;

    /**
     * The current banner express ad. It is destroyed when replaced and when the banner is hidden.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * The view currently added to the window manager, if any, so it can be removed before a new
     * one is added or when the banner is hidden.
     */
    private View mBannerView=null;
    /**
     * Set when a banner is requested and cleared on hide. showBannerView checks it, so a render
     * that finishes after hide adds no view.
     */
    private boolean mBannerShow=false;

    public TtAdModule(Application application) {
        super(application);
    }

    @Override
    public void initInMainActivity(Context theActivity) {
        // The super call runs first because the lines below use mMainActivityContext. When
        // AppConfig.FLAG_CSJ_SDK is false the method returns here and mTTAdNative stays null.
        super.initInMainActivity(theActivity);
        if(!AppConfig.FLAG_CSJ_SDK) return;
        //穿山甲SDK初始化
        try {
            // Any exception from init or ad-native creation is logged and swallowed. If it happens
            // before mTTAdNative is assigned, mTTAdNative stays null.
            TTAdSdk.init(mMainActivityContext,
                    new TTAdConfig.Builder()
                            .appId(AppConfig.CSJ_SDK_APPID)//穿山甲SDK AppID
                            .useTextureView(false)
                            .appName(AppConfig.CSJ_SDK_APPNAME)//穿山甲SDK AppName
                            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(true)//测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                            .supportMultiProcess(false)//是否支持多进程，true支持
                            .build());
            Log.d(TAG,"TTSDK|init:");
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(mMainActivityContext.getApplicationContext());
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mMainActivityContext);
        }catch (Exception e){
            Log.d(TAG,"TTSDK|init err:");
            Log.d(TAG,String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void j2nLoadVideoAd(String _appInfo,String _adId,String _extInfo,String _extParam){
        // Decides between three outcomes: ignore the request, start a new load, or report a cached
        // success. For example, with a load started 3000 ms ago and still in flight, the request
        // returns with no reply. At 5000 ms, which is past the 4000 ms timeout, a new load starts.
        boolean reLoadFlag=false;
        // The first load's callbacks will answer, so a request made while loading gets no reply of
        // its own. The same happens if no start time was recorded.
        if(mVideoAdOnLoad){
            if(mVideoAdLoadStart!=null){
                long loadSpan=new Date().getTime()-mVideoAdLoadStart.getTime();
                if(loadSpan>loadTimeout){
                    reLoadFlag=true;
                }else{
                    return;
                }
            }else{
                return;
            }
        }
        // A new load is needed when there is no ad, the ad was already shown, or the previous load
        // timed out. Otherwise the loaded ad is reported ready right away.
        if(mttRewardVideoAd==null||mVideoAdShowed||reLoadFlag) {
            //加载头条视频
            this.loadVideoAdReward(_adId, TTAdConstant.VERTICAL,_appInfo,_extInfo,_extParam);
        }else{
            this.n2jLoadVideoAdResult(true,0,"视频加载成功",_extInfo);
        }
    }

    @Override
    protected void j2nLoadVideoFull(String _appInfo,String _adId,String _extInfo,String _extParam){
        // Same gating as j2nLoadVideoAd, applied to the full-screen ad and its own flags.
        boolean reLoadFlag=false;
        if(mVideoFullOnLoad){
            if(mVideoFullLoadStart!=null){
                long loadSpan=new Date().getTime()-mVideoFullLoadStart.getTime();
                if(loadSpan>loadTimeout){
                    reLoadFlag=true;
                }else{
                    return;
                }
            }else{
                return;
            }
        }
        // Loads a new full-screen ad when there is none, it was shown, or the last load timed out.
        // Otherwise it reports success right away.
        if(mttFullVideoAd==null||mVideoFullShowed||reLoadFlag) {
            //加载头条视频
            this.loadVideoAdFull(_adId, TTAdConstant.VERTICAL,_appInfo,_extInfo,_extParam);
        }else{
            this.n2jLoadVideoFullResult(true,0,"视频加载成功",_extInfo);
        }
    }

    /**
     * Runs before every rewarded load. It marks the load as in flight, drops the old ad so stale
     * callbacks find mttRewardVideoAd null, clears the show flags, and restarts the timeout clock.
     */
    private void resetVideoAd(){
        mVideoAdOnLoad=true;
        mttRewardVideoAd=null;
        mVideoAdShowed=false;
        mVideoAdResultCall=false;
        mVideoAdLoadStart=null;
        mVideoAdLoadStart=new Date();
    }

    /**
     * Runs before every full-screen load. Besides the load flags, it clears play start, play time
     * and play end, so a close reports values from the new ad only.
     */
    private void resetVideoFull(){
        mVideoFullOnLoad=true;
        mttFullVideoAd=null;
        mVideoFullShowed=false;
        mVideoFullResultCall=false;
        mVideoFullPlayStart=null;
        mVideoFullPlayTime=0;
        mVideoFullPlayEnd=false;
        mVideoFullLoadStart=null;
        mVideoFullLoadStart=new Date();
    }

    //加载头条视频广告资源
    private void loadVideoAdReward(String _adId,int _orientation,String _appInfo,String _extInfo,String _extParam){
        // An empty ad id falls back to the configured default rewarded code; a null id is passed
        // on unchanged.
        if("".equals(_adId)) _adId=AppConfig.CSJ_SDK_VIDEOAD_CODE;
        // _appInfo is sent as the user id and _extInfo as the media extra. The reward name and
        // amount of 1 are fixed.
        AdSlot adSlot=new AdSlot.Builder()
                .setCodeId(_adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080,1920)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID(_appInfo)
                .setMediaExtra(_extInfo)
                .setOrientation(_orientation)
                .build();
        Log.d(TAG,"N2J_TT_LoadVideoAd|Start");
        // The startload event fires, then state is reset before the SDK request, so no callback of
        // this load sees the previous ad's flags.
        n2jShowVideoAdEvent("startload",_extInfo);
        resetVideoAd();
        if(BbgApplication.traceModule!=null) {
            // This trace uses showVideoPos from the last show, because j2nShowVideoAd sets the
            // position only later.
            BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoPos+"_7", null,showVideoExtraInfo,_appInfo);
        }
        // onError ends the load and reports failure with the SDK's code. onRewardVideoAdLoad
        // attaches listeners and stores the ad. onRewardVideoCached ends the load and reports
        // success.
        this.mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the flag first lets the next j2nLoadVideoAd start a load at once
                // instead of waiting for the timeout.
                mVideoAdOnLoad=false;
                Log.d(TAG,"N2J_TT_LoadVideoAd|LoadErr:"+code+"|msg:"+message);
                if(BbgApplication.traceModule!=null) {
                    if(mVideoAdLoadStart!=null){
                        // Time from load start to failure; for example, a load started at t that
                        // fails at t+1500 ms logs elapsedTime 1500.
                        long elapsedTime = new Date().getTime() - mVideoAdLoadStart.getTime();
                        BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoPos+"_9",
                                new HashMap<String,Object>() {{
                                    put("elapsedTime", elapsedTime);
                                }}, showVideoExtraInfo,_appInfo);
                    }
                }
                n2jLoadVideoAdResult(false,code,message,_extInfo);
            }

            @Override
            public void onRewardVideoCached() {//视频资源预加载
                // Success is reported only when the video is cached, not when the ad object
                // arrives.
                mVideoAdOnLoad=false;
                n2jLoadVideoAdResult(true,0,"视频加载成功",_extInfo);
                if(BbgApplication.traceModule!=null) {
                    if(mVideoAdLoadStart!=null){
                        long elapsedTime = new Date().getTime() - mVideoAdLoadStart.getTime();
                        BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoPos+"_8",
                                new HashMap<String,Object>() {{
                                    put("elapsedTime", elapsedTime);
                                }}, showVideoExtraInfo,_appInfo);
                    }
                }
                Log.d(TAG,"N2J_TT_LoadVideoAd|Cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {//广告资源就绪
                // Every play callback except bar clicks sets mVideoAdShowed, so any played ad is
                // replaced on the next load request.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Show");
                        // The null check drops events from an ad whose field resetVideoAd has
                        // already cleared for a newer load.
                        if (mttRewardVideoAd != null) {
                            mVideoAdShowed = true;
                            mVideoAdPlayStart = new Date();
                            n2jShowVideoAdEvent("show", showVideoPos);
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoPos+"_5", null,showVideoExtraInfo,_appInfo);
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.show);
                                BbgApplication.traceModule.bbgVideoSessionEventStart(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos, VideoSessionState.playing);
                            }
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|BarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Close");
                        // Close does not report a result. The result comes from whichever of
                        // complete, error or skip fires first.
                        mVideoAdShowed = true;
                        if (mttRewardVideoAd != null) {
                            n2jShowVideoAdEvent("hide",_extInfo);
                        }
                        if(BbgApplication.traceModule!=null){
                            BbgApplication.traceModule.bbgVideoSessionEventStop(_appInfo+"_"+String.valueOf(mVideoAdAskTime));
                            BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.close);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        mVideoAdShowed = true;
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Complete");
                        if (mttRewardVideoAd != null) {
                            // The first terminal event wins. For example, complete followed by
                            // skip reports (true, false) once, and the later skip adds nothing.
                            if (!mVideoAdResultCall)
                                n2jShowVideoAdResult(true, false,_extInfo);
                            mVideoAdResultCall = true;
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.complete);
                            }
                        }
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Error");
                        mVideoAdShowed = true;
                        if (mttRewardVideoAd != null) {
                            // A playback error reports (false, true) unless a result was already
                            // sent.
                            if (!mVideoAdResultCall)
                                n2jShowVideoAdResult(false, true,_extInfo);
                            mVideoAdResultCall = true;
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.loaderror);
                            }
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Reward verification only marks the ad as shown. Success is still
                        // reported by onVideoComplete.
                        mVideoAdShowed = true;
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Verify");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Skipped");
                        mVideoAdShowed = true;
                        if (mttRewardVideoAd != null) {
                            // A skip reports (false, false) unless a result was already sent.
                            if (!mVideoAdResultCall)
                                n2jShowVideoAdResult(false, false,_extInfo);
                            mVideoAdResultCall = true;
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.skip);
                            }
                        }
                    }

                });
                // Only logs download progress. The first active callback logs once, and onIdle
                // re-arms it.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d(TAG,"N2J_TT_ShowVideoAd|DownloadActive");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|DownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|DownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|DownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG,"N2J_TT_ShowVideoAd|Installed");
                    }
                });
                // The ad is stored only after both listeners are attached.
                mttRewardVideoAd = ttRewardVideoAd;
                Log.d(TAG,"loadRewardVideoAd|Init");
            }
        });
    }

    //加载头条视频广告资源
    private void loadVideoAdFull(String _adId,int _orientation,String _appInfo,String _extInfo,String _extParam){
        // The slot carries only the code, deep link, image size and orientation. There is no
        // reward, user id or media extra.
        AdSlot adSlot=new AdSlot.Builder()
                .setCodeId(_adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080,1920)
                .setOrientation(_orientation)
                .build();
        Log.d(TAG,"J2N_TT_LoadVideoFull|Start");
        n2jShowVideoFullEvent("startload",_extInfo);
        resetVideoFull();
        if(BbgApplication.traceModule!=null) {
            BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoFullPos+"_7", null,showVideoFullExtraInfo,_appInfo);
        }
        // onError reports failure with code 0 and a fixed message instead of the SDK's code.
        // Success is reported only when the video is cached.
        this.mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                mVideoFullOnLoad=false;
                Log.d(TAG,"J2N_TT_LoadVideoFull|LoadErr:"+code+"|msg:"+message);
                if(BbgApplication.traceModule!=null) {
                    BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoFullPos+"_9", null, showVideoFullExtraInfo,_appInfo);
                }
                n2jLoadVideoFullResult(false,0,"视频加载失败",_extInfo);
            }

            @Override
            public void onFullScreenVideoCached() {//视频资源预加载
                mVideoFullOnLoad=false;
                n2jLoadVideoFullResult(true,0,"视频加载成功",_extInfo);
                if(BbgApplication.traceModule!=null) {
                    if(mVideoFullLoadStart!=null){
                        long elapsedTime = new Date().getTime() - mVideoFullLoadStart.getTime();
                        BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoFullPos+"_8",
                                new HashMap<String,Object>() {{
                                    put("elapsedTime", elapsedTime);
                                }}, showVideoFullExtraInfo,_appInfo);
                    }
                }
                Log.d(TAG,"J2N_TT_LoadVideoFull|Cached");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is stored before its listener is attached. The listener callbacks check
                // this field to ignore an ad replaced by a later load.
                mttFullVideoAd = ttFullScreenVideoAd;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"J2N_TT_LoadVideoFull|Show");
                        if(mttFullVideoAd != null) {
                            mVideoFullShowed = true;
                            mVideoFullPlayStart = new Date();
                            n2jShowVideoFullEvent("show",showVideoFullPos);
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgEvent("videoAd_" + showVideoFullPos+"_5", null,showVideoFullExtraInfo,_appInfo);
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoFullAskTime),_appInfo,showVideoFullPos,VideoSessionState.show);
                                BbgApplication.traceModule.bbgVideoSessionEventStart(_appInfo+"_"+String.valueOf(mVideoFullAskTime),_appInfo,showVideoFullPos,VideoSessionState.playing);
                            }
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"J2N_TT_LoadVideoFull|BarClick");
                    }

                    // Unlike the rewarded path, the full-screen result is reported on close. For
                    // example, a skip 12000 ms after show reports (false, false, extInfo, 12000).
                    // A completion after 30000 ms reports (true, false, extInfo, 30000).
                    @Override
                    public void onAdClose() {
                        mVideoFullShowed = true;
                        Log.d(TAG,"J2N_TT_LoadVideoFull|Close");
                        if(mttFullVideoAd != null) {
                            if(!mVideoFullResultCall){
                                n2jShowVideoFullResult(mVideoFullPlayEnd,false,_extInfo,mVideoFullPlayTime);
                            }
                            mVideoFullResultCall = true;

                        }
                        if(BbgApplication.traceModule!=null){
                            BbgApplication.traceModule.bbgVideoSessionEventStop(_appInfo+"_"+String.valueOf(mVideoFullAskTime));
                            BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoFullAskTime),_appInfo,showVideoFullPos,VideoSessionState.close);

                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"J2N_TT_LoadVideoFull|Complete");
                        mVideoFullShowed = true;
                        // Play time is measured only if onAdShow recorded a start, but
                        // mVideoFullPlayEnd is set either way.
                        if(mVideoFullPlayStart!=null){
                            mVideoFullPlayTime=new Date().getTime()-mVideoFullPlayStart.getTime();
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoFullAskTime),_appInfo,showVideoFullPos,VideoSessionState.complete);
                            }
                        }
                        mVideoFullPlayEnd=true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        mVideoFullShowed = true;
                        Log.d(TAG,"J2N_TT_LoadVideoFull|Skipped");
                        // A skip records play time but leaves mVideoFullPlayEnd false. The result
                        // is then sent by onAdClose.
                        if(mttFullVideoAd != null) {
                            if(mVideoFullPlayStart!=null){
                                mVideoFullPlayTime=new Date().getTime()-mVideoFullPlayStart.getTime();
                            }
                            if(BbgApplication.traceModule!=null) {
                                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo + "_" + String.valueOf(mVideoFullAskTime), _appInfo, showVideoFullPos, VideoSessionState.skip);
                            }
                        }
                    }
                });
                Log.d(TAG,"J2N_TT_LoadVideoFull|Init");
            }
        });
    }

    //播放已加载的激励视频
    @Override
    protected void j2nShowVideoAd(String _adId,String _info,String _appInfo,Long askTime){
        // Plays only an ad that is already loaded. Otherwise it just logs, and the game gets no
        // result callback.
        if(mttRewardVideoAd != null) {
            //在获取到广告后展示
            mVideoAdResultCall=false;
            showVideoPos=_adId;
            showVideoExtraInfo=_info;
            mVideoAdAskTime=askTime;
            if(BbgApplication.traceModule!=null) {
                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoAdAskTime),_appInfo,showVideoPos,VideoSessionState.click);
            }
            mttRewardVideoAd.showRewardVideoAd((Activity)mMainActivityContext);
        } else {
            Log.d(TAG,"J2N_TT_ShowVideoAd|err:videoAd is null");
        }
    }

    //播放已加载的全屏视频
    @Override
    protected void j2nShowVideoFull(String _adId,String _info,String _appInfo,Long askTime){
        // Same as j2nShowVideoAd, for the full-screen ad: without a loaded ad it only logs.
        if(mttFullVideoAd!=null){
            mVideoFullResultCall=false;
            showVideoFullPos=_adId;
            showVideoFullExtraInfo=_info;
            mVideoFullAskTime=askTime;
            if(BbgApplication.traceModule!=null) {
                BbgApplication.traceModule.bbgVideoSessionEvent(_appInfo+"_"+String.valueOf(mVideoFullAskTime),_appInfo,showVideoFullPos,VideoSessionState.click);
            }
            mttFullVideoAd.showFullScreenVideoAd((Activity)mMainActivityContext);
        }else{
            Log.d(TAG,"j2nShowVideoFull|err:videoFull is null");
        }
    }

    @Override
    protected void j2nShowBanner(int _width,int _height,String _adInfo,int _index)
    {
        // Set before the asynchronous load, so a hide that comes before rendering finishes stops
        // the view from being added.
        mBannerShow=true;
        WindowManager wm=((Activity)mMainActivityContext).getWindowManager();

        DisplayMetrics metric=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int win_width=metric.widthPixels;
        int win_height=metric.heightPixels;

        // The requested size arrives in pixels and is converted to dp for the express view size.
        // onRenderSuccess converts it back.
        double dpWidth=BbgUtils.px2dp(mMainActivityContext,_width);
        double dpHeight=BbgUtils.px2dp(mMainActivityContext,_height);
        
        // An empty ad info string falls back to the configured default banner code.
        if("".equals(_adInfo)) _adInfo=AppConfig.CSJ_SDK_BANNER_CODE;
        AdSlot adSlot=new AdSlot.Builder()
                .setCodeId(_adInfo)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize((float)dpWidth, (float)dpHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        // Load errors are ignored, so a failed request just shows no banner and reports nothing.
        this.mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list ends quietly, and any current banner ad is kept.
                if(ads==null || ads.size()==0){
                    return;
                }

                // Only the first ad is used, and each load destroys and replaces mTTAd.
                if(mTTAd!=null){
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd,_index);

                // Rendering runs asynchronously and ends in onRenderSuccess, which places the
                // view.
                mTTAd.render();
            }
        });
    }


    private void bindAdListener(TTNativeExpressAd ad,int _index) {
        // Only onRenderSuccess acts: it converts the rendered dp size to pixels and passes the
        // view to showBannerView.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                showBannerView(view,
                        BbgUtils.dp2px(mMainActivityContext,width),
                        BbgUtils.dp2px(mMainActivityContext,height),_index);
            }
        });
        // Download listeners are attached only to download-type ads.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                // Shares mHasShowDownloadActive with the rewarded path, and nothing in this
                // listener clears it.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    private void showBannerView(View _view,float _width,float _height,int _bannerIndex){
        // Any earlier banner view is removed before mBannerShow is checked, so a render arriving
        // after hide still clears the old view. Removal exceptions are swallowed.
        WindowManager windowManager=((Activity)mMainActivityContext).getWindowManager();
        try{
            if(mBannerView!=null) {
                windowManager.removeView(mBannerView);
                mBannerView=null;
            }
        }catch (Exception e) {
        }
        if(!mBannerShow){
            return;
        }
        // Places the banner at the bottom centre of the screen. For example, on a 1080x1920
        // display a 600x100 banner gets x=240 and y=1820.
        WindowManager.LayoutParams wlp=new WindowManager.LayoutParams();
        wlp.format=PixelFormat.RGBA_8888;
        // The banner window never takes input focus, so key focus stays with the game window.
        wlp.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-start gravity makes x and y offsets from the screen's top-left corner.
        wlp.gravity= Gravity.START|Gravity.TOP;
        DisplayMetrics metric=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int win_width=metric.widthPixels;
        int win_height=metric.heightPixels;
        wlp.x=(win_width-(int)_width)/2;
        wlp.y=win_height-(int)_height;
        wlp.width=(int)_width;
        wlp.height=(int)_height;

        windowManager.addView(_view,wlp);
        // Remembered so the next showBannerView or j2nHideBanner can remove it.
        mBannerView=_view;
    }

    @Override
    protected void j2nHideBanner(int _index){
        // Removes the view, destroys the ad and clears mBannerShow, so a render finishing later
        // adds nothing. Removal exceptions are swallowed.
        try{
            if(mBannerView!=null){
                WindowManager windowManager=((Activity)mMainActivityContext).getWindowManager();
                windowManager.removeView(mBannerView);
                mBannerView=null;
            }
        }catch (Exception e) {
        }
        // The ad is destroyed and cleared, so the next banner load has nothing to destroy first.
        if(mTTAd!=null){
            mTTAd.destroy();
            mTTAd=null;
        }
        mBannerShow=false;
    }
}
