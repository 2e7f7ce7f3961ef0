package com.drarotia.game.tosdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarotia.game.GameTestBase;
import com.drarotia.server.ToSdkServer;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import ads.config.AdConfigManager;
import app.common.ClickGuard;
import app.common.SharedPrefsHelper;
import app.sdk.common.stat.AdStatReporter;
import sdk.core.base.config.AdConfig;


/** The ToSdk library example, with the SDK's statics reset before each test and its buttons at hand. */
public abstract class ToSdkTestBase extends GameTestBase {
    protected ToSdkExampleActivity example;

    /** Runs before each class's own @Before, which adds its resets and then opens the example. */
    @Before
    public void resetToSdk() {
        // The last test's requests still in flight deliver to the main looper now, not into this test.
        waitFor("the last test's requests", () -> AdStatReporter.client == null
                || AdStatReporter.client.dispatcher().runningCallsCount() == 0);
        // Drains the main looper so any late callback runs before the log and the statics are
        // reset.
        idle();
        ShadowLog.clear();
        SharedPrefsHelper.cache.clear();
        ToSdkAd.sIsInitSucc = false;
        TLog.IS_SHOW_LOG = true;
        // A new AdConfig drops whatever config an earlier Init fetched, so a test that waits for
        // config sees this run's fetch.
        AdConfigManager.sConfig = new AdConfig();
    }

    /** Opens a new example screen. */
    protected void openExample() {
        example = Robolectric.buildActivity(ToSdkExampleActivity.class).setup().get();
    }

    /** The example's button with this text. */
    protected Button button(String text) {
        // The content view's first child is the layout the example passed to setContentView; only
        // its direct children are searched.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the example's button with this text. */
    protected void click(String text) {
        button(text).performClick();
        // Runs work posted to the main looper, so a click's effects show before the test asserts.
        idle();
    }

    /** A user's tap, past the SDK's guard against rapid repeats (which reads the wall clock, not the looper's). */
    protected static void tap(View view) {
        // A lastClickTime of 0 makes the guard see a long gap since the last click, whatever the
        // wall clock reads.
        ClickGuard.lastClickTime = 0;
        view.performClick();
        idle();
    }

    /** The text of the text view with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the stand-in server took a post to path whose body holds part. */
    protected static void waitReport(String path, String part) {
        waitFor(path + " " + part, () -> {
            // The list is streamed under its own lock, as posts may arrive while the wait polls.
            synchronized (ToSdkServer.reports) {
                // Each report holds the path at index 0 and the body at index 1.
                return ToSdkServer.reports.stream().anyMatch(r -> r[0].equals(path) && r[1].contains(part));
            }
        });
    }
}
