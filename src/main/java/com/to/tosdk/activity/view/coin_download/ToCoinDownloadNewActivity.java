/*
 * Shows a wall of download ads that earn coins. The static currentAdList must be set before the
 * activity starts; it is laid out in a RecyclerView through AdListAdapter, five ads per page, and
 * every ad gets the shared download listener. The activity counts activated ads against the total
 * to show a finish tip, and it animates a guide finger while the first ad on the current page
 * still needs action. It also lets the user switch pages, and static helpers give the listener and
 * handler classes access to its state. On finish, ads still downloading are handed to
 * AdInstallManager, every ad task is released and currentAdList is cleared.
 */
package com.to.tosdk.activity.view.coin_download;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.StatusBarUtil;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import coin.download.ad.list.AdDownloadEventListener;
import coin.download.ad.list.AdListAdapter;
import coin.download.ad.list.AdCommitListener;
import coin.download.ad.list.DownloadAdClickHandler;
import coin.download.list.NewDownloadRewardHandler;
import ad.download.AdInstallManager;
import app.ad.model.AdHolder;
import ad.callback.AdCallbackHolder;
import ads.config.AdConfigManager;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.BaseAdActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;
import com.to.tosdk.dialog.DownloadAdNewDialog;
import com.to.tosdk.widget.RipperView;

import app.sdk.common.stat.AdStatReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre/>
 * 新版广告墙
 */
public class ToCoinDownloadNewActivity extends BaseAdActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView subBannerView;
    public TextView adCountView;
    public RecyclerView recyclerView;
    public TextView changeListView;

    /**
     * totalAdCount is fixed in initView(). finishedAdCount starts from the ads already activated
     * and is raised through incrementFinishedCount().
     */
    public int totalAdCount;
    public int finishedAdCount;

    /**
     * Shared instance whose holders map is keyed by each ad's unique code; finish removes this
     * page's entries from it.
     */
    public NewDownloadRewardHandler downloadManager = NewDownloadRewardHandler.Holder.instance;
    public AdListAdapter adListAdapter;

    /**
     * One listener instance is registered on every ad in initView.
     */
    public AdController.AdEventCallback<StyleAdEntity> downloadListener = new AdDownloadEventListener(this);
    public DownloadAdNewDialog.AdCompletionCallback dialogListener = new AdCommitListener(this);

    public static boolean hasStoragePermission(ToCoinDownloadNewActivity activity) {
        return activity.checkStoragePermission();
    }

    public static DownloadAdNewDialog.AdCompletionCallback getDialogListener(ToCoinDownloadNewActivity activity) {
        return activity.dialogListener;
    }

    public static void updateFinishTips(ToCoinDownloadNewActivity activity) {
        // The tip replaces the count text only when every ad is finished, for example 6 of 6;
        // otherwise the text is left as it was.
        if (activity.totalAdCount == activity.finishedAdCount) {
            activity.adCountView.setText(activity.getString(R.string.to_coin_download_ad_finish_tips));
        }
    }

    public static NewDownloadRewardHandler getDownloadManager(ToCoinDownloadNewActivity activity) {
        return activity.downloadManager;
    }

    public static AdListAdapter getAdListAdapter(ToCoinDownloadNewActivity activity) {
        return activity.adListAdapter;
    }

    public static boolean shouldShowFinger(ToCoinDownloadNewActivity activity) {
        return activity.shouldShowFingerForPage();
    }

    public static FrameLayout getFingerContainer(ToCoinDownloadNewActivity activity) {
        return activity.fingerContainer;
    }

    public static void hideFinger(ToCoinDownloadNewActivity activity) {
        activity.hideFingerAnimation();
    }

    /**
     * Post-increment, so it returns the count from before the increase: a count of 3 gives back 3
     * and leaves 4.
     */
    public static int incrementFinishedCount(ToCoinDownloadNewActivity activity) {
        return activity.finishedAdCount++;
    }

    public static ToDownloadAdNew lookupAdByEntity(ToCoinDownloadNewActivity activity, StyleAdEntity entity) {
        return activity.lookupAdByEntity(entity);
    }

    /**
     * Compares the entity's hashCode with each ad's entity and returns the first match, or null
     * when none matches. entity and currentAdList must be non-null, since hashCode and getAdList
     * are called on them.
     */
    public final ToDownloadAdNew lookupAdByEntity(StyleAdEntity entity) {
        for (ToDownloadAdNew ad : currentAdList.getAdList()) {
            if (ad.getStyleAdEntity() != null && ad.getStyleAdEntity().hashCode() == entity.hashCode()) {
                return ad;
            }
        }

        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_activity_coin_download_new;
    }

    // 当前正在展示广告墙
    public static ToDownloadListAdNew currentAdList;
    /**
     * Built once in initView and reused; hideFingerAnimation clears it from the finger view.
     */
    public ScaleAnimation fingerAnimation;
    // 手指
    public ImageView fingerView;
    // 涟漪动画
    public RipperView ripperView;
    /**
     * Shown or hidden as a whole for the finger and the ripple. Page switches toggle it between
     * VISIBLE and INVISIBLE, while hideFingerAnimation sets it to GONE.
     */
    public FrameLayout fingerContainer;
    public ImageView coinIconView;

    @Override
    public void initView() {
        // Status bar styling comes before the empty-list check, so it runs even for a page that
        // closes at once.
        StatusBarUtil.applyStatusBar(this, 0, findViewById(R.id.ll_header));

        // Nothing to show without a non-empty list. finish then skips its per-ad loop and clears
        // currentAdList.
        if (currentAdList == null || currentAdList.getAdList() == null || currentAdList.getAdList().size() == 0)  {
            finish();
            return;
        }

        totalAdCount = currentAdList.getAdList().size();
        findViewById(R.id.iv_back).setOnClickListener(this);
        coinIconView = findViewById(R.id.iv_coin);
        // Zero means no custom coin icon is set, so the layout's default image stays.
        if (ToSdkAd.sCoinIconRes != 0) {
            coinIconView.setImageResource(ToSdkAd.sCoinIconRes);
        }
        titleView = findViewById(R.id.tv_title);
        subBannerView = findViewById(R.id.tv_sub_banner);
        adCountView = findViewById(R.id.tv_ad_count);
        recyclerView = findViewById(R.id.recycler_view);
        changeListView = findViewById(R.id.tv_change_ad_list);
        fingerView = findViewById(R.id.iv_finger);
        fingerContainer = findViewById(R.id.fl_finger);
        ripperView = findViewById(R.id.ripper);
        changeListView.setOnClickListener(this);

        // The adapter must exist before shouldShowFingerForPage below, which reads its ads and
        // page.
        adListAdapter = new AdListAdapter(currentAdList.getAdList(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adListAdapter);

        titleView.setText(getString(R.string.to_coin_download_title, FlavorConfig.sCoinText));
        subBannerView.setText(getString(R.string.to_coin_download_sub_banner, FlavorConfig.sCoinText));
        adCountView.setText(getString(R.string.to_coin_download_ad_count));

        adListAdapter.actionListener = new DownloadAdClickHandler(this);

        // Both the config switch and the first ad on the current page must allow the guide. The
        // animation scales between 1.1 and 0.9 around the view's centre, 500 ms each way,
        // reversing forever.
        if (AdConfigManager.isCoinVideoGuideFingerOn() && shouldShowFingerForPage()) {
            if (fingerAnimation == null) {
                fingerAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                fingerAnimation.setDuration(500);
                fingerAnimation.setRepeatMode(ScaleAnimation.REVERSE);
                fingerAnimation.setRepeatCount(ScaleAnimation.INFINITE);
            }

            fingerView.startAnimation(fingerAnimation);
            ripperView.startRipple();
            fingerContainer.setVisibility(View.VISIBLE);
        }

        // Stays true while every ad has an ACTIVATED state, and only ACTIVATED ads are counted.
        // For example, states NORMAL, ACTIVATED, DOWNLOADING give finishedAdCount 1 and the flag
        // false.
        boolean allAdsActivated = true;
        for (ToDownloadAdNew ad : currentAdList.getAdList()) {
            // Registering here routes each ad's later state changes to this activity's listener.
            ad.registerAdListener(downloadListener);
            if (ad.getAdState() == AdState.AD_STATE_ACTIVATED) {
                if (ad.getAdState() != null && ad.getAdState() == AdState.AD_STATE_ACTIVATED) {
                    finishedAdCount++;
                }
            } else {
                allAdsActivated = false;
            }
        }

        // When every ad is already activated, the finish tip replaces the count text at once.
        if (allAdsActivated) {
            adCountView.setText(getString(R.string.to_coin_download_ad_finish_tips));
        }

        // 只有一页
        if (totalAdCount <= 5) {
            // Five or fewer ads fit on one page, so the switch button is hidden.
            changeListView.setVisibility(View.GONE);
        }

        // Reports the page show with this page's ad source and no entity.
        AdStatReporter.report("AD_SHOW_CPA_PAGE", StatHelper.createAdStatInfo(String.valueOf(getAdSource()), null), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The first non-null ad is used to find the callback holder. If every entry is null,
            // the close callback and the AD_CLOSE report are skipped, but the page still finishes.
            ToDownloadAdNew ad = null;
            for (ToDownloadAdNew listAd : currentAdList.getAdList()) {
                if (listAd == null)
                    continue;

                ad = listAd;
                break;
            }

            if (ad != null) {
                AdCallbackHolder holder = downloadManager.findHolder(ad);
                if (holder != null) {
                    ((ToDownloadListAdNew.DownloadListNewListener) holder.listener).onAdClose();
                }
                AdStatReporter.report("AD_CLOSE", StatHelper.createAdStatInfo(String.valueOf(getAdSource()), null), null);
            }

            finish();
        } else if (v.getId() == R.id.tv_change_ad_list) {
            // The adapter pads more than 5 ads to a multiple of 5, so 12 ads (15 once padded) give 3
            // pages and page cycles 0, 1, 2, 0. With fewer than 5 ads the result is 0 and the page
            // is left unchanged, which also avoids a modulo by zero.
            int totalPages = adListAdapter.ads.size() / 5;
            if (totalPages != 0) {
                adListAdapter.page = (adListAdapter.page + 1) % totalPages;
                adListAdapter.notifyDataSetChanged();
            }

            // After a page change the guide follows the first ad of the new page; INVISIBLE keeps
            // the container's layout space.
            fingerContainer.setVisibility(shouldShowFingerForPage() ? View.VISIBLE : View.INVISIBLE);

            // Both the switch click and the new page's display are reported, even when the page
            // number did not change.
            AdStatReporter.report("AD_CLICK_CPA_SWITCH_PAGE", StatHelper.createAdStatInfo(String.valueOf(getAdSource()), null), null);
            AdStatReporter.report("AD_DISPLAY_CPA_SWITCH_PAGE", StatHelper.createAdStatInfo(String.valueOf(getAdSource()), null), null);
        }
    }

    /**
     * A grant triggers no follow-up action on this page.
     */
    @Override
    public void onPermissionGranted() {

    }

    public final boolean checkStoragePermission() {
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> lacks = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            lacks.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (lacks.size() == 0) {
            return true;
        }

        String[] permissions = new String[lacks.size()];
        lacks.toArray(permissions);
        // The request uses code 999, and the method returns false at once. The user's answer
        // arrives later and asynchronously, so the caller cannot proceed on this call.
        requestPermissions(permissions, 999);

        return false;
    }

    @Override
    public void finish() {
        // Per-ad cleanup runs after super.finish.
        super.finish();

        if (currentAdList != null && currentAdList.getAdList() != null) {
            for (ToDownloadAdNew ad : currentAdList.getAdList()) {
                // An ad still downloading is handed to AdInstallManager with its controller's file
                // path, download id and coin count, so the download outlives the page.
                if (ad.getAdState() == AdState.AD_STATE_DOWNLOADING) {
                    AdInstallManager.Holder.INSTANCE.addAd(new AdHolder(ad.getStyleAdEntity(),
                            ad.getAdState(),
                            getAdSource(),
                            ((StyleAdController) ad.getAdTask()).getFilePath(),
                            ((StyleAdController) ad.getAdTask()).downloadId,
                            ad.getAdUniqueCode(),
                            ad.getCoinCount(),
                                    false));
                }

                // Every ad's task is released whatever its state, after any handover above has
                // read its file path and download id.
                ad.releaseAdTask();

                if (ad.getStyleAdEntity() != null)
                    downloadManager.holders.remove(ad.getAdUniqueCode());
            }
        }

        // Clearing the static list means a later start without a fresh list finishes immediately
        // in initView.
        currentAdList = null;
    }

    /**
     * Reports the given action with this page's ad source and the given entity.
     */
    public static void reportAdStat(ToCoinDownloadNewActivity activity, String actionString, StyleAdEntity entity) {
        AdStatReporter.report(actionString, StatHelper.createAdStatInfo(String.valueOf(activity.getAdSource()), entity), null);
    }

    public final boolean shouldShowFingerForPage() {
        ToDownloadAdNew ad = null;
        int adCount = adListAdapter.ads.size();
        // The first ad of a page sits at index page*5, so page 2 starts at index 10. If the list
        // is shorter, there is no ad and the result is false.
        int firstIndex = adListAdapter.page * 5;

        if (adCount > firstIndex) {
            ad = adListAdapter.ads.get(firstIndex);
        }

        // True only when that ad is neither ACTIVATED nor EMPTY and the guide finger config is on.
        return ad != null && (ad.getAdState() != AdState.AD_STATE_ACTIVATED && ad.getAdState() != AdState.AD_STATE_EMPTY)  && AdConfigManager.isCoinVideoGuideFingerOn();
    }

    public final void hideFingerAnimation() {
        // The finger is hidden only when every ad is ACTIVATED or EMPTY; a single ad in any other
        // state keeps it running.
        boolean enableHideFinger = true;
        for (ToDownloadAdNew ad : currentAdList.getAdList()) {
            if (ad.getAdState() != AdState.AD_STATE_ACTIVATED && ad.getAdState() != AdState.AD_STATE_EMPTY) {
                enableHideFinger = false;
            }
        }

        if (enableHideFinger) {
            fingerView.clearAnimation();
            ripperView.stopRipple();
            fingerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Serves as the source in this page's stat reports and in the AdHolder handed over in finish.
     */
    public int getAdSource() {
        // 金币下载
        return 6;
    }

}
