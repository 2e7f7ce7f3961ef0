/*
 * Loads one feed ad and shows it in the caller's view group. Render type 1 uses a template ad that
 * the SDK renders itself. Render type 0 uses a self-rendered ad laid out from bundled layouts
 * chosen by image mode. Any other render type does nothing and notifies no one. Both paths record
 * events through the shared report and pass show, click and error to the caller's listener.
 * Template errors and empty results are collapsed to 2000, while self-rendered load errors keep
 * the SDK's code and message.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.DisplayUtils;
import vip.qfq.sdk.ad.util.ImageLoader;

public class FeedAdLoader extends BaseAdLoader implements QfqFeedAdLoader {

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private TTFeedAd feedAd;

    public FeedAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadFeedAd(ViewGroup viewGroup, @NonNull FeedAdListener listener) {
        // The native client is created on first load and reused afterwards.
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        }

        // The report is rebuilt on every load with 0, where the banner loader uses 2.
        report = AdReport.fromSlot(slot, 0, getAdInfo());
        if (getAdInfo().getRenderType() == 0) { // 自渲染
            requestFeedAd(viewGroup, listener);
        } else if (getAdInfo().getRenderType() == 1) { // 模板
            requestExpressFeedAd(viewGroup, listener);
        }
    }

    /**
     * Releases only the template ad held in expressAd; feedAd is not touched here.
     */
    @Override
    public void onAdDestroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * 请求模板信息流广告
     */
    private void requestExpressFeedAd(final ViewGroup viewGroup, final FeedAdListener listener) {
        // The SDK's error code is dropped. The event report keeps its message, while the listener
        // always gets 2000.
        adNative.loadNativeExpressAd(buildAdSlot(slot, getAdInfo().getAdId()), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportEvent("QFQFeedAd", "onError", message);
                listener.onError(2000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // An ad from an earlier load is released before it is replaced.
                    if (expressAd != null) {
                        expressAd.destroy();
                    }
                    expressAd = ads.get(0);
                    // Interaction callbacks are set before render() below, so the render result
                    // always reaches a listener. The view joins the view group only on
                    // onRenderSuccess.
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            reportEvent("QFQFeedAd", "onAdShow", "");
                            listener.onAdShow();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            viewGroup.removeAllViews();
                            viewGroup.addView(view);
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            reportEvent("QFQFeedAd", "onAdClicked", "");
                            listener.onAdClicked();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            reportEvent("QFQFeedAd", "onRenderFail", msg);
                            listener.onError(2000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
                        }
                    });
                    // 如果是下载类型的广告，可以注册下载监听器
                    if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        // Only failure, finish and install are recorded, each with the extra text
                        // "fileName,appName"; idle, active and paused are ignored.
                        expressAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                reportEvent("QFQFeedAd", "onDownloadFailed", String.format("%s,%s", fileName, appName));
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                reportEvent("QFQFeedAd", "onDownloadFinished", String.format("%s,%s", fileName, appName));
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                reportEvent("QFQFeedAd", "onInstalled", String.format("%s,%s", fileName, appName));
                            }
                        });
                    }

                    expressAd.render();
                } else {
                    // A null or empty list reaches the listener as 2000 with no event report,
                    // unlike the self-rendered path.
                    listener.onError(2000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * 注册点击事件
     */
    private void bindNativeAd(View itemView, TTNativeAd adBean, final FeedAdListener listener) {
        // The same list is passed as both the click views and the creative views. itemView is cast
        // to ViewGroup, so each layout's root must be a ViewGroup or a ClassCastException is
        // thrown.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);
        // 将广告数据和展示容器及视图相绑定
        adBean.registerViewForInteraction((ViewGroup) itemView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // A click is reported and forwarded only when the ad is non-null. Creative clicks
                // below are recorded but never reach the listener.
                if (ad != null) {
                    reportEvent("QFQFeedAd", "onAdClicked", "");
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                reportEvent("QFQFeedAd", "onAdCreativeClick", "");
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                reportEvent("QFQFeedAd", "onAdShow", "");
                listener.onAdShow();
            }
        });

        // 下载类型的广告，设置下载所用的 Activity
        if (adBean.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Passes the current activity, which is null if the weakly held activity has already
            // been collected.
            adBean.setActivityForDownloadApp(getActivity());
        }
    }

    /**
     * 请求自渲染信息流广告
     */
    private void requestFeedAd(final ViewGroup viewGroup, final FeedAdListener listener) {
        // Unlike the template path, load errors here pass the SDK's own code and message straight
        // to the listener.
        adNative.loadFeedAd(buildAdSlot(slot, getAdInfo().getAdId()), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                reportEvent("QFQFeedAd", "onError", message);
                listener.onError(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // An empty result is reported and reaches the listener as 2000.
                if (list == null || list.size() <= 0) {
                    reportEvent("QFQFeedAd", "onError", "\u89e3\u6790\u9519\u8bef");
                    listener.onError(2000, "\u4fe1\u606f\u6d41\u5f02\u5e38");
                    return;
                }

                // Only the first item is used, and the request asks for one ad.
                feedAd = list.get(0);
                // The new item replaces whatever an earlier load put in the view group.
                viewGroup.removeAllViews();
                // A mode outside 2 to 5 matches no branch. The view group is left empty, and the
                // listener is never called.
                int mode = feedAd.getImageMode();
                if (mode == 2 || mode == 3) { // 单图
                    // Inflated with a null parent, so the root's layout params from the XML are
                    // not applied. The item is then added to viewGroup with that group's default
                    // params.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.qfq_listitem_ad_large_pic, null);
                    TextView tvTitle = view.findViewById(R.id.tv_listitem_ad_title); // 标题
                    TextView tvDesc = view.findViewById(R.id.tv_listitem_ad_desc); // 行为
                    ImageView ivImage = view.findViewById(R.id.iv_listitem_image); // 图片
                    ImageView ivAdLogo = view.findViewById(R.id.adDefaultIcon); // 广告logo

                    // 适配信息流宽度
                    fitViewToAdWidth(ivImage);

                    viewGroup.addView(view);
                    // 绑定数据
                    tvTitle.setText(feedAd.getTitle());
                    tvDesc.setText(feedAd.getDescription());
                    ivAdLogo.setImageBitmap(feedAd.getAdLogo());
                    // Only the first image is loaded, and only if it is non-null and valid. A
                    // missing or empty list leaves the image view blank.
                    if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                        TTImage image = feedAd.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            ImageLoader.loadImage(getActivity(), ivImage, image.getImageUrl());
                        }
                    }

                    bindNativeAd(view, feedAd, listener);
                } else if (mode == 4) { // 组图
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.qfq_listitem_ad_group_pic, null);
                    viewGroup.addView(view);

                    TextView tvTitle = view.findViewById(R.id.tv_listitem_ad_title);
                    TextView tvDesc = view.findViewById(R.id.tv_listitem_ad_desc);
                    ImageView ivImg1 = view.findViewById(R.id.iv_listitem_image1);
                    ImageView ivImg2 = view.findViewById(R.id.iv_listitem_image2);
                    ImageView ivImg3 = view.findViewById(R.id.iv_listitem_image3);
                    ImageView adDefaultIcon = view.findViewById(R.id.adDefaultIcon);
                    LinearLayout layoutImageGroup = view.findViewById(R.id.layout_image_group);

                    tvTitle.setText(feedAd.getTitle());
                    tvDesc.setText(feedAd.getDescription());
                    adDefaultIcon.setImageBitmap(feedAd.getAdLogo());
                    // Images are loaded only when the list holds at least three entries. With
                    // fewer, all three image views stay blank, and each image is still skipped if
                    // null or invalid.
                    if(feedAd.getImageList()!=null && feedAd.getImageList().size() >= 3) {
                        TTImage image1 = feedAd.getImageList().get(0);
                        TTImage image2 = feedAd.getImageList().get(1);
                        TTImage image3 = feedAd.getImageList().get(2);
                        if (image1 != null && image1.isValid()) {
                            ImageLoader.loadImage(getActivity(), ivImg1, image1.getImageUrl());
                        }
                        if (image2 != null && image2.isValid()) {
                            ImageLoader.loadImage(getActivity(), ivImg2, image2.getImageUrl());
                        }
                        if (image3 != null && image3.isValid()) {
                            ImageLoader.loadImage(getActivity(), ivImg3, image3.getImageUrl());
                        }
                    }

                    // 适配信息流宽度
                    fitViewToAdWidth(layoutImageGroup);

                    bindNativeAd(view, feedAd, listener);
                } else if (mode == 5) { // 视频
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.qfq_listitem_ad_large_video, null);
                    TextView tvTitle =  view.findViewById(R.id.tv_listitem_ad_title);
                    TextView tvDesc =  view.findViewById(R.id.tv_listitem_ad_desc);
                    ImageView adDefaultIcon = view.findViewById(R.id.adDefaultIcon);
                    FrameLayout ivVideo =  view.findViewById(R.id.iv_listitem_video);

                    // 适配信息流宽度
                    fitViewToAdWidth(ivVideo);

                    viewGroup.addView(view);
                    tvTitle.setText(feedAd.getTitle());
                    tvDesc.setText(feedAd.getDescription());
                    adDefaultIcon.setImageBitmap(feedAd.getAdLogo());
                    // Video playback events are only recorded. None of them reaches the caller's
                    // listener, and progress updates are ignored.
                    feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            reportEvent("QFQFeedAd", "onVideoLoad", "");
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            reportEvent("QFQFeedAd", "onVideoError", "");
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            reportEvent("QFQFeedAd", "onVideoAdStartPlay", "");
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            reportEvent("QFQFeedAd", "onVideoAdPaused", "");
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            reportEvent("QFQFeedAd", "onVideoAdContinuePlay", "");
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            reportEvent("QFQFeedAd", "onVideoAdComplete", "");
                        }
                    });

                    if (view != null) {
                        // If getAdView returns null, the video frame stays empty, but the item is
                        // still bound for clicks and show events below.
                        View videoView = feedAd.getAdView();
                        if (videoView != null) {
                            // 仅在视频视图尚未挂载到其他父布局时添加
                            if (videoView.getParent() == null) {
                                ivVideo.removeAllViews();
                                ivVideo.addView(videoView);
                            }
                        }
                    }

                    bindNativeAd(view, feedAd, listener);
                }
            }
        });
    }

    /**
     * Self-rendered requests ask for 640 by 320 images. For render type 1, the template width is
     * the slot width converted from pixels to dp, with the height passed as 0.
     */
    private AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true);

        if (getAdInfo().getRenderType() == 1) { // 模板广告
            builder.setExpressViewAcceptedSize(DisplayUtils.pxToDp(getActivity(), slot.getAdWidth()), 0);
        }

        return builder.build();
    }

    /**
     * 适配广告宽度
     */
    private void fitViewToAdWidth(View targetView) {
        // Reuses the view's existing layout params, which views inflated from a layout already
        // carry. The width is the slot width in pixels and the height follows a 1.78 ratio; for
        // example, 1080 gives (int)(1080 / 1.78) = 606.
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.width = slot.getAdWidth();
        params.height = (int) (params.width / 1.78);
        targetView.setLayoutParams(params);
    }
}
