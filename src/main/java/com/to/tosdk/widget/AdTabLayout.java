/*
 * Shows up to four ad tabs above a ViewPager, each with an icon, a name and a done mark, and keeps
 * the selected tab in step with the pager. onFinishInflate inflates the tab layout and fills four
 * parallel lists in slot order, so index i in adViews, adIcons, adNames and doneIcons is the same
 * tab. Tapping a tab sets the pager's current item to that index, and setupViewPager registers a
 * TabPageChangeListener and selects tab 0. bindAds fills the first slots from an ad list and makes
 * them visible, and showDoneIcon reveals one slot's done mark.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.overlay.TabPageChangeListener;
import app.common.ImageLoader;

import com.lib.tosdk.R;
import com.to.tosdk.ad.download.ToDownloadAd;

import java.util.ArrayList;
import java.util.List;

public class AdTabLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Tab roots in slot order; a tab's index here is also its pager page and its index in the
     * other three lists.
     */
    public List<View> adViews = new ArrayList<>();
    public List<ImageView> adIcons = new ArrayList<>();
    public List<TextView> adNames = new ArrayList<>();
    public List<View> doneIcons = new ArrayList<>();
    public View indicator;
    public ViewPager viewPager;

    public AdTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors give outside helpers the tab list, the indicator and tab selection.
     */
    public static List getAdViews(AdTabLayout layout) {
        return layout.adViews;
    }

    public static View getIndicator(AdTabLayout layout) {
        return layout.indicator;
    }

    public static void selectTab(AdTabLayout layout, int position) {
        layout.selectTab(position);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every lookup below needs the inflated children, so inflate must come first.
        inflate(getContext(), R.layout.to_ad_list_tab_layout, this);

        indicator = findViewById(R.id.iv_indicator);

        adViews.add(findViewById(R.id.fl_ad_1));
        adViews.add(findViewById(R.id.fl_ad_2));
        adViews.add(findViewById(R.id.fl_ad_3));
        adViews.add(findViewById(R.id.fl_ad_4));

        adIcons.add(findViewById(R.id.iv_ad_icon_1));
        adIcons.add(findViewById(R.id.iv_ad_icon_2));
        adIcons.add(findViewById(R.id.iv_ad_icon_3));
        adIcons.add(findViewById(R.id.iv_ad_icon_4));

        adNames.add(findViewById(R.id.tv_ad_name_1));
        adNames.add(findViewById(R.id.tv_ad_name_2));
        adNames.add(findViewById(R.id.tv_ad_name_3));
        adNames.add(findViewById(R.id.tv_ad_name_4));

        doneIcons.add(findViewById(R.id.iv_done_1));
        doneIcons.add(findViewById(R.id.iv_done_2));
        doneIcons.add(findViewById(R.id.iv_done_3));
        doneIcons.add(findViewById(R.id.iv_done_4));

        // Only the tab roots get this click listener, which is why onClick can map the clicked
        // view back to its page with indexOf.
        for (View view : adViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is cut into eight half-tab parts: width 800 gives perPart 100, and a 40 px
        // indicator gets leftMargin 80, so its centre sits at 100, the middle of the first
        // quarter.
        int perPart = getMeasuredWidth() / (adViews.size() * 2);
        int indicatorWidth = indicator.getMeasuredWidth();
        MarginLayoutParams params = (MarginLayoutParams) indicator.getLayoutParams();
        params.leftMargin = perPart - indicatorWidth / 2;
        // The margin change takes effect only after a new layout pass.
        indicator.requestLayout();
    }

    /**
     * Needs onFinishInflate to have run, since selectTab(0) walks adViews.
     */
    public void setupViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        selectTab(0);
    }

    public final void selectTab(int position) {
        for (View view : adViews) {
            // Only the tab whose index equals position is selected; a position outside 0..3 leaves
            // none selected.
            view.setSelected(adViews.indexOf(view) == position);
        }
    }

    /**
     * A null or empty list changes nothing. At most four ads are shown: with six ads only the
     * first four are bound, and slots past the list size keep their current content and
     * visibility.
     */
    public void bindAds(List<ToDownloadAd> styleAdList) {
        if (styleAdList == null || styleAdList.size() < 1) {
            return;
        }
        int size = Math.min(styleAdList.size(), 4);
        for (int i = 0; i < size; i++) {
            ToDownloadAd ad = styleAdList.get(i);
            new ImageLoader().loadBitmapAlt(adIcons.get(i), ad.getIconUrl());
            adNames.get(i).setText(ad.getSubTitle());
            adViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    public void showDoneIcon(int index) {
        // Only indexes past the last slot are filtered out here.
        if (index > doneIcons.size() - 1) {
            return;
        }
        doneIcons.get(index).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // indexOf gives the tab's slot, used directly as the page number; viewPager must have been
        // set by setupViewPager before any tap.
        viewPager.setCurrentItem(adViews.indexOf(view));
    }
}
