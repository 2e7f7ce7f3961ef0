/*
 * Keeps an AdTabLayout's indicator in step with a ViewPager. Scrolling slides the indicator
 * continuously, and selecting a page selects the matching tab.
 */
package app.ad.overlay;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.to.tosdk.widget.AdTabLayout;

public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final AdTabLayout tabLayout;

    public TabPageChangeListener(AdTabLayout layout) {
        this.tabLayout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View indicatorView = AdTabLayout.getIndicator(this.tabLayout);
        //fraction表示锚点位置,的偏移移动的比例，比如1.x,2.x
        float transX = (position + positionOffset)
                * tabLayout.getMeasuredWidth() / AdTabLayout.getAdViews(tabLayout).size();
        // Each tab is the layout width divided by the number of ad views. With 1080 px, 3 tabs,
        // position 1 and offset 0.5, the indicator moves 1.5 × 360 = 540 px.
        indicatorView.setTranslationX(transX);
    }

    @Override
    public void onPageSelected(int position) {
        AdTabLayout.selectTab(this.tabLayout, position);
    }

}
