/*
 * Contract for a centre ad card: layout id, view binding, ad data binding and animation teardown.
 */
package app.ad.center;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.tmsdk.module.ad.StyleAdEntity;

public interface CenterAdView {

    @LayoutRes
    int getLayoutId();

    void bindViews(View view);

    void bindData(StyleAdEntity entity);

    void clear();
}
