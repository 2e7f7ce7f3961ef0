/*
 * Runs one reward page for a single download ad, tracked by a numeric step that also drives every
 * label. Step 1 offers download, 2 means downloading, 3 offers install, 4 offers open, 5 offers
 * try-play, and 6 means done. onCreate takes the ad by index from the host activity's static list
 * and builds a StyleAdController. onViewCreated binds the views, and setStep repaints them from
 * step and the three exceeded flags. Taps and resumes move the step forward and grant coins. Coins
 * go either to a server request with a callback or, when needCommitCoin is false, into a toast
 * plus adManager.rewardCoins. Static accessors at the end let the listener and callback classes
 * read and change this state.
 */
package com.to.tosdk.activity.view;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import ad.download.AdInstallManager;
import ad.callback.AdCallbackHolder;
import app.ad.model.AdHolder;
import coin.download.ad.DownloadAdRewardHandler;
import app.ad.callback.ActivateCoinCallback;
import app.ad.callback.FragmentAdListener;
import app.ad.callback.TryPlayCoinCallback;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.sdk.common.stat.AdStatReporter;
import app.sdk.common.stat.CoinCallback;
import app.common.ClickGuard;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;
import com.to.tosdk.widget.ProgressButton;

import java.util.List;
import java.util.UUID;

public class ToCoinAdFragment extends Fragment implements View.OnClickListener {

    /**
     * Position of this page's ad in ToCoinDownloadAdActivity.downloadAds and its tab index, read
     * from the "args_index" argument.
     */
    public int mIndex;
    public TextView mDownloadCountTv;
    public ImageView coinIcon1;
    public ImageView coinIcon2;
    public ImageView coinIcon3;
    public ToDownloadAd downloadAd;
    public TextView mAdTitleTv;
    public TextView mInstallTv;
    public TextView mCoinTv1;
    public TextView mCoinTv2;
    public TextView mCoinTv3;
    public TextView mStepAction1Tv;
    public TextView mStepAction2Tv;
    public TextView mStepAction3Tv;
    public TextView mStep1Tv;
    public TextView mStep2Tv;
    public TextView mStep3Tv;
    public TextView mTipsTv;
    public LinearLayout mStepAction1Ll;
    public LinearLayout mStepAction2Ll;
    public LinearLayout mStepAction3Ll;
    public AdController adController;
    /**
     * Current stage, from 1 to 6. Values 2 and 3 are set from outside this class, through
     * setStepFor.
     */
    public int step = 1;
    /**
     * Set when the controller refuses to start a download. resumePendingClick retries the click
     * after permissions are granted.
     */
    public boolean pendingClick;
    public DownloadAdRewardHandler adManager = DownloadAdRewardHandler.Holder.instance;
    /**
     * Elapsed-realtime milliseconds recorded on pause during try-play. Zero means nothing was
     * recorded.
     */
    public long pauseTime;
    public boolean tryPlaying;
    /**
     * Coins for the three rows: index 0 is download/install, 1 is open and 2 is try-play.
     */
    public List<Integer> coinCounts;
    /**
     * When true, the matching row's action and coin labels show "领取超额" in place of their normal
     * text.
     */
    public boolean step1Exceeded;
    public boolean step2Exceeded;
    public boolean step3Exceeded;
    /**
     * Each counter starts at 1 and is changed only through the decrementCountdown accessors.
     */
    public int step1Counter = 1;
    public int step2Counter = 1;
    public int step3Counter = 1;
    public boolean needCommitCoin;
    /**
     * 广告事件回调
     */
    public AdController.AdEventCallback<StyleAdEntity> adListener = new FragmentAdListener(this);
    public ProgressButton progressButton;

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // Taps that ClickGuard judges too rapid are dropped before any step logic runs.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_step_1_action) {
            // Row 1 acts only at step 1 (download) or step 3 (install). During download (step 2) a
            // tap does nothing.
            if (step == 1) {
                // 点击广告主动触发下载
                handleAdClick();
            } else if (step == 3) {
                // 安装
                ((StyleAdController) adController).install(downloadAd.getStyleAdEntity());
                reportAdStat("AD_APP_INSTALL_START");
            }
        } else if (id == R.id.ll_step_2_action) {
            // Opening needs step 4 or later. The step becomes 5 right after the open, before the
            // coin outcome is known.
            if (step < 4) {
                ToastUtils.show("请先完成下载并安装应用");
            } else {
                ((StyleAdController) adController).open(downloadAd.getStyleAdEntity());
                adManager.notifyAdActivated(downloadAd);
                reportAdStat("AD_APP_ACTIVE");
                setStep(5);
                if (needCommitCoin) {
                    // With server commit on, the open reward coinCounts.get(1) is requested and
                    // ActivateCoinCallback handles the reply.
                    requestCoin(coinCounts.get(1), CoinBusinessType.APP_OPEN, new ActivateCoinCallback(this));

                } else {
                    // The toast pattern is "成功领取%d" followed by the coin text. With
                    // coinCounts.get(1) = 30 it shows "成功领取30" plus that text.
                    ToastUtils.show(String.format(StringUtils.newBuilder("成功领取%d").append(FlavorConfig.sCoinText).toString(), coinCounts.get(1)));
                    adManager.rewardCoins(downloadAd, 1, coinCounts.get(1));
                }
            }
        } else if (id == R.id.ll_step_3_action) {
            // Try-play needs step 5. tryPlaying arms onPause to record the time the app was left.
            if (step < 5) {
                ToastUtils.show("请先完成下载安装并试玩应用");
            } else {
                ((StyleAdController) adController).open(downloadAd.getStyleAdEntity());
                reportAdStat("AD_APP_CLICK_TRY_PLAY");
                reportAdStat("AD_APP_ACTIVE");
                adManager.notifyAdActivated(downloadAd);
                tryPlaying = true;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always set by the pager adapter. They carry the index, the shared coin
        // list and the commit flag.
        mIndex = getArguments().getInt("args_index");
        coinCounts = getArguments().getIntegerArrayList("args_coin");
        needCommitCoin = getArguments().getBoolean("args_need_commit_coin", false);
        // A null list or an index out of range throws here. That leaves downloadAd null, which
        // closes the page below.
        try {
            downloadAd = ToCoinDownloadAdActivity.downloadAds.get(mIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every later lifecycle method checks downloadAd for null before using it, so this early
        // return is safe for them.
        if (downloadAd == null) {
            getActivity().finish();
            return;
        }
        // The ad type 4 passed here is also the type that reportAdStat reports.
        adController = new StyleAdController(
                getActivity(), downloadAd.getStyleAdEntity(), 4, false);
        ((StyleAdController) adController).listener = adListener;
        // setUserVisibleHint skips its work while downloadAd is still null. This check covers a
        // page that was already visible before onCreate ran.
        if (getUserVisibleHint()) {
            // 广告可见时显示
            ((StyleAdController) adController).display(downloadAd.getStyleAdEntity());
            reportAdStat("AD_DISPLAY");
            adManager.notifyAdShown(downloadAd);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here. The pager attaches it.
        return inflater.inflate(R.layout.to_fragment_coin_download, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adController is created in onCreate right after downloadAd is set, so it is non-null
        // whenever downloadAd is.
        if (adController != null) {
            ((StyleAdController) adController).release();
        }
        if (downloadAd != null) {
            // 解绑监听
            adManager.unregister(downloadAd);
            // A download still running when the page goes away is handed to AdInstallManager. The
            // handoff carries its state, file path and download id so the download can continue.
            if (((StyleAdController) adController).adState == AdState.AD_STATE_DOWNLOADING) {
                // 退出页面时将下载中的任务存起来
                StyleAdController controller = (StyleAdController) adController;
                AdInstallManager.Holder.INSTANCE.addAd(
                        new AdHolder(downloadAd.getStyleAdEntity(), controller.adState, 4,
                                controller.getFilePath(), ((StyleAdController) adController).downloadId,
                                downloadAd.getAdUniqueCode(), 0, false)
                );
            }
        }
        // Clearing downloadAd makes later setUserVisibleHint calls skip display and reporting.
        downloadAd = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A time is recorded only after the try-play tap at step 5. Any other pause records
        // nothing.
        if (step == 5 && tryPlaying) {
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pauseTime != 0 && step == 5) {
            // 试玩时间大于一分钟
            if (SystemClock.elapsedRealtime() - pauseTime > 60 * 1000L) {
                setStep(6);
                // The try-play callback reaches the listener only when adManager holds a
                // registered holder for this ad.
                AdCallbackHolder holder = adManager.findHolder(downloadAd);
                if (holder != null) {
                    ((ToDownListAd.DownloadListAdInteractionListener) holder.listener).onAdTryPlay(downloadAd);
                }
                if (needCommitCoin) {
                    // The try-play reward uses coinCounts.get(2) and the APP_TRY_PLAY business
                    // type.
                    requestCoin(coinCounts.get(2), CoinBusinessType.APP_TRY_PLAY, new TryPlayCoinCallback(this));
                } else {
                    ToastUtils.show(String.format(StringUtils.newBuilder("成功领取%d").append(FlavorConfig.sCoinText).toString(), coinCounts.get(2)));
                    adManager.rewardCoins(downloadAd, 2, coinCounts.get(2));
                }
            }
        }
        // Both reset on every resume, so the next pause records a time, and a later resume pays,
        // only after another try-play tap.
        tryPlaying = false;
        pauseTime = 0;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate found no ad and closed the activity: there is nothing to bind.
        if (downloadAd == null) {
            // onCreate found no ad and closed the activity, so there is nothing to bind.
            return;
        }

        // getView returns the layout inflated in onCreateView.
        View fragmentView = getView();
        mDownloadCountTv = fragmentView.findViewById(R.id.tv_download_count);
        mAdTitleTv = fragmentView.findViewById(R.id.tv_ad_title);
        mInstallTv = fragmentView.findViewById(R.id.tv_install);
        mCoinTv1 = fragmentView.findViewById(R.id.tv_coin_step_1);
        mCoinTv2 = fragmentView.findViewById(R.id.tv_coin_step_2);
        mCoinTv3 = fragmentView.findViewById(R.id.tv_coin_step_3);
        mStepAction1Tv = fragmentView.findViewById(R.id.tv_step_1_action);
        mStepAction2Tv = fragmentView.findViewById(R.id.tv_step_2_action);
        mStepAction3Tv = fragmentView.findViewById(R.id.tv_step_3_action);
        mStep1Tv = fragmentView.findViewById(R.id.tv_step_1);
        mStep2Tv = fragmentView.findViewById(R.id.tv_step_2);
        mStep3Tv = fragmentView.findViewById(R.id.tv_step_3);
        mTipsTv = fragmentView.findViewById(R.id.tv_tips);
        coinIcon1 = fragmentView.findViewById(R.id.iv_step1_coin);
        coinIcon2 = fragmentView.findViewById(R.id.iv_step_2_coin);
        coinIcon3 = fragmentView.findViewById(R.id.iv_step_3_coin);
        mStepAction1Ll = fragmentView.findViewById(R.id.ll_step_1_action);
        mStepAction2Ll = fragmentView.findViewById(R.id.ll_step_2_action);
        mStepAction3Ll = fragmentView.findViewById(R.id.ll_step_3_action);
        progressButton = fragmentView.findViewById(R.id.progress_button);
        mStepAction1Ll.setOnClickListener(this);
        mStepAction2Ll.setOnClickListener(this);
        mStepAction3Ll.setOnClickListener(this);

        // The count comes from ClickGuard.randomInt(50000, 200000) each time the view is created.
        // It is not a counted value.
        mDownloadCountTv.setText(ClickGuard.randomInt(50000, 200000) + "人已下载");
        mAdTitleTv.setText(downloadAd.getTitle());
        mInstallTv.setText(StringUtils.newBuilder("下载并安装\n").append(downloadAd.getSubTitle()).toString());

        ((TextView) fragmentView.findViewById(R.id.tv_head_title))
                .setText(getString(R.string.to_ad_download_list_head_title, FlavorConfig.sCoinText));

        ((TextView) fragmentView.findViewById(R.id.tv_try_play_tips))
                .setText(getString(R.string.to_ad_download_try_play_tips, FlavorConfig.sCoinText));

        // Paints the current step onto the newly bound views. When the view is rebuilt, the step
        // kept in the field is shown again.
        setStep(step);

        //设置icon
        if (ToSdkAd.sCoinIconRes != 0) {
            coinIcon1.setImageResource(ToSdkAd.sCoinIconRes);
            coinIcon2.setImageResource(ToSdkAd.sCoinIconRes);
            coinIcon3.setImageResource(ToSdkAd.sCoinIconRes);
        }
    }

    /**
     * 当前Fragment可见时显示广告
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This fires each time the pager shows the page, so display and AD_DISPLAY are reported on
        // every visible switch.
        if (isVisibleToUser && downloadAd != null) {
            // 广告可见时显示
            ((StyleAdController) adController).display(downloadAd.getStyleAdEntity());
            reportAdStat("AD_DISPLAY");
            adManager.notifyAdShown(downloadAd);
        }
    }

    public void resumePendingClick() {
        // Only a click that the controller turned down earlier is retried.
        if (pendingClick) {
            handleAdClick();
        }
    }

    /**
     * This needs the views bound in onViewCreated, or it throws a NullPointerException. Example
     * with step 4: row 1 shows "已领取" and is disabled, row 2 shows "打开" and is selected and
     * enabled, row 3 shows "试玩", and the tip reads "还差两步就能领取完奖励哦".
     */
    public final synchronized void setStep(int step) {
        mStep1Tv.setSelected(step < 4);
        mStep2Tv.setSelected(step == 4);
        mStep3Tv.setSelected(step > 4 && step < 6);
        mStepAction1Ll.setEnabled(step < 4);
        mStepAction2Ll.setEnabled(step < 5);
        mStepAction3Ll.setEnabled(step < 6);
        mStepAction1Tv.setText(step1Exceeded ? "领取超额" : step == 1 ? "下载" :
                step == 2 ? "下载中" : step == 3 ? "安装" : "已领取");
        mStepAction1Tv.setTypeface(Typeface.defaultFromStyle(step < 4 ? Typeface.BOLD : Typeface.NORMAL));
        mStepAction2Tv.setText(step2Exceeded ? "领取超额" : step < 5 ? "打开" : "已领取");
        mStepAction2Tv.setTypeface(Typeface.defaultFromStyle(step < 5 ? Typeface.BOLD : Typeface.NORMAL));
        mStepAction3Tv.setText(step3Exceeded ? "领取超额" : step < 6 ? "试玩" : "已领取");
        mStepAction3Tv.setTypeface(Typeface.defaultFromStyle(step < 6 ? Typeface.BOLD : Typeface.NORMAL));
        mCoinTv1.setText(step1Exceeded ? "领取超额" : (step < 4 ? StringUtils.newBuilder("+").append(coinCounts.get(0)).append(FlavorConfig.sCoinText).toString() : "已获取"));
        mCoinTv1.setTypeface(Typeface.defaultFromStyle(step < 4 ? Typeface.BOLD : Typeface.NORMAL));
        mCoinTv2.setText(step2Exceeded ? "领取超额" : (step < 5 ? StringUtils.newBuilder("+").append(coinCounts.get(1)).append(FlavorConfig.sCoinText).toString() : "已获取"));
        mCoinTv2.setTypeface(Typeface.defaultFromStyle(step < 5 ? Typeface.BOLD : Typeface.NORMAL));
        mCoinTv3.setText(step3Exceeded ? "领取超额" : (step < 6 ? StringUtils.newBuilder("+").append(coinCounts.get(2)).append(FlavorConfig.sCoinText).toString() : "已获取"));
        mCoinTv3.setTypeface(Typeface.defaultFromStyle(step < 6 ? Typeface.BOLD : Typeface.NORMAL));
        coinIcon1.setVisibility(step < 4 ? View.VISIBLE : View.GONE);
        coinIcon2.setVisibility(step < 5 ? View.VISIBLE : View.GONE);
        coinIcon3.setVisibility(step < 6 ? View.VISIBLE : View.GONE);
        mTipsTv.setText(step < 4 ? "还差三步就能领取完奖励哦" :
                (step < 5 ? "还差两步就能领取完奖励哦" : (step < 6 ? "还差一步就能领取完奖励哦" : "奖励已经领取完了")));
        // The field is updated only after the views have been repainted.
        this.step = step;
        // Reaching 6 marks this page's tab as done. The cast requires the host to be
        // ToCoinDownloadAdActivity.
        if (this.step == 6) {
            ((ToCoinDownloadAdActivity) getActivity()).markTabDone(mIndex);
        }
    }

    /**
     * 更新下载进度，按百分比显示
     *
     * @param fragment fragment
     * @param progress 下载进度
     */
    public static void setProgress(ToCoinAdFragment fragment, float progress) {
        // Progress is a fraction from 0 to 1 scaled to a whole percent with truncation. For
        // example 0.375 becomes 37.
        fragment.progressButton.setProgress((int) (progress * 100.0F));
    }

    public final void requestCoin(int coin, CoinBusinessType businessType, CoinCallback callback) {
        // Each request carries ad type 4, the device id and a fresh random UUID. The result is
        // delivered to callback.
        AdStatReporter.requestCoin(4, businessType, coin,
                ToSdkAd.sDeviceId, UUID.randomUUID().toString(), "", callback);
    }

    public final void handleAdClick() {
        // Click reporting and adManager notification happen only when the controller actually
        // starts the download. A refusal keeps the click pending.
        boolean started = ((StyleAdController) adController).download(downloadAd.getStyleAdEntity());
        if (started) {
            ((StyleAdController) adController).click(downloadAd.getStyleAdEntity());
            adManager.notifyAdClicked(downloadAd);
            reportAdStat("AD_CLICK");
            pendingClick = false;
        } else {
            pendingClick = true;
        }
    }

    /**
     * 上报广告状态
     *
     * @param event event
     */
    public final void reportAdStat(String event) {
        // Requires downloadAd to be non-null. The ad type is fixed at 4.
        AdStatReporter.report(event,
                StatHelper.createAdStatInfo(String.valueOf(4), downloadAd.getStyleAdEntity()), null);
    }

    // Accessors for the listeners and coin callbacks in app.ad.callback.
    public static void setStepFor(ToCoinAdFragment fragment, int step) {
        // setStep with the same preconditions, callable from the listener and callback classes.
        fragment.setStep(step);
    }

    public static DownloadAdRewardHandler getAdManager(ToCoinAdFragment fragment) {
        return fragment.adManager;
    }

    public static ToDownloadAd getDownloadAd(ToCoinAdFragment fragment) {
        return fragment.downloadAd;
    }

    public static void reportAdStatFor(ToCoinAdFragment fragment, String event) {
        fragment.reportAdStat(event);
    }

    public static AdController getAdController(ToCoinAdFragment fragment) {
        return fragment.adController;
    }

    public static boolean isNeedCommitCoin(ToCoinAdFragment fragment) {
        return fragment.needCommitCoin;
    }

    public static List<Integer> getCoinCounts(ToCoinAdFragment fragment) {
        return fragment.coinCounts;
    }

    public static ProgressButton getProgressButton(ToCoinAdFragment fragment) {
        return fragment.progressButton;
    }

    public static LinearLayout getStep1Action(ToCoinAdFragment fragment) {
        return fragment.mStepAction1Ll;
    }

    public static void requestCoinFor(ToCoinAdFragment fragment, int coin, CoinBusinessType businessType, CoinCallback callback) {
        fragment.requestCoin(coin, businessType, callback);
    }

    public static int getCountdown1(ToCoinAdFragment fragment) {
        return fragment.step1Counter;
    }

    public static int decrementCountdown1(ToCoinAdFragment fragment) {
        // This is a post-decrement, so a counter at 1 returns 1 and is left at 0.
        return fragment.step1Counter--;
    }

    public static TextView getCoinText1(ToCoinAdFragment fragment) {
        return fragment.mCoinTv1;
    }

    public static TextView getStep1ActionText(ToCoinAdFragment fragment) {
        return fragment.mStepAction1Tv;
    }

    public static void setStep1Exceeded(ToCoinAdFragment fragment, boolean exceeded) {
        fragment.step1Exceeded = exceeded;
    }

    public static int getCountdown2(ToCoinAdFragment fragment) {
        return fragment.step2Counter;
    }

    public static int decrementCountdown2(ToCoinAdFragment fragment) {
        // Returns the value before decrementing, the same as decrementCountdown1.
        return fragment.step2Counter--;
    }

    public static TextView getCoinText2(ToCoinAdFragment fragment) {
        return fragment.mCoinTv2;
    }

    public static TextView getStep2ActionText(ToCoinAdFragment fragment) {
        return fragment.mStepAction2Tv;
    }

    public static void setStep2Exceeded(ToCoinAdFragment fragment, boolean exceeded) {
        fragment.step2Exceeded = exceeded;
    }

    public static int getCountdown3(ToCoinAdFragment fragment) {
        return fragment.step3Counter;
    }

    public static int decrementCountdown3(ToCoinAdFragment fragment) {
        // Returns the value before decrementing, the same as decrementCountdown1.
        return fragment.step3Counter--;
    }

    public static TextView getCoinText3(ToCoinAdFragment fragment) {
        return fragment.mCoinTv3;
    }

    public static TextView getStep3ActionText(ToCoinAdFragment fragment) {
        return fragment.mStepAction3Tv;
    }

    public static void setStep3Exceeded(ToCoinAdFragment fragment, boolean exceeded) {
        fragment.step3Exceeded = exceeded;
    }
}
