/*
 * Exposes native actions to JavaScript in a WebView: each @JavascriptInterface method opens an
 * activity, triggers sharing, reports an action, reads SDK state from SdkManager or loads a
 * rewarded video. The hosting page is held as a weak ActivityHost, and activity launches and
 * reward callbacks go through it. Page-supplied JSON strings are parsed with org.json; parse
 * failures are caught and the action is dropped. Actions that carry a report model pass through
 * reportAction, which maps the action's outcome into an AdReport.
 */
package vip.qfq.sdk.ad.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.activity.QfqPageAdActivity;
import vip.qfq.sdk.ad.activity.QfqPopAdWindowActivity;
import vip.qfq.sdk.ad.activity.QfqPopGameAdActivity;
import vip.qfq.sdk.ad.activity.QfqWebViewActivity;
import vip.qfq.sdk.ad.activity.QfqX5WebViewActivity;
import vip.qfq.sdk.ad.activity.popup.ActivityHost;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.core.NotificationCenter;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;
import vip.qfq.sdk.ad.model.deliver.AppRunningModel;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.util.RequestSigner;
import vip.qfq.sdk.ad.util.StringUtils;

public class JsBridge {
    /**
     * Weak, so the bridge does not by itself keep the host page alive.
     */
    private WeakReference<ActivityHost> activityHolder;

    /**
     * These three fields hold the latest share request's arguments, which share stores before it
     * dispatches.
     */
    public String shareChannel;//分享渠道
    public String shareTitle;//分享标题
    public String shareImageUrl;// 分享海报


    public JsBridge(ActivityHost activityHost) {
        activityHolder = new WeakReference<>(activityHost);
    }

    private Activity getActivity() {
        if (activityHolder != null) {
            return activityHolder.get().getActivity();
        } else {
            return null;
        }
    }

    /**
     * 打开内部浏览器（内部页面）
     *
     * @param url         链接地址
     * @param webviewInfo webView配置类
     */
    @JavascriptInterface
    public void openInnerUrl(String url, String webviewInfo, String reportModel) {
        // The report is sent before the config is built, so it goes out even when webviewInfo is
        // invalid JSON and no page opens; status -1 leaves the report's userId empty.
        reportAction(reportModel, "openInnerUrl", url, -1);
        QfqWebViewConfig qfqWebViewConfig = buildWebViewConfig(url, webviewInfo);
        if (qfqWebViewConfig == null) return;
        Intent intent = new Intent();
        intent.putExtra("ext_webView_model", qfqWebViewConfig);
        intent.setClass(getActivity(), QfqWebViewActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 使用X5内核 打开内部浏览器（内部页面）
     *
     * @param url         链接地址
     * @param webviewInfo webView配置类
     */
    @JavascriptInterface
    public void openX5InnerUrl(String url, String webviewInfo, String reportModel) {
        // Reported under the same "openInnerUrl" event as the standard browser, so reports do not
        // tell the two apart; only the target activity differs.
        reportAction(reportModel, "openInnerUrl", url, -1);
        QfqWebViewConfig qfqWebViewConfig = buildWebViewConfig(url, webviewInfo);
        if (qfqWebViewConfig == null) return;
        Intent intent = new Intent();
        intent.putExtra("ext_webView_model", qfqWebViewConfig);
        intent.setClass(getActivity(), QfqX5WebViewActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 分享
     *
     * @param channel  分享渠道 wechat/moment
     * @param content  分享内容
     * @param title    分享标题
     * @param imageUrl 分享图片
     */
    @JavascriptInterface
    public void share(String channel, String content, String title, String imageUrl) {
        shareTitle = title;
        shareImageUrl = imageUrl;
        shareChannel = channel;
        // When no user is set, getUserId returns null and the concatenation appends the text
        // "null".
        String url = "https://h5.example/share/qrcode/" + SdkManager.getInstance().getUserId();
        // A blank channel opens the host app's share board activity, which is resolved by name
        // from the host's package and receives the content and link as extras.
        if (StringUtils.isBlank(shareChannel)) {
            Intent intent = new Intent();
            intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".util.ShareBoardActivity");
            intent.putExtra("SHARE_MSG", content);
            intent.putExtra("SHARE_SRC_LINK", url);
            getActivity().startActivity(intent);
        } else if ("wechat".equals(shareChannel)) {
            // 调起微信好友分享
            try {
                // The host app's ShareWXUtil is loaded by name; each accessible constructor is
                // called with no arguments, and shareWeixin runs with code 100. Any failure, such
                // as a missing class or method, is swallowed, so the page gets no signal.
                Class<?> claz = Class.forName(getActivity().getPackageName() + ".util.ShareWXUtil");
                Constructor[] cons = claz.getDeclaredConstructors();
                AccessibleObject.setAccessible(cons, true);
                for (Constructor con : cons) {
                    if (con.isAccessible()) {
                        Object shareWxUtil = con.newInstance();
                        Method method = claz.getDeclaredMethod("shareWeixin", Context.class, int.class, String.class);
                        method.invoke(shareWxUtil, getActivity(), 100, content);
                    }
                }
            } catch (Exception e) {

            }
        } else if ("moment".equals(shareChannel)) {
            // 调起微信朋友圈分享
            try {
                // Same reflective path as "wechat" but with code 200; channels other than these
                // two are ignored.
                Class<?> claz = Class.forName(getActivity().getPackageName() + ".util.ShareWXUtil");
                Constructor[] cons = claz.getDeclaredConstructors();
                AccessibleObject.setAccessible(cons, true);
                for (Constructor con : cons) {
                    if (con.isAccessible()) {
                        Object shareWxUtil = con.newInstance();
                        Method method = claz.getDeclaredMethod("shareWeixin", Context.class, int.class, String.class);
                        method.invoke(shareWxUtil, getActivity(), 200, content);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取token
     *
     * @return token
     */
    @JavascriptInterface
    public String getToken() {
        // Returns null to the page when no user, extension or token is present.
        return SdkManager.getInstance().getUserToken();
    }


    /**
     * JS主动调用检查是否有应用在运行
     *
     * @param actionId  action ID
     * @param taskId    task ID
     * @param installId 安装ID
     * @param packageId package ID
     */
    @JavascriptInterface
    public void checkIfAppHasRunning(String actionId, String taskId, int installId, String packageId) {
        // Only QfqWebViewActivity handles this; on an X5 page or any other host, the model is
        // built and then discarded.
        AppRunningModel appRunningModel = new AppRunningModel();
        appRunningModel.actionId = actionId;
        appRunningModel.installId = installId;
        appRunningModel.taskId = taskId;
        appRunningModel.packageId = packageId;

        if (getActivity() instanceof QfqWebViewActivity) {
            QfqWebViewActivity webViewActivity = (QfqWebViewActivity) getActivity();
            webViewActivity.handleDeliverModel(appRunningModel);
        } else if (getActivity() instanceof QfqX5WebViewActivity) {
            // X5页面不做处理
        }
    }

    /**
     * 调起微信打开小程序
     *
     * @param userName 原始ID
     * @param path     小程序路劲
     */
    @JavascriptInterface
    public void openWechatMicrApp(String userName, String path) {
        // Without a user manager the request is silently dropped.
        if (QfqAdSdk.getUserManager() != null) {
            QfqAdSdk.getUserManager().wxLaunchAppletCallback(userName, path);
        }
    }

    /**
     * 判断该应用是否已经安装
     *
     * @param pkgName     包名ID
     * @param reportModel 上报模型
     * @return
     */
    @JavascriptInterface
    public boolean hasInstall(String pkgName, String reportModel) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent, which leaves packageInfo null.
            packageInfo = getActivity().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: an installed package gives ins 1, which is reported as userId "1" and returned
        // as true; a missing one gives 0, "0" and false.
        int ins = packageInfo != null ? 1 : 0;
        reportAction(reportModel, "hasInstall", pkgName, ins);
        return ins > 0;
    }

    /**
     * 对内容签名
     *
     * @param jsonStr 待签名内容
     * @return
     */
    @JavascriptInterface
    public String sign(String jsonStr) {
        // Returns the MD5 of the given text as computed by RequestSigner.
        return RequestSigner.md5(jsonStr);
    }

    @JavascriptInterface
    public void exit() {
        // Finishes the host activity, and does nothing when no activity is returned.
        if (getActivity() != null)
            getActivity().finish();
    }


    /**
     * 更新 ActivityHost 的状态
     *
     * @param params
     */
    @JavascriptInterface
    public void updatePageToolbarState(String params) {
        // Passes the raw params string to the host, which interprets it.
        if (activityHolder != null) {
            ActivityHost activityHost = activityHolder.get();
            activityHost.updateToolbarState(params);
        }
    }

    /**
     * JS 打开弹窗广告
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void openPopAdWindow(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON is caught below, and no window opens.
            jsonObject = new JSONObject(jsonStr);
            QfqPopWindowModel qfqPopWindowModel = new QfqPopWindowModel();
            qfqPopWindowModel.jsonToObject(jsonObject);
            Intent intent = new Intent();
            // The model travels as an intent extra under "ext_popwindow_model", the same key that
            // openGameAdWindow uses.
            intent.putExtra("ext_popwindow_model", qfqPopWindowModel);
            intent.setClass(getActivity(), QfqPopAdWindowActivity.class);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS 页面弹窗关闭
     *
     * @param openId 弹窗openId
     */
    @JavascriptInterface
    public void popAdWindowFinish(String openId) {
        // The notification name is the prefix plus the MD5 of openId, so only a listener
        // registered under the same hashed name for that window receives "close".
        NotificationCenter.getInstance().dispatch("notification_popwindow_finish" + RequestSigner.md5(openId), "close");
    }

    /**
     * JS 打开游戏弹窗广告
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void openGameAdWindow(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            QfqPopWindowModel qfqPopWindowModel = new QfqPopWindowModel();
            qfqPopWindowModel.jsonToObject(jsonObject);
            Intent intent = new Intent();
            intent.putExtra("ext_popwindow_model", qfqPopWindowModel);
            // Differs from openPopAdWindow only in the activity it launches.
            intent.setClass(getActivity(), QfqPopGameAdActivity.class);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS页面游戏弹窗关闭
     *
     * @param openId 弹窗openId
     */
    @JavascriptInterface
    public void gameAdWindowFinish(String openId) {
        // Uses the same name prefix as popAdWindowFinish, so either call closes a window with a
        // matching openId.
        NotificationCenter.getInstance().dispatch("notification_popwindow_finish" + RequestSigner.md5(openId), "close");
    }

    @JavascriptInterface
    public void synchronizeCoin(int coin) {
        // Updates only the in-memory coin count on the current user's extension; the call is
        // ignored when no user is set.
        if (SdkManager.getInstance().getUser() != null) {
            SdkManager.getInstance().getUser().getExt().setCoin(coin);
        }
    }

    /**
     * JS打开视频广告
     */
    @JavascriptInterface
    public void openRewardVideo(final String code) {
        // 切换到主线程加载视频广告
        getActivity().runOnUiThread(new Runnable() {
            // JavascriptInterface methods run on a WebView background thread, so loading is posted
            // to the UI thread through the host activity.
            @Override
            public void run() {
                loadRewardVideo(code);
            }
        });
    }

    @JavascriptInterface
    public void openPageAd(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString yields an empty string when "code" is absent, so QfqPageAdActivity still
            // starts, with an empty codeId.
            String codeId = jsonObject.optString("code");
            Intent intent = new Intent();
            intent.putExtra("codeId", codeId);
            intent.setClass(getActivity(), QfqPageAdActivity.class);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a slot for the given code, sized 1080x1920 and tagged with the current user id, then
     * loads it against the host activity.
     */
    private void loadRewardVideo(String code) {
        //创建QfqAdSdk.AdManager广告加载类对象
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(code)
                .adViewAcceptedSize(1080, 1920)
                .userId(SdkManager.getInstance().getUserId())
                .build();

        QfqVideoAdLoader qfqVideoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(adSlot, getActivity());
        // When the ad manager returns no loader, nothing is loaded and the page is not told.
        if (qfqVideoAdLoader == null) return;
        qfqVideoAdLoader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onRewardVerify() {
                // Of all the listener callbacks, only reward verification reaches the host; the
                // others do nothing.
                if (activityHolder != null) {
                    activityHolder.get().onRewardVerify();
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onDownloadFailed(int fileSize, String fileName) {

            }
        });
    }

    /**
     * 填充webView配置类
     *
     * @param url         链接地址
     * @param WebViewInfo webView配置
     * @return
     */
    private QfqWebViewConfig buildWebViewConfig(String url, String WebViewInfo) {
        // Stays null when WebViewInfo is not valid JSON, which makes the open methods return
        // without starting an activity.
        QfqWebViewConfig qfqWebViewConfig = null;
        try {
            QfqWebViewConfig.Builder builder = new QfqWebViewConfig.Builder();
            JSONObject jsonObject = new JSONObject(WebViewInfo);
            builder.url(url);
            // Only keys present in the JSON are applied, so the builder's defaults hold for the
            // rest.
            if (jsonObject.has("title")) {
                builder.title(jsonObject.optString("title"));
            }
            if (jsonObject.has("orientation")) {
                builder.orientation(jsonObject.optInt("orientation"));
            }
            if (jsonObject.has("hasRefresh")) {
                builder.hasRefresh(jsonObject.optBoolean("hasRefresh"));
            }
            if (jsonObject.has("hasBack")) {
                builder.hasBack(jsonObject.optBoolean("hasBack"));
            }
            if (jsonObject.has("hasClose")) {
                builder.hasClose(jsonObject.optBoolean("hasClose"));
            }
            if (jsonObject.has("hasInterceptBackBtn")) {
                builder.hasInterceptBackBtn(jsonObject.optBoolean("hasInterceptBackBtn"));
            }
            if (jsonObject.has("toolbarStatus")) {
                builder.toolbarStatus(jsonObject.optInt("toolbarStatus"));
            }
            if (jsonObject.has("statusBarColor")) {
                builder.statusBarColor(jsonObject.optString("statusBarColor"));
            }
            qfqWebViewConfig = builder.build();
        } catch (JSONException e) {

        }
        return qfqWebViewConfig;
    }

    /**
     * Reads actionId, taskId and code from the page's report model and sends them with the fixed
     * source tag, the event name and its detail.
     */
    public void reportAction(String reportModel, String actionType, String actionInfo, int status) {
        try {
            JSONObject jsonObject = new JSONObject(reportModel);
            // The status is mapped into the userId field: below zero gives an empty string, above
            // zero "1", and zero "0". For example, openInnerUrl passes -1 and sends "".
            AdReport.create()
                    .actionId(jsonObject.optString("actionId") == null ? "" : jsonObject.optString("actionId"))
                    .taskId(jsonObject.optString("taskId") == null ? "" : jsonObject.optString("taskId"))
                    .adCode(jsonObject.optString("code") == null ? "" : jsonObject.optString("code"))
                    .source("QFQ2019")
                    .eventId(actionType)
                    .extra(actionInfo)
                    .userId(status < 0 ? "" : (status > 0 ? "1" : "0"))
                    .report();
        } catch (JSONException e) {
            // Parse and reporting failures are only logged, so callers never see them.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
