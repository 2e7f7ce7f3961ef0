/*
 * Connects the game's messages to the Qfq ad SDK: it starts the SDK, handles login, user data, the
 * user centre, reward pop-ups and coin changes, and plays video ads with a reward check.
 * regInterfaceModule registers handlers through MainActivity.regJ2NMsg. Each handler parses its
 * message's JSON, calls the SDK and replies through MainActivity.sendN2JMsg under a matching
 * event. Video play keeps state for the current show in fields: j2nLoadVideoAd stores the ad code,
 * and j2nShowVideoAd resets the result flags and builds a loader. The loader's listener callbacks
 * feed callVideoAdResult, which passes on only the first outcome of each show.
 */
package com.drarotia.game.ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.drarotia.game.AppConfig;
import com.drarotia.game.BbgApplication;
import com.drarotia.game.DeviceIdMoudle;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;
import com.drarotia.game.R;
import com.drarotia.game.trace.VideoSessionState;
import com.drarotia.game.utils.BbgUtils;

import java.util.Date;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.QfqWidgetExtManager;
import vip.qfq.sdk.ad.QfqWidgetManager;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.QfqPopWindowConfig;
import vip.qfq.sdk.ad.model.QfqPopWindowExtConfig;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qufenqian.hennery.util.WxLaunchMini;

/**
 * Subclass of AdModule that serves the messages registered below and implements the video load and
 * show hooks with the Qfq SDK's video loader.
 */
public class QfqAdMoudle extends AdModule {

    /**
     * Log tag used by this class; the SDK init callbacks log under their own "qfq_application" tag
     * instead.
     */
    static String TAG = "AdModuleQfq";
    /**
     * Ad code saved by j2nLoadVideoAd and read when j2nShowVideoAd builds the slot, so a show uses
     * whichever code was loaded last.
     */
    private String    mVideoCode = "";
    /**
     * Running number in the video callback logs. Only initVideoAd sets it to zero, so it keeps
     * growing across shows and gives the order of callbacks.
     */
    private int adCallbackIdx    = 0;
    private boolean   mVideoAdShowed         = false;
    /**
     * Set once a show's result has been reported, so later callbacks of the same show send nothing
     * more. j2nShowVideoAd clears it.
     */
    private boolean   mVideoAdResultCall     = false;
    /**
     * Set by onRewardVerify and read by onAdClose to decide whether the closed show counts as
     * completed.
     */
    private boolean   mVideoAdRewarded       = false;
    private Date      mVideoAdLoadStart      = null;
    private Date      mVideoAdPlayStart      = null;
    /**
     * Ask time of the current show. It becomes part of the tracing session key, userId + "_" +
     * askTime, for example "u7_1500" for user u7 with ask time 1500.
     */
    private Long      mVideoAdAskTime        = 0L;
    /**
     * Loader for the current show. Each j2nShowVideoAd replaces it with a new one.
     */
    private QfqVideoAdLoader mVideoAdLoader;

    /**
     * Prepares only the video fields; SDK setup is left to initOnPremision.
     */
    public QfqAdMoudle(Application application) {
        super(application);

        // 初始化跟广告相关的数据
        this.initVideoAd();
    }

    @Override
    public void initOnPremision( ) {

        try {

            Log.d( TAG, "Qfq|init:" );

            final String appId = AppConfig.QFQ_SDK_APPID;
            final String secret = AppConfig.QFQ_SDK_MD5KEY;
            final String appName = AppConfig.QFQ_SDK_APPNAME;

            QfqConfig qfqConfig = null;
            QfqConfig.Builder builder = new QfqConfig.Builder();


            builder.appId(appId).secret(secret).appName(appName);

            qfqConfig = builder.build();
            // The callback only logs success or failure. Nothing records the outcome, so the other
            // methods call the SDK whatever the result was.
            QfqAdSdk.init(mApplication, qfqConfig, new QfqInitializeCallback() {
                @Override
                public void onQfqInitSucceed() {
                    Log.i("qfq_application", "onQfqInitSucceed");
                }

                @Override
                public void onQfqInitFailed(String message) {
                    Log.i("qfq_application", "onQfqInitFailed:" + message);
                }
            });

            // This sits inside the same try as init, so if building the config or init throws, the
            // permission request is skipped.
            QfqAdSdk.requestPermissionIfNecessary();

        } catch( Exception e ) {
            Log.d( TAG, "Qfq|init err:" );
            Log.d( TAG, e.getMessage() );
            e.printStackTrace();
        }
    }

    @Override
    protected void regInterfaceModule( ) {


        MainActivity.regJ2NMsg( JsEvent.J2N_OPEN_USERVIEW, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_OPEN_USERVIEW|msg" + msg );
                    openUserView();
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_OPEN_USERVIEW|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_PLATFORM_LOGIN, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_PLATFORM_LOGIN|msg" + msg );
                    qfqLogin();
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_PLATFORM_LOGIN|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_OPEN_REWARDVIEW, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_OPEN_REWARDVIEW|msg" + msg );
                    qfqRewardView( msg );
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_OPEN_REWARDVIEW|err:" + e.getMessage() );
                    e.printStackTrace();
                }

            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_OPEN_PROPREWARDVIEW, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_OPEN_PROPREWARDVIEW|msg" + msg );
                    qfqRewardViewEx( msg );
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_OPEN_PROPREWARDVIEW|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_COIN_ADD, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_COIN_ADD|msg" + msg );
                    addCoin( msg );
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_COIN_ADD|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_COIN_COST, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_COIN_COST|msg" + msg );
                    costCoin( msg );
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_COIN_COST|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

        MainActivity.regJ2NMsg( JsEvent.J2N_GET_USERDATA, new INativePlayer.INativeInterface() {
            @Override
            public void callback( String msg ) {
                try {
                    Log.d( TAG, "J2N_GET_USERDATA|msg" + msg );
                    // Reads the user three times from the user manager. If any step throws, the
                    // inner catch logs it and no N2J_GET_USERDATA reply is sent. The registration
                    // time goes out as epoch milliseconds under the key registTime, while the
                    // login reply uses getRegistTime.
                    try {

                        JSONObject json = new JSONObject();
                        json.put( "id", QfqAdSdk.getUserManager().getUser().getId() );
                        json.put( "coin", QfqAdSdk.getUserManager().getUser().getCoin() );
                        json.put( "registTime", QfqAdSdk.getUserManager().getUser().getRegistTime().getTime() );
                        MainActivity.sendN2JMsg( JsEvent.N2J_GET_USERDATA, json.toString() );

                    } catch( Exception e ) {
                        Log.d( TAG, "loginFailed: " + e.getMessage() );
                    }
                } catch( Exception e ) {
                    Log.d( TAG, "J2N_GET_USERDATA|err:" + e.getMessage() );
                    e.printStackTrace();
                }
            }
        } );

    }


    /**
     * The user centre is opened inside runOnUiThread because Android views must be shown from the
     * UI thread. mMainActivityContext is cast to Activity for the SDK.
     */
    private void openUserView( ) {
        mMainActivityEgret.runOnUiThread( new Runnable() {
            @Override
            public void run( ) {
                QfqAdSdk.getUserManager().openUserCenter( (Activity)mMainActivityContext );
            }
        } );
    }

    /**
     * Starts an SDK login. On success it replies with id, coin, registration time in milliseconds,
     * channel id, package id and device id. A failed login is only logged, so nothing is sent
     * back.
     */
    private void qfqLogin( ) {
        // 登录
        QfqAdSdk.getUserManager().login( new QfqUserManager.UserListener() {

            @Override
            public void loginSucceed( QfqUserInfo qfqUserInfo ) {

                Log.d( TAG, "loginSucceed: " + qfqUserInfo.getRegistTime() + "---" + qfqUserInfo.getId() + "----" + qfqUserInfo.getCoin() );
                try {

                    JSONObject json = new JSONObject();
                    json.put( "id", qfqUserInfo.getId() );
                    json.put( "coin", qfqUserInfo.getCoin() );
                    json.put( "getRegistTime", qfqUserInfo.getRegistTime().getTime() );
                    json.put( "channelID", AppConfig.BBG_CHANNEL_ID );
                    json.put( "packageID", AppConfig.BBG_PACKAGE_ID );
                    json.put( "deviceID", DeviceIdMoudle.getDeviceID() );
                    MainActivity.sendN2JMsg( JsEvent.N2J_PLATFORM_LOGIN, json.toString() );

                } catch( Exception e ) {
                    Log.d( TAG, "loginFailed: " + e.getMessage() );


                }

            }

            @Override
            public void loginFailed( String msg ) {
                Log.d( TAG, "loginFailed: " + msg );
            }
        } );

        // 帮助用户进行小程序的跳转
        QfqAdSdk.getUserManager().setWxBindListener( new QfqUserManager.WxBindListener() {
            @Override
            public void bindWechat( String appId, String path ) {
                WxLaunchMini.toWXLaunchMiniProgram( mApplication, appId, path );
            }
        } );
    }

    /**
     * Expects JSON with title, adCode, multipleCount as an int, text, rewardCount and rewardUnit,
     * for example
     * {"title":"Bonus","adCode":"a1","multipleCount":2,"text":"Watch","rewardCount":"50","rewardUnit":"coins"}.
     * A missing key or bad type throws inside the try, and the method returns without showing a
     * window or replying.
     */
    private void qfqRewardView( String param ) {

        QfqPopWindowConfig config = null;
        try {
            JSONObject json = new JSONObject( param );
            String title = json.getString( "title" );

            String adCode = json.getString( "adCode" );
            int number = json.getInt( "multipleCount" ); // 奖励翻倍的数值
            String tip = json.getString( "text" );       // 提示文字
            String awardCoin = json.getString( "rewardCount" ); // 奖励的数量
            String rewarUnit = json.getString( "rewardUnit" );
            config = new QfqPopWindowConfig( title, adCode, number, tip, awardCoin, rewarUnit );
        } catch( Exception e ) {
            Log.d( TAG, "qfqRewardView: " + e.getMessage() );
            return;
        }

        // Copied into a final local because the anonymous Runnable below can only capture final
        // variables.
        final QfqPopWindowConfig config_ext = config;
        mMainActivityEgret.runOnUiThread( new Runnable() {
            @Override
            public void run( ) {
                // Each button path sends one reply, mode "video" for the reward button or "close"
                // for closing. It then hides the bottom UI menu again.
                QfqAdSdk.getWidgetManager().showPopWindow( mMainActivityEgret, config_ext, new QfqWidgetManager.QfqPopWindowListener() {

                    @Override
                    public void rewardBtnClicked( ) {
                        n2jRewardViewResult( "video" );
                        BbgUtils.hideBottomUIMenu( mMainActivityEgret );
                    }

                    @Override
                    public void windowClose( ) {
                        n2jRewardViewResult( "close" );
                        BbgUtils.hideBottomUIMenu( mMainActivityEgret );
                    }
                } );
            }
        } );

    }

    /**
     * Sends {"mode": addType} under N2J_OPEN_REWARDVIEW. A JSON failure is only logged.
     */
    private void n2jRewardViewResult( String addType ) {
        try {

            JSONObject json = new JSONObject();
            json.put( "mode", addType );
            MainActivity.sendN2JMsg( JsEvent.N2J_OPEN_REWARDVIEW, json.toString() );

        } catch( Exception e ) {
            Log.d( TAG, "loginFailed: " + e.getMessage() );
        }
    }

    /**
     * Same flow as qfqRewardView, but it uses the ext widget manager and an icon chosen by mode.
     * For example, "diamond" gives item_diamond, "jigsaw" gives item_puzzle, and "coin" or any
     * other value gives item_coin. A missing mode key throws and ends the method like any other
     * parse error.
     */
    private void qfqRewardViewEx( String param ) {

        QfqPopWindowExtConfig config = null;
        try {
            JSONObject json = new JSONObject( param );
            // mode 决定弹窗图标: diamond 钻石, jigsaw 拼图, 其他为金币
            String mode = json.getString( "mode" );

            if (mode.equals( "diamond" )) {
                config = new QfqPopWindowExtConfig( R.mipmap.item_diamond, json.getString( "title" ), json.getString( "adCode" ), json.getInt( "multipleCount" ), json.getString( "text" ), json.getString( "rewardCount" ), json.getString( "rewardUnit" ) );
            } else if (mode.equals( "jigsaw" )) {
                config = new QfqPopWindowExtConfig( R.mipmap.item_puzzle, json.getString( "title" ), json.getString( "adCode" ), json.getInt( "multipleCount" ), json.getString( "text" ), json.getString( "rewardCount" ), json.getString( "rewardUnit" ) );
            } else {
                config = new QfqPopWindowExtConfig( R.mipmap.item_coin, json.getString( "title" ), json.getString( "adCode" ), json.getInt( "multipleCount" ), json.getString( "text" ), json.getString( "rewardCount" ), json.getString( "rewardUnit" ) );
            }
        } catch( Exception e ) {
            Log.d( TAG, "qfqRewardView: " + e.getMessage() );
            return;
        }


        // Final copy for capture by the Runnable, as in qfqRewardView.
        final QfqPopWindowExtConfig config_ext = config;
        mMainActivityEgret.runOnUiThread( new Runnable() {
            @Override
            public void run( ) {
                // Replies go out under N2J_OPEN_PROPREWARDVIEW, so the caller can tell this pop-up
                // apart from the plain reward view.
                QfqAdSdk.qfqWidgetExtManager().showPopWindow( mMainActivityEgret, config_ext, new QfqWidgetExtManager.QfqExtPopWindowListener() {

                    @Override
                    public void rewardBtnClicked( ) {
                        n2jRewardViewResultEx( "video" );
                        BbgUtils.hideBottomUIMenu( mMainActivityEgret );
                    }

                    @Override
                    public void windowClose( ) {
                        n2jRewardViewResultEx( "close" );
                        BbgUtils.hideBottomUIMenu( mMainActivityEgret );
                    }
                } );
            }
        } );

    }

    /**
     * Same as n2jRewardViewResult but with the prop reward reply event.
     */
    private void n2jRewardViewResultEx( String addType ) {
        try {

            JSONObject json = new JSONObject();
            json.put( "mode", addType );
            MainActivity.sendN2JMsg( JsEvent.N2J_OPEN_PROPREWARDVIEW, json.toString() );

        } catch( Exception e ) {
            Log.d( TAG, "loginFailed: " + e.getMessage() );
        }
    }


    /**
     * Reads title and num and passes them to reward together with the literal "state". The SDK's
     * success, its failure and a parse error each end in one "add" reply with the matching success
     * flag.
     */
    private void addCoin( String param ) {

        try {

            JSONObject json = new JSONObject( param );
            String mode = json.getString( "title" );
            int num = json.getInt( "num" );

            QfqAdSdk.getUserManager().reward( "state", num, mode, new QfqUserManager.ResponseListener() {
                @Override
                public void succeed( String msg ) {
                    n2jCoinResult( JsEvent.N2J_COIN_ADD, "add", true );
                }

                @Override
                public void failed( String msg ) {
                    n2jCoinResult( JsEvent.N2J_COIN_ADD, "add", false );
                }
            } );
        } catch( Exception e ) {
            Log.d( TAG, "qfqRewardView addCoin err|" + e.getMessage() );
            n2jCoinResult( JsEvent.N2J_COIN_ADD, "add", false );
        }

    }

    /**
     * Deducts num coins under the message's title. It replies "cost" with success true only when
     * the SDK confirms; every other path replies false.
     */
    private void costCoin( String param ) {

        try {

            JSONObject json = new JSONObject( param );
            String mode = json.getString( "title" );
            int num = json.getInt( "num" );
            // Checks the balance locally before calling the SDK. With 30 coins and num 50, it
            // replies false at once and deduct is never called. With num 30 the check passes,
            // because only a balance strictly below num is refused.
            if (QfqAdSdk.getUserManager().getUser().getCoin() < num) {
                n2jCoinResult( JsEvent.N2J_COIN_COST, "cost", false );
                return;
            }


            QfqAdSdk.getUserManager().deduct( "state", num, mode, new QfqUserManager.ResponseListener() {
                @Override
                public void succeed( String msg ) {
                    n2jCoinResult( JsEvent.N2J_COIN_COST, "cost", true );
                }

                @Override
                public void failed( String msg ) {
                    n2jCoinResult( JsEvent.N2J_COIN_COST, "cost", false );
                }
            } );
        } catch( Exception e ) {
            Log.d( TAG, "qfqRewardView costCoin err|" + e.getMessage() );
            n2jCoinResult( JsEvent.N2J_COIN_COST, "cost", false );
        }


    }

    /**
     * The coin value is read from the user manager when the reply is built, so it shows the
     * balance the SDK holds at that moment. If building the reply throws, the reply is dropped and
     * only logged.
     */
    private void n2jCoinResult( String msg, String mode, boolean success ) {
        try {

            JSONObject json = new JSONObject();
            json.put( "mode", mode );
            json.put( "success", success );
            json.put( "coin", QfqAdSdk.getUserManager().getUser().getCoin() );
            MainActivity.sendN2JMsg( msg, json.toString() );

        } catch( Exception e ) {
            Log.d( TAG, "loginFailed: " + e.getMessage() );
        }
    }

    /**
     * Resets the ad code, the shown flag and the callback counter. The per-show result flags are
     * reset in j2nShowVideoAd instead.
     */
    private void initVideoAd( ) {
        mVideoCode = "";
        mVideoAdShowed = false;
        adCallbackIdx = 0;
    }

    /**
     * Passes on only the first outcome of a show. For example, onSkippedVideo reports (false,
     * false), and a later onAdClose sends nothing. After onRewardVerify, a close reports (true,
     * false).
     */
    private void callVideoAdResult( boolean isCompelet, boolean isError, String playKey ) {

        if( !mVideoAdResultCall ) {
            mVideoAdResultCall = true;
            n2jShowVideoAdResult( isCompelet, isError, playKey );
        }

    }

    @Override
    protected void j2nLoadVideoAd( String userId, String codeId, String playKey, String jsAskTimestamp ) {
        mVideoCode = codeId;
        Log.d( TAG, "N2J_Qfq_LoadVideoAd|Start" );
        n2jShowVideoAdEvent( "startload", playKey );
        n2jLoadVideoAdResult( true, 0, "视频加载成功", playKey );
    }

    @Override
    protected void j2nShowVideoAd( String videoPos, String playKey, String userId, Long askTime ) {
        mVideoAdAskTime = askTime;
        mVideoAdResultCall = false;
        mVideoAdRewarded = false;
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode( mVideoCode ).adViewAcceptedSize( 1080, 1920 ).userId( userId ).build();

        mVideoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader( slot, (Activity)mMainActivityContext );
        // The click session event is recorded before the null check, so a show whose loader could
        // not be created is still traced as a click.
        if( BbgApplication.traceModule != null ) {
            BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + mVideoAdAskTime, userId, videoPos, VideoSessionState.click );
        }
        // Without a loader the show fails at once with an error result, and no listener is
        // attached.
        if( mVideoAdLoader == null ) {
            callVideoAdResult( false, true, playKey );
            return;
        }

        // Every callback captures this show's playKey, userId and videoPos. Its results flow
        // through callVideoAdResult, so only the first one counts.
        mVideoAdLoader.loadVideoAd( new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError( int code, String message ) {
                // Reports failure with the error flag set, then traces a load error under the
                // session key.
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onError:" + code + "|" + message );
                callVideoAdResult( false, true, playKey );

                if( BbgApplication.traceModule != null ) {
                    BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.loaderror );
                }
            }

            @Override
            public void onAdShow( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onAdShow:" );
                // Sends a "show" event without touching the result flag, because the outcome is
                // decided later by close, skip or error.
                mVideoAdShowed = true;
                n2jShowVideoAdEvent( "show", playKey );

                if( BbgApplication.traceModule != null ) {
                    BbgApplication.traceModule.bbgEvent( "videoAd_" + videoPos + "_5", null, playKey, userId );
                    BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.show );
                    // Starts the playing-state session that onAdClose stops under the same key.
                    BbgApplication.traceModule.bbgVideoSessionEventStart( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.playing );
                }

            }

            @Override
            public void onAdVideoBarClick( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onAdVideoBarClick:" );
            }

            @Override
            public void onAdClose( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onAdClose:" );
                // Completion depends on whether onRewardVerify ran earlier in this show. If the
                // result was already sent, for example after a skip, nothing more goes out.
                callVideoAdResult( mVideoAdRewarded, false, playKey );
                if( BbgApplication.traceModule != null ) {
                    BbgApplication.traceModule.bbgVideoSessionEventStop( userId + "_" + String.valueOf( mVideoAdAskTime ) );
                    BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.close );
                }
            }

            @Override
            public void onRewardVerify( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onRewardVerify:" );
                // Only records the reward. The result is reported later when the ad closes.
                mVideoAdRewarded = true;
                if( BbgApplication.traceModule != null ) {
                    BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.complete );
                }
            }

            @Override
            public void onSkippedVideo( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onSkippedVideo:" );
                // A skip reports not completed and not an error.
                callVideoAdResult( false, false, playKey );
                if( BbgApplication.traceModule != null ) {
                    BbgApplication.traceModule.bbgVideoSessionEvent( userId + "_" + String.valueOf( mVideoAdAskTime ), userId, videoPos, VideoSessionState.skip );
                }
            }

            // The download and install callbacks only log, and do not affect the result.
            @Override
            public void onDownloadFailed( int fileSize, String fileName ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onDownloadFailed:" );
            }

            @Override
            public void onDownloadFinished( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onDownloadFinished:" );
            }

            @Override
            public void onInstalled( ) {
                Log.d( TAG, ++adCallbackIdx + "|qfq video| onInstalled:" );
            }
        } );

    }

}
