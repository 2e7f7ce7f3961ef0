/*
 * Centre card variant with no extra views; after the base binding it gives the action button a
 * smaller ±2 degree wobble.
 */
package app.ad.center;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;

public class SimpleCenterAdView extends BaseCenterAdView {

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_center_layout_4;
    }

    @Override
    public void bindData(StyleAdEntity ad) {
        super.bindData(ad);

        rotateActionButton(2);
    }
}
