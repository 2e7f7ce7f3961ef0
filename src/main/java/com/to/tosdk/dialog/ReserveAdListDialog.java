/*
 * Shows a full-screen dialog that lists reserve ads three per page, with a coin total in the title
 * and an optional pulsing finger guide. showReserveAds fills the static reserveAds list from the
 * install manager, capped by a daily count, and then adds a new dialog under the tag
 * "reserve_ad_list". onCreate and onViewCreated read that list, so it must be filled before the
 * dialog is added. The dialog registers a coin listener and a download listener with
 * GlobalAdListeners for its lifetime. refreshForAd, also reachable through the static
 * refreshDialog, re-sorts the list and updates the title and finger when a listed ad changes.
 * Dismissing finishes the host activity when a dismiss listener was set.
 */
package com.to.tosdk.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ShowCountUtils;
import ads.config.AdConfigManager;
import app.ad.dialog.ReserveListActivityCallback;
import app.ad.dialog.ReserveAdClickHandler;
import app.ad.dialog.ReserveListDownloadListener;
import app.ad.dialog.ReserveListCoinListener;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.reserve.adapter.ReserveAdAdapter;
import app.reserve.adapter.TaskStatusComparator;
import ad.download.AdInstallManager;
import ad.download.GlobalAdListeners;
import app.sdk.common.stat.AdStatReporter;

import com.lib.tosdk.R;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.download.GlobalDownloadListener;
import com.to.tosdk.widget.RipperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReserveAdListDialog extends DialogFragment implements View.OnClickListener {
    public RecyclerView adRecycler;
    public TextView switchPageView;
    public ImageView moreView;
    public TextView titleView;
    public TextView subtitleView;
    public ReserveAdAdapter adapter;
    /**
     * Both listeners are built with this dialog at field initialisation, but they receive events
     * only after onCreate registers them.
     */
    public GlobalDownloadListener downloadListener = new ReserveListDownloadListener(this);
    public GlobalCoinRewardListener coinRewardListener = new ReserveListCoinListener(this);
    /**
     * Sum of coinCount over reserveAds, computed once in onCreate. It is not recomputed if the
     * list changes afterwards.
     */
    public int coinTotal;
    public ImageView fingerView;
    public FrameLayout fingerLayout;
    public RipperView ripperView;
    /**
     * Built lazily on the first onViewCreated with the finger guide on, then reused if the view is
     * recreated.
     */
    public ScaleAnimation pulseAnimation;
    public DismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.to_dialog_reserve_ad_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removal in onDestroy. Without that removal the global
        // listener lists would keep calling into this dialog after it is destroyed.
        GlobalAdListeners.coinRewardListeners.add(coinRewardListener);
        GlobalAdListeners.addDownloadListener(downloadListener);
        // Every item is cast to AdHolder to read its coin count. Example: coin counts of 10, 20
        // and 30 give coinTotal 60, which goes into the title in onViewCreated.
        for (AdItem reserveAd : reserveAds) {
            coinTotal += ((AdHolder) reserveAd).coinCount;
        }
        AdStatReporter.report("AD_SHOW_RESERVE_AD_LIST", StatHelper.createAdStatInfo("3", null, "3"), null);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Window window = getDialog().getWindow();
        // The transparent background and MATCH_PARENT size make the dialog window cover the whole
        // screen, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView goes through getView(), which is non-null from this callback onward, so these
        // lookups cannot move earlier.
        adRecycler = findView(R.id.rcv);
        switchPageView = findView(R.id.tv_switch_page);
        moreView = findView(R.id.iv_more);

        titleView = findView(R.id.tv_title);
        subtitleView = findView(R.id.tv_subtitle);
        fingerView = findView(R.id.iv_finger);
        fingerLayout = findView(R.id.fl_finger);
        ripperView = findView(R.id.ripper);
        // With three or fewer ads everything fits on one page, so both paging controls are hidden.
        if (reserveAds.size() <= 3) {
            moreView.setVisibility(View.GONE);
            switchPageView.setVisibility(View.GONE);
        }

        adRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReserveAdAdapter(reserveAds, getContext());
        adRecycler.setAdapter(adapter);
        // The click handler is given this dialog, so item clicks can reach the dialog's public
        // fields.
        adapter.clickListener = new ReserveAdClickHandler(this);
        switchPageView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        findView(R.id.v_close).setOnClickListener(this);
        // The configured format string receives an int and then a string, so its placeholders must
        // take them in that order.
        titleView.setText(String.format(AdConfigManager.sConfig.reserveTitleFormat, coinTotal, FlavorConfig.sCoinText));
        subtitleView.setText(AdConfigManager.sConfig.reserveSubtitle);

        // The finger guide runs only when the coin-video guide flag is on. Otherwise fingerLayout
        // keeps its layout visibility.
        if (AdConfigManager.isCoinVideoGuideFingerOn()) {
            if (pulseAnimation == null) {
                // Scales from 110% to 90% about the centre over 500 ms, and reverses without end,
                // so one full pulse takes one second.
                pulseAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
                pulseAnimation.setDuration(500L);
                pulseAnimation.setRepeatMode(Animation.REVERSE);
                pulseAnimation.setRepeatCount(Animation.INFINITE);
            }

            fingerView.startAnimation(pulseAnimation);
            ripperView.startRipple();
            fingerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The text switch and the more icon both advance the page.
        if (v.getId() == R.id.tv_switch_page || v.getId() == R.id.iv_more) {
            // three ads per page; wraps around to the first page
            if (adapter.adList.size() / 3 != 0) {
                // The page count is size / 3: the adapter pads more than three ads to a multiple
                // of three. The guard above keeps this from dividing by zero when fewer than three
                // ads are listed. With 4 to 6 ads the pages cycle 0, 1, 0.
                adapter.currentPage = (adapter.currentPage + 1) % (adapter.adList.size() / 3);
                adapter.notifyDataSetChanged();
            }
            // Visibility is re-evaluated even when the page did not change, so it always matches
            // the page now shown.
            fingerLayout.setVisibility(isCurrentPageClaimable() ? View.VISIBLE : View.INVISIBLE);
        } else if (v.getId() == R.id.v_close) {
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Looks only at the first ad of the current page, at index currentPage * 3, so page 1 checks
     * index 3. It returns false when that index is past the end of the list. It returns true only
     * if that ad is neither ACTIVATED nor EMPTY and the finger guide flag is on.
     */
    public final boolean isCurrentPageClaimable() {
        int firstIndex = adapter.currentPage * 3;
        AdItem item = adapter.adList.size() > firstIndex ? adapter.adList.get(firstIndex) : null;
        if (item == null) {
            return false;
        }
        AdState state = ((AdHolder) item).state;
        return state != AdState.AD_STATE_ACTIVATED && state != AdState.AD_STATE_EMPTY && AdConfigManager.isCoinVideoGuideFingerOn();
    }

    /**
     * T is inferred from the variable the result is assigned to, so each call site picks the view
     * type.
     */
    public final <T extends View> T findView(@IdRes int id) {
        return getView().findViewById(id);
    }

    /**
     * Static, so it is shared between showReserveAds and every dialog instance. Each
     * showReserveAds call clears it and refills it.
     */
    public static List<AdItem> reserveAds = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalAdListeners.coinRewardListeners.remove(coinRewardListener);
        GlobalAdListeners.removeDownloadListener(downloadListener);
    }

    /**
     * Returns early unless the ad's unique code equals the code of some reserve ad. equals is
     * called on the incoming ad's code, so that code must be non-null.
     */
    public final void refreshForAd(ToBaseAd ad) {
        boolean hasAd = false;
        for (AdItem reserveAd : reserveAds) {
            if (ad.getAdUniqueCode().equals(reserveAd.getAdUniqueCode())) {
                hasAd = true;
                break;
            }
        }
        if (!hasAd) {
            return;
        }
        // Sorting reorders adapter.adList by task status, and notifyDataSetChanged then redraws
        // every row in the new order.
        Collections.sort(adapter.adList, new TaskStatusComparator(adapter));
        adapter.notifyDataSetChanged();


        // This runs after the sort and overwrites the coin title once every reserve ad (padding
        // aside) is ACTIVATED.
        boolean activatedAll = true;
        for (AdItem reserveAd : reserveAds) {
            AdState adState = ((AdHolder) reserveAd).state;
            if (adState != AdState.AD_STATE_ACTIVATED && adState != AdState.AD_STATE_EMPTY) {
                activatedAll = false;
                break;
            }
        }
        if (activatedAll) {
            titleView.setText("任务都完成了，下次再来哟~");
            //所有都完成了
        }
        // Recomputed after the sort because the sort can change which ad is first on the current
        // page.
        fingerLayout.setVisibility(isCurrentPageClaimable() ? View.VISIBLE : View.INVISIBLE);

        boolean canEndAnimate = true;
        for (AdItem reserveAd : reserveAds) {
            AdState state = ((AdHolder) reserveAd).state;
            if (state != AdState.AD_STATE_ACTIVATED && state != AdState.AD_STATE_EMPTY) {
                canEndAnimate = false;
                break;
            }
        }
        // Runs after the visibility set above, so GONE wins once every reserve ad is ACTIVATED or
        // EMPTY, and the pulse and ripple stop.
        if (canEndAnimate) {
            fingerView.clearAnimation();
            ripperView.stopRipple();
            fingerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors that take the dialog explicitly, giving outside callers its adapter and its
     * refresh logic.
     */
    public static ReserveAdAdapter getAdapter(ReserveAdListDialog dialog) {
        return dialog.adapter;
    }

    public static void refreshDialog(ReserveAdListDialog dialog, ToBaseAd ad) {
        dialog.refreshForAd(ad);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            ((ReserveListActivityCallback) dismissListener).activity.finish();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Takes at most count ads from the install manager's list, in list order. When that leaves the
     * list empty, nothing is shown and the host activity is finished.
     */
    public static void showReserveAds(AppCompatActivity activity, DismissListener dismissListener) {
        List<AdItem> ads = AdInstallManager.Holder.INSTANCE.ads;
        reserveAds.clear();
        // The cap comes from a stored count with the configured daily value as its default.
        // Example: with a cap of 5 and 8 ads, the first 5 are taken; with 3 ads, all 3 are taken.
        int count = ShowCountUtils.readCount("to_sdk_reserve_ad_count_pre_day",
                AdConfigManager.sConfig.reserveAdCountPerDay);
        if (ads.size() > count) {
            reserveAds.addAll(ads.subList(0, count));
        } else {
            reserveAds.addAll(ads);
        }
        if (reserveAds.size() == 0) {
            activity.finish();
            return;
        }
        ReserveAdListDialog adListDialog = new ReserveAdListDialog();
        // A null listener leaves the field null, so dismissing then does not finish the activity.
        if (dismissListener != null) {
            adListDialog.setDismissListener(dismissListener);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A list the activity restored (after a rotation) has no dismiss listener: this one replaces it.
        Fragment restored = fragmentManager.findFragmentByTag("reserve_ad_list");
        if (restored != null) {
            fragmentTransaction.remove(restored);
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        fragmentTransaction.add(adListDialog, "reserve_ad_list").commitAllowingStateLoss();
    }

    /**
     * Carries no methods. onDismiss uses it only through its cast to ReserveListActivityCallback.
     */
    public interface DismissListener {
    }
}
