/*
 * Centre card variant with a download-count line and an ImageSwitcher that cycles through six
 * people images. bindData fills the count, wires the switcher's factory and animations, shows the
 * first image and posts PeopleSwitchTask, which advances the image every 2.5 s. clear removes that
 * pending task along with the base animations. imageIndex is the counter shared by
 * nextPeopleDrawable and the task.
 */
package app.ad.center;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import app.common.ClickGuard;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;

public class DownloadCenterAdView extends BaseCenterAdView {

    public TextView downloadTipsText;

    public ImageSwitcher peopleSwitcher;
    /**
     * Counts the images handed out so far; it is never reset, so it keeps growing across binds.
     */
    public int imageIndex;

    public Runnable rotateTask = new PeopleSwitchTask(this);

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_center_layout;
    }

    @DrawableRes
    public final int nextPeopleDrawable() {
        // Maps the counter onto six images: index 7 gives 7 % 6 = 1, the second image, and leaves
        // the counter at 8. The default branch is reached only if the counter has gone negative.
        int i = imageIndex % 6;
        ++imageIndex;
        switch (i) {
            case 0:
                return R.drawable.to_image_download_people0;
            case 1:
                return R.drawable.to_image_download_people1;
            case 2:
                return R.drawable.to_image_download_people2;
            case 3:
                return R.drawable.to_image_download_people3;
            case 4:
                return R.drawable.to_image_download_people4;
            case 5:
                return R.drawable.to_image_download_people5;
            default:
                return R.drawable.to_image_download_people0;
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (peopleSwitcher != null) {
            // Removing the pending PeopleSwitchTask post stops the image cycle along with the
            // card.
            peopleSwitcher.removeCallbacks(rotateTask);
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        downloadTipsText = view.findViewById(R.id.center_download_tips_tv);
        peopleSwitcher = view.findViewById(R.id.center_download_people);
    }

    @Override
    public void bindData(StyleAdEntity ad) {
        super.bindData(ad);

        // Unlike the base class, this reads ad directly, so data must be non-null here. The shown
        // number is random, not taken from the entity.
        downloadTipsText.setText(downloadTipsText.getContext().getString(
                ad.mAdType == StyleAdEntity.AD_TYPE.APP
                        ? R.string.to_download_tips : R.string.to_download_tips2,
                ClickGuard.randomInt(10000, 100000)));

        // The factory has to be set before setImageResource, because ImageSwitcher shows its
        // images in the views the factory creates.
        peopleSwitcher.setFactory(new PeopleViewFactory(this));
        peopleSwitcher.setInAnimation(
                AnimationUtils.loadAnimation(peopleSwitcher.getContext(), R.anim.to_anim_ad_center_people_in));
        peopleSwitcher.setOutAnimation(
                AnimationUtils.loadAnimation(peopleSwitcher.getContext(), R.anim.to_anim_ad_center_people_out));
        peopleSwitcher.setImageResource(nextPeopleDrawable());
        peopleSwitcher.postDelayed(rotateTask, 2500);

        rotateActionButton(5);
    }
}
