/*
 * Loads the platform's own splash ad. It requests "Ads/List" from the official URL, and when the
 * reply has a non-empty ads list it stores the slot's originality style in it, then adds a
 * QfqSelfSplashAd view to the container. That view's error, show, click, skip and timeout events
 * are reported and forwarded to the SplashAdListener. A failed request or missing ad info gives
 * 1000, an empty or null reply gives 1100, and an error from the view gives 111.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.res.QfqRespSelfAd;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.own.QfqSelfSplashAd;
import vip.qfq.sdk.ad.own.SelfSplashAds;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 自渲染开屏广告加载器；
 */
public class SelfSplashAdLoader extends BaseAdLoader implements QfqSplashAdLoader{

    private SplashAdListener splashListener;

    public SelfSplashAdLoader(QfqAdSlot slot, QfqAdInfo qfqAdInfo, Activity activity) {
        super(slot, qfqAdInfo, activity);
    }

    @Override
    public void loadSplashAd(final ViewGroup container, @NonNull final SplashAdListener qfqSplashAdListener) {
        splashListener = qfqSplashAdListener;
        // Missing ad info ends the load before any report or request.
        if (getAdInfo() == null) {
            qfqSplashAdListener.onError(1000, "信息流异常");
            return;
        }
        report = AdReport.fromSlot(slot, 1, getAdInfo());

        // The style stays 0 if the lookup throws; the exception is swallowed and loading
        // continues.
        int style = 0;
        try {
            style = AdInfoHelper.getOriginalityStyle(slot.getAdCode(), "official");
        } catch (Exception e) {
        }
        String officialUrl = getOfficialUrl();
        JSONObject params = new JSONObject();
        try {
            params.put("appId", AdInfoHelper.getPlatformId("official"));
            params.put("codeId", getAdInfo().getAdId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous listener can capture it.
        final int finalStyle = style;
        AdApi.getInstance().get(officialUrl, "Ads/List", params,
                new Response.JsonResponseListener() {
                    @Override
                    public void onResponse(Object resp) {
                        parseResponse((JSONObject) resp);
                    }

                    public void parseResponse(JSONObject resp) {
                        if (null != resp) {
                            QfqRespSelfAd respAds = new Gson().fromJson(resp.toString(), QfqRespSelfAd.class);

                            // Only a non-empty ads list is rendered. An empty one gives 1100, as
                            // does a null response.
                            if (respAds != null && respAds.getModel() != null &&
                                    respAds.getModel().getAdsList() != null && respAds.getModel().getAdsList().size() > 0) {
                                // The style is written into the parsed reply before the view is
                                // built from it.
                                respAds.setOriginalityStyle(finalStyle);
                                // 获取广告数据成功，渲染自渲染开屏广告
                                renderSelfSplashAd(container, respAds, qfqSplashAdListener);
                            } else {
                                qfqSplashAdListener.onError(1100, "启动图异常");
                            }
                        } else {
                            qfqSplashAdListener.onError(1100, "启动图异常");
                        }
                    }
                }, new Response.ErrorCallback() {
                    @Override
                    public void onError(RequestError requestError) {
                        // Request failures give 1000, separate from the 1100 used for an empty or
                        // null reply.
                        qfqSplashAdListener.onError(1000, "信息流异常");
                    }
                }
        );
    }

    private void renderSelfSplashAd(final ViewGroup container, QfqRespSelfAd respAds, final SplashAdListener qfqSplashAdListener) {
        // The ad is itself a view, so it is added to the container directly.
        final QfqSelfSplashAd selfSplashAd = new QfqSelfSplashAd(getActivity(), respAds);
        container.addView(selfSplashAd);
        selfSplashAd.setAdInteractionListener(new SelfSplashAds.SelfSplashInteractionListener() {
            @Override
            public void onAdError(int code, String msg) {
                report.copy().userId("QFQSplashAd").eventId("onError").extra("自主广告出错").report();
                // The view's code and message are replaced by 111 and a fixed message.
                qfqSplashAdListener.onError(111, "自主广告加载错误");
            }

            @Override
            public void onAdShown() {
                report.copy().userId("QFQSplashAd").eventId("onAdShow").report();
                qfqSplashAdListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                // Unlike the other events here, the listener is called before the report.
                qfqSplashAdListener.onAdClicked();
                report.copy().userId("QFQSplashAd").eventId("onAdClicked").report();
            }

            @Override
            public void onSkip() {
                // Skip is forwarded without a report.
                qfqSplashAdListener.onSkip();
            }

            @Override
            public void onTimeout() {
                report.copy().userId("QFQSplashAd").eventId("onAdTimeOver").report();
                qfqSplashAdListener.onTimeout();
            }

        });
        // Content is loaded only after the listener is attached.
        selfSplashAd.loadContent();

    }
}
