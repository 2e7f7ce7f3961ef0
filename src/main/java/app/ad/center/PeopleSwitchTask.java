/*
 * Repeating step of the people slideshow: it shows the next image, then reposts itself 2.5 s later
 * while fewer than six images have been handed out.
 */
package app.ad.center;

import android.widget.ImageSwitcher;

public class PeopleSwitchTask implements Runnable {

    public final DownloadCenterAdView owner;

    public PeopleSwitchTask(DownloadCenterAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ImageSwitcher switcher = owner.peopleSwitcher;
        if (switcher != null) {
            switcher.setImageResource(owner.nextPeopleDrawable());
            if (owner.imageIndex < 6) {
                owner.peopleSwitcher.postDelayed(this, 2500);
            }
        }
    }
}
