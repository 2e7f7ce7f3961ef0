/*
 * Loads one GDT feed ad into the caller's container, in one of two modes chosen by the ad info's
 * render type. In self-rendered mode, a layout is inflated and added to the container at once;
 * when data arrives it is filled and bound. In template mode, the SDK's view is added to the
 * container on load and then rendered. In both modes, loadFeedAd first resolves the platform id
 * and builds the tracker, and every SDK callback reports through a copy of that tracker before
 * forwarding to the FeedAdListener, with 3000 as the error code. onAdDestroy releases whatever
 * data or view the last load stored in the fields.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.AdInfoHelper;
import vip.qfq.sdk.ad.util.ImageLoader;

/**
 * 广点通信息流广告加载器
 */
public class GdtFeedAdLoader extends BaseAdLoader implements QfqFeedAdLoader {

    /**
     * 用于一般模版广告的加载
     */
    private NativeExpressAD expressAd;
    /**
     * The template ad's view, released in onAdDestroy or when a later load replaces it.
     */
    private NativeExpressADView expressADView;
    /**
     * 用于自渲染广告的加载。
     */
    private NativeUnifiedAD unifiedAd;
    /**
     * 自渲染广告加载成功的广告数据
     */
    private NativeUnifiedADData unifiedAdData;
    /**
     * 视频播放容器
     */
    private MediaView mediaView;
    /**
     * 海报
     */
    private ImageView posterView;
    /**
     * 三图样式容器
     */
    private LinearLayout threeImgContainer;
    /**
     * 当前Ad的容器
     */
    private NativeAdContainer adContainer;
    /**
     * 放广告信息（标题、描述）的容器
     */
    private RelativeLayout adInfoContainer;
    /**
     * AQuery rooted at the inflated layout's root view. fillAdContent uses it to set texts and
     * images by view id, so it is only usable after renderUnifiedAd has inflated the layout.
     */
    private AQuery query;

    /**
     * 广点通平台ID
     */
    private String platform;
    /**
     * Report template built in loadFeedAd; every callback in both modes reports from
     * tracker.copy() with its own user and event id, so it must exist before any load starts.
     */
    private AdReport tracker;

    public GdtFeedAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadFeedAd(ViewGroup container, @NonNull FeedAdListener qfqFeedAdListener) {
        // Without a GDT platform id nothing is requested and no tracker is built; the listener
        // gets 3000 straight away.
        platform = AdInfoHelper.getPlatformId("gdt");
        if (AdHelper.isEmpty(platform)) {
            qfqFeedAdListener.onError(3000, "广告平台出错");
            return;
        }
        // Created before either mode starts, because the SDK callbacks dereference it; the 0
        // passed here is the same value the self feed loader uses.
        tracker = AdReport.fromSlot(slot, 0, getAdInfo());
        // Only render types 0 and 1 start a load; for any other value no request is made and the
        // listener is never called.
        if (getAdInfo().getRenderType() == 0) {
            // 如果是自渲染广告。
            renderUnifiedAd(container, qfqFeedAdListener);
        } else if (getAdInfo().getRenderType() == 1) {
            // 如果是模版广告
            renderExpressAd(container, qfqFeedAdListener);
        }
    }

    /**
     * Self-rendered data and the template ad's view are released here; views already added to the
     * container are left in place.
     */
    @Override
    public void onAdDestroy() {
        // Each field is only set by its own mode, and only after a successful load, so either or
        // both can still be null here.
        if (unifiedAdData != null) {
            unifiedAdData.destroy();
        }
        if (expressADView != null) {
            expressADView.destroy();
        }
    }

    /**
     * 视频控制相关。
     */
    private VideoOption buildVideoOption() {
        // Options handed to bindMediaView for video-pattern ads: muted auto-play with policy value
        // 1, sound on the detail page, cover image and progress bar shown, detail page enabled and
        // user controls disabled.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    /**
     * 渲染模版广告
     * --------------------------------------------------------------------------------
     */
    private void renderExpressAd(final ViewGroup container, final FeedAdListener qfqFeedAdListener) {
        // Template-mode callbacks: no ad is reported and forwarded as 3000, render failure is
        // forwarded as 3000 without a report, render success counts as the show, and clicks are
        // reported and forwarded. Exposure, close and overlay events are ignored.
        expressAd = new NativeExpressAD(getActivity(), createAdSize(), getAdInfo().getAdId(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        tracker.copy().userId("QFQFeedAd").eventId("onError").extra(adError.getErrorMsg()).report();
                        qfqFeedAdListener.onError(3000, "信息流异常");
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        qfqFeedAdListener.onError(3000, "信息流异常");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        // The show is signalled on render success, since onADExposure below does
                        // nothing.
                        tracker.copy().userId("QFQFeedAd").eventId("onAdShow").report();
                        qfqFeedAdListener.onAdShow();
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        tracker.copy().userId("QFQFeedAd").eventId("onAdClicked").report();
                        qfqFeedAdListener.onAdClicked();
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // Only the first view is used. A null or empty list reaches the listener
                        // as 3000.
                        if (list != null && list.size() > 0) {
                            // The view from an earlier load is destroyed before the field is
                            // overwritten, so only the newest view is held for onAdDestroy.
                            if (expressADView != null) {
                                expressADView.destroy();
                            }
                            expressADView = list.get(0);
                            // The view goes into the container before render(); the result then
                            // comes back through onRenderSuccess or onRenderFail.
                            container.addView(expressADView);
                            expressADView.render();
                        } else {
                            qfqFeedAdListener.onError(3000, "信息流异常");
                        }
                    }
                });
        // Requests a single ad, matching onADLoaded's use of only the first entry.
        expressAd.loadAD(1);
    }

    // 宽度铺满，高度自适应
    private ADSize createAdSize() {
        return new ADSize(-1, -2);
    }


    /**
     * 渲染自渲染广告
     * --------------------------------------------------------------------------------
     */
    private void renderUnifiedAd(final ViewGroup container, final FeedAdListener qfqFeedAdListener) {
        // Self-rendered callbacks: only the first returned data item is kept and bound; no ad or
        // an empty list reaches the listener as 3000.
        unifiedAd = new NativeUnifiedAD(getActivity(), getAdInfo().getAdId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                tracker.copy().userId("QFQFeedAd").eventId("onError").extra(adError.getErrorMsg()).report();
                qfqFeedAdListener.onError(3000, "信息流异常");
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && list.size() > 0) {
                    // 自渲染广告，直接展现广告。
                    unifiedAdData = list.get(0);
                    bindUnifiedAd(unifiedAdData, qfqFeedAdListener);
                } else {
                    qfqFeedAdListener.onError(3000, "信息流异常");
                }
            }
        });
        // Video ads are limited to a minimum duration of 5 and a maximum of 40; the play policy
        // and container render values are both 1.
        unifiedAd.setMinVideoDuration(5);
        unifiedAd.setMaxVideoDuration(40);
        unifiedAd.setVideoPlayPolicy(1);
        unifiedAd.setVideoADContainerRender(1);
        // Inflated with no parent. All view fields and the AQuery are captured here, before
        // loadData, so that bindUnifiedAd and fillAdContent can use them when the load callback
        // fires.
        View unifiedAdView = LayoutInflater.from(getActivity()).inflate(R.layout.qfq_gdt_ad_layout, null);
        // 视频
        mediaView = unifiedAdView.findViewById(R.id.gdt_media_view);
        // 海报
        posterView = unifiedAdView.findViewById(R.id.img_poster);
        // 整体的广告。
        adContainer = unifiedAdView.findViewById(R.id.native_ad_container);
        // 包含图标，广告文案(标题、描述等)。
        adInfoContainer = unifiedAdView.findViewById(R.id.ad_info_container);
        // 3图样式
        threeImgContainer = unifiedAdView.findViewById(R.id.native_3img_ad_container);
        query = new AQuery(unifiedAdView.findViewById(R.id.qfq_gdt_root));

        // Requests one ad. The still-empty layout is added to the container right after the
        // request, before any data arrives, and it stays there if the load fails.
        unifiedAd.loadData(1);
        container.addView(unifiedAdView);
    }

    /**
     * 自渲染广告绑定
     * --------------------------------------------------------------------------------
     */
    private void bindUnifiedAd(NativeUnifiedADData unifiedADData, FeedAdListener qfqFeedAdListener) {
        // 填充广告内容。
        fillAdContent(unifiedADData);
        // The info container is always clickable; the poster or the three-image container is added
        // below depending on the pattern.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adInfoContainer);
        // Pattern 2 is video. fillAdContent has just made the poster visible and loaded its image,
        // so it is hidden again here and the media view is shown in its place.
        if (unifiedADData.getAdPatternType() == 2) {
            // 视频
            posterView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
            unifiedADData.bindAdToView(getActivity(), adContainer, null, clickableViews);
            unifiedADData.bindMediaView(mediaView, buildVideoOption(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    tracker.copy().userId("QFQFeedAd").eventId("onVideoLoad").report();
                }

                @Override
                public void onVideoStart() {
                    tracker.copy().userId("QFQFeedAd").eventId("onVideoAdStartPlay").report();
                    // For video ads, onAdShow can reach the listener both from video start and
                    // from onADExposed below.
                    qfqFeedAdListener.onAdShow();
                }

                @Override
                public void onVideoPause() {
                    tracker.copy().userId("QFQFeedAd").eventId("onVideoAdPaused").report();
                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {
                    tracker.copy().userId("QFQFeedAd").eventId("onVideoAdComplete").report();
                }

                @Override
                public void onVideoError(AdError adError) {
                    // Video errors are only reported; the listener is not told.
                    tracker.copy().userId("QFQFeedAd").eventId("onError").extra(adError.getErrorMsg()).report();
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {
                    tracker.copy().userId("QFQFeedAd").eventId("onAdClicked").report();
                    qfqFeedAdListener.onAdClicked();
                }
            });

        } else if (unifiedADData.getAdPatternType() == 1 || unifiedADData.getAdPatternType() == 4) {
            // 海报
            clickableViews.add(posterView);
            // Height is passed before width, matching adjustPosterSize's parameter order.
            adjustPosterSize(posterView, unifiedADData.getPictureHeight(), unifiedADData.getPictureWidth());
            unifiedADData.bindAdToView(getActivity(), adContainer, null, clickableViews);
        } else {
            // 三图
            clickableViews.add(threeImgContainer);
            // Pattern 3, and any pattern value other than 1, 2 and 4, is bound as the three-image
            // style.
            unifiedADData.bindAdToView(getActivity(), adContainer, null, clickableViews);
        }
        // 绑定事件回调。
        unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                tracker.copy().userId("QFQFeedAd").eventId("onAdShow").report();
                qfqFeedAdListener.onAdShow();
            }

            @Override
            public void onADClicked() {
                tracker.copy().userId("QFQFeedAd").eventId("onAdClicked").report();
                qfqFeedAdListener.onAdClicked();
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADError(AdError adError) {
                tracker.copy().userId("QFQFeedAd").eventId("onError").extra(adError.getErrorMsg()).report();
                qfqFeedAdListener.onError(3000, "信息流异常");
            }
        });
    }

    /**
     * 根据广告类型来填充自渲染广告内容。
     */
    private void fillAdContent(NativeUnifiedADData unifiedADData) {

        // Patterns 1 and 2 load the poster image and description. Pattern 3 fills three images
        // plus title and description. Pattern 4 clears the poster and sets only the description.
        // Any other value fills nothing.
        switch (unifiedADData.getAdPatternType()) {
            case 1:
            case 2:
                // 如果是图片广告或者视频广告，则加载网络图片即可。
                posterView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), posterView, unifiedADData.getImgUrl());
                // 文案
                query.id(R.id.text_desc).text(unifiedADData.getDesc());
                break;
            case 3:
                // 如果是三图广告，则将三张图片都填充上
                query.id(R.id.img_1).image(unifiedADData.getImgList().get(0), false, true);
                query.id(R.id.img_2).image(unifiedADData.getImgList().get(1), false, true);
                query.id(R.id.img_3).image(unifiedADData.getImgList().get(2), false, true);
                // 文案。
                query.id(R.id.native_3img_title).text(unifiedADData.getTitle());
                query.id(R.id.native_3img_desc).text(unifiedADData.getDesc());
                break;
            case 4:
                // The poster image is cleared for pattern 4, yet bindUnifiedAd still resizes the
                // poster and makes it clickable for this pattern.
                query.id(R.id.img_poster).clear();
                query.id(R.id.text_desc).text(unifiedADData.getDesc());
                break;
        }

    }

    /**
     * Scales the poster to the slot width while keeping the picture's aspect ratio; a non-positive
     * height or width leaves the layout untouched. For example, slot width 600 and a 1280x720
     * picture (height 720) give 600 * (720 / 1280f) = 337. The float cast matters: 720 / 1280 in
     * int arithmetic is 0, which would collapse the height.
     */
    private void adjustPosterSize(View posterView, int pictureHeight, int pictureWidth) {
        if (pictureHeight > 0 && pictureWidth > 0) {
            ViewGroup.LayoutParams params = posterView.getLayoutParams();
            params.width = slot.getAdWidth();
            params.height = (int) (params.width * ((float) pictureHeight / pictureWidth));
            posterView.setLayoutParams(params);
        }
    }

}
