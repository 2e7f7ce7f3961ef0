/*
 * Loads the platform's own feed ad. It requests "Ads/List" from the official URL with the official
 * app id and this slot's ad id, then parses the JSON reply with Gson into QfqRespSelfAd. When the
 * ads list is non-empty, it builds a QfqSelfFeedAd, adds its view to the container and forwards
 * its show and click events. Every failure path reports 1000 to the listener.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.res.QfqRespSelfAd;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.own.QfqSelfFeedAd;
import vip.qfq.sdk.ad.own.SelfFeedAds;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 自有信息流广告加载器
 */
public class SelfFeedAdLoader extends BaseAdLoader implements QfqFeedAdLoader {

    /**
     * Set only when a reply with a non-empty ads list arrives; renderSelfFeedAd reads it to build
     * the ad view.
     */
    private QfqRespSelfAd respAd;

    public SelfFeedAdLoader(QfqAdSlot slot, QfqAdInfo qfqAdInfo, Activity activity) {
        super(slot, qfqAdInfo, activity);
    }

    @Override
    public void loadFeedAd(final ViewGroup container, @NonNull final FeedAdListener qfqFeedAdListener) {

        // Without ad info no request is sent and the listener gets 1000 at once.
        if (getAdInfo() != null) {
            report = AdReport.fromSlot(slot, 0, getAdInfo());

            String officialUrl = getOfficialUrl();
            JSONObject params = new JSONObject();
            // A JSONException is only printed; the request is still sent with whatever fields were
            // put.
            try {
                params.put("appId", AdInfoHelper.getPlatformId("official"));
                params.put("codeId", getAdInfo().getAdId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives asynchronously, which is why the container and listener are final
            // captures.
            AdApi.getInstance().get(officialUrl, "Ads/List", params,
                    new Response.JsonResponseListener() {
                        @Override
                        public void onResponse(Object resp) {
                            // The response is cast to JSONObject. A null response is reported
                            // as 1000.
                            parseResponse((JSONObject) resp);
                        }

                        public void parseResponse(JSONObject resp) {
                            if (null != resp) {
                                // Gson is run over the JSONObject's string form; the reply must be
                                // a JSONObject, since onResponse casts it.
                                QfqRespSelfAd respAds = new Gson().fromJson(resp.toString(), QfqRespSelfAd.class);
                                // The model must be present and its ads list non-empty; anything
                                // else is treated like an empty reply.
                                if (respAds != null && respAds.getModel() != null &&
                                        respAds.getModel().getAdsList() != null && respAds.getModel().getAdsList().size() > 0) {
                                    respAd = respAds;
                                    // 渲染自有信息流广告
                                    renderSelfFeedAd(container, qfqFeedAdListener);
                                } else {
                                    // 服务端返回广告数据为空
                                    qfqFeedAdListener.onError(1000, "信息流异常");
                                }
                            } else {
                                qfqFeedAdListener.onError(1000, "信息流异常");
                            }
                        }
                    }, new Response.ErrorCallback() {
                        @Override
                        public void onError(RequestError requestError) {
                            qfqFeedAdListener.onError(1000, "信息流异常");
                        }
                    }
            );
        } else {
            qfqFeedAdListener.onError(1000, "信息流异常");
        }

    }

    // 渲染自有信息流广告
    private void renderSelfFeedAd(final ViewGroup container, final FeedAdListener qfqFeedAdListener) {
        // Built from the stored reply with the slot width as the ad width.
        final QfqSelfFeedAd selfFeedAd = new QfqSelfFeedAd(getActivity(), respAd, slot.getAdWidth());
        // 显示广告
        container.addView(selfFeedAd.getAdView());
        selfFeedAd.setAdInteractionListener(new SelfFeedAds.SelfFeedInteractionListener() {
            @Override
            public void onAdError(int code, String msg) {
                // The ad's own code and message are dropped; the listener always gets 1000.
                qfqFeedAdListener.onError(1000, "信息流异常");
            }

            @Override
            public void onAdShown() {
                reportEvent("QFQFeedAd", "onAdShow", "");
                qfqFeedAdListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                reportEvent("QFQFeedAd", "onAdClicked", "");
                qfqFeedAdListener.onAdClicked();
            }

        });
        // 展示广告
        selfFeedAd.loadContent();

    }

    /**
     * Nothing is held to release; the ad view stays in the container.
     */
    @Override
    public void onAdDestroy() {

    }
}
