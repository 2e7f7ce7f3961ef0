/*
 * Centre card variant with a star-rating image and a rater count. Both are chosen at random once
 * per bindViews, so rebinding data keeps them, and bindData adds a ±5 degree button wobble.
 */
package app.ad.center;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.RandomUtils;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.Random;

public class StarRatingCenterAdView extends BaseCenterAdView {

    public ImageView starIcon;
    public TextView userCountText;

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_center_layout_2;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        starIcon = view.findViewById(R.id.iv_starts);
        userCountText = view.findViewById(R.id.tv_peoples);

        Random random = new Random();
        // nextInt(2) yields 0 or 1 with even odds, which picks the full-star or the half-star
        // image.
        int i = random.nextInt(2);
        starIcon.setImageResource(i == 0 ?
                R.drawable.to_icon_all_start :
                R.drawable.to_icon_half_start);

        // The count is a random number in the 10000 to 100000 range, followed by a fixed text
        // suffix.
        int amount = RandomUtils.randomInRange(10000, 100000);
        userCountText.setText(amount + "位用户评分");
    }

    @Override
    public void bindData(StyleAdEntity ad) {
        super.bindData(ad);

        rotateActionButton(5);
    }
}
