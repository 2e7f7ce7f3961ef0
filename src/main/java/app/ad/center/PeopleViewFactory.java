/*
 * Creates the plain ImageViews that the download card's ImageSwitcher flips between, using the
 * tips text's context, so bindViews must have run first.
 */
package app.ad.center;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class PeopleViewFactory implements ViewSwitcher.ViewFactory {

    public final DownloadCenterAdView owner;

    public PeopleViewFactory(DownloadCenterAdView owner) {
        this.owner = owner;
    }

    @Override
    public View makeView() {
        return new ImageView(owner.downloadTipsText.getContext());
    }
}
