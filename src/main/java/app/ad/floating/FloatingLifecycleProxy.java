/*
 * Registered as activity lifecycle callbacks, it reacts only to resumes. On each resume it tells
 * the given FloatingButtonManager to show its buttons when the shared AdInstallManager instance
 * holds at least one ad, and to hide them otherwise; the other callbacks do nothing.
 */
package app.ad.floating;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ad.download.AdInstallManager;

/**
 * Shows or hides an activity's floating button as it comes back, by whether installable ads are kept.
 */
public class FloatingLifecycleProxy implements Application.ActivityLifecycleCallbacks {
    public final FloatingButtonManager manager;

    public FloatingLifecycleProxy(FloatingButtonManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The check is repeated on every resume, so buttons hidden while the list was empty come
        // back once an ad is added and an activity resumes.
        manager.setButtonsVisible(AdInstallManager.Holder.INSTANCE.ads.size() > 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
