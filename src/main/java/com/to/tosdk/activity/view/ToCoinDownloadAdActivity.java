/*
 * Shows up to four download ads as ToCoinAdFragment pages in a ViewPager linked to an AdTabLayout.
 * The ads come from the static downloadAds list, which must be filled before the activity starts.
 * The coin list and the commit flag come from the intent and reach every page through fragment
 * arguments. A TextSwitcher cycles reward text through CoinTextSwitchTask. finish clears the
 * static list, stops the switcher and reports AD_CLOSE. The system back action is disabled, so the
 * close view is the exit on this screen.
 */
package com.to.tosdk.activity.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import ad.callback.AdCallbackHolder;
import coin.download.ad.DownloadAdRewardHandler;
import app.ad.callback.CoinTextSwitchTask;
import app.ad.callback.TextViewFactory;
import app.sdk.common.stat.AdStatReporter;
import app.common.ClickGuard;
import app.common.StatusBarUtil;

import com.lib.tosdk.R;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;
import com.to.tosdk.widget.AdTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ToCoinDownloadAdActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Shared with the fragments, which read their ad by index. It is nulled in finish, so a
     * fragment created after that closes itself.
     */
    public static List<ToDownloadAd> downloadAds;
    public CoinPagerAdapter pagerAdapter;
    public AdTabLayout tabLayout;
    public TextSwitcher rewardSwitcher;
    /**
     * Posted once in initView and removed in finish.
     */
    public Runnable switchRunnable = new CoinTextSwitchTask(this);

    public ImageView coinIcon;
    public ArrayList<Integer> coinCounts;
    public boolean needCommitCoin;

    @Override
    public void onPermissionGranted() {
        // Every page is asked, but only a page with a pending click retries it.
        for (ToCoinAdFragment fragment : pagerAdapter.fragments) {
            fragment.resumePendingClick();
        }
    }

    @Override
    public void finish() {
        super.finish();
        downloadAds = null;
        if (rewardSwitcher != null && switchRunnable != null) {
            rewardSwitcher.removeCallbacks(switchRunnable);
        }
        // 上报页面关闭
        AdStatReporter.report("AD_CLOSE",
                StatHelper.createAdStatInfo(String.valueOf(4), null), null);
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            // 用户点击关闭
            for (ToDownloadAd ad : downloadAds) {
                if (ad == null) {
                    continue;
                }
                AdCallbackHolder holder = DownloadAdRewardHandler.Holder.instance.findHolder(ad);
                if (holder != null) {
                    ((ToDownListAd.DownloadListAdInteractionListener) holder.listener).onAdClose();
                }
                break;
            }
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_activity_coin_download_ad_activtiy;
    }

    @Override
    public void initView() {
        View viewBack = findViewById(R.id.iv_back);
        StatusBarUtil.applyStatusBar(this, 0, viewBack);
        coinCounts = getIntent().getIntegerArrayListExtra("intent_key_coin_count");
        needCommitCoin = getIntent().getBooleanExtra("intent_key_need_commit_coin", false);
        // When coin transfer is needed, the server commit is forced on, whatever the intent extra
        // said.
        if (ToSdkAd.getInstance().needTransferCoin()) {
            //存在金币转换的情况下，需要后台提交金币
            needCommitCoin = true;
        }
        // Bails out before any view setup. finish here also clears downloadAds.
        if (downloadAds == null || coinCounts == null) {
            // 提前返回
            finish();
            return;
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        AdTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupViewPager(viewPager);
        // The adapter reads downloadAds in its constructor, so it must be built after the null
        // check above.
        pagerAdapter = new CoinPagerAdapter(getSupportFragmentManager(), coinCounts, needCommitCoin);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.bindAds(downloadAds);

        rewardSwitcher = findViewById(R.id.tv_random_reward);
        // This is the same view as the local tabLayout above. The field is the one markTabDone
        // uses.
        this.tabLayout = findViewById(R.id.tab_layout);
        coinIcon = findViewById(R.id.iv_coin);
        if (ToSdkAd.sCoinIconRes != 0) {
            coinIcon.setImageResource(ToSdkAd.sCoinIconRes);
        }
        ((TextView) findViewById(R.id.tv_try_play))
                .setText(getString(R.string.to_ad_download_tv_try_play, FlavorConfig.sCoinText));
        viewBack.setOnClickListener(this);
        //飞入飞出效果
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.to_anim_ad_random_reward_in);
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.to_anim_ad_random_reward_out);
        rewardSwitcher.setInAnimation(inAnim);
        rewardSwitcher.setOutAnimation(outAnim);
        rewardSwitcher.setFactory(new TextViewFactory(this));
        try {
            // post runs the switch task on the UI thread once the view is attached.
            rewardSwitcher.post(switchRunnable);
        } catch (Exception ignored) {

        }
        // 上报金币下载页面显示
        AdStatReporter.report("AD_SHOW_COIN_DOWNLOAD_PAGE",
                StatHelper.createAdStatInfo(String.valueOf(4), null), null);
    }

    /**
     * index is the fragment's mIndex, which matches its tab position.
     */
    public void markTabDone(int index) {
        tabLayout.showDoneIcon(index);
    }


    private class CoinPagerAdapter extends FragmentPagerAdapter {

        /**
         * All fragments are created up front, so onPermissionGranted can reach pages that are not
         * yet attached.
         */
        public List<ToCoinAdFragment> fragments = new ArrayList<>();

        public CoinPagerAdapter(FragmentManager fm, ArrayList<Integer> coinCounts, boolean needCommitCoin) {
            super(fm);
            // At most four pages are built. With six ads, for example, ads 4 and 5 get no page.
            int size = Math.min(downloadAds.size(), 4);
            for (int i = 0; i < size; i++) {
                // 构造各个fragment实例
                ToCoinAdFragment fragment = new ToCoinAdFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("args_index", i);
                // All pages share the same coin list instance.
                bundle.putIntegerArrayList("args_coin", coinCounts);
                bundle.putBoolean("args_need_commit_coin", needCommitCoin);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    /**
     * Accessor used by the switch task and factory classes.
     */
    public static ArrayList<Integer> getCoinCounts(ToCoinDownloadAdActivity activity) {
        return activity.coinCounts;
    }

    public static TextSwitcher getRewardSwitcher(ToCoinDownloadAdActivity activity) {
        return activity.rewardSwitcher;
    }
}
