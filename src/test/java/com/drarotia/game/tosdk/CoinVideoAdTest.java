package com.drarotia.game.tosdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.drarotia.game.GameTestBase;
import com.drarotia.server.ToSdkServer;
import com.lib.tosdk.R;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ads.config.AdConfigManager;
import app.common.SharedPrefsHelper;
import sdk.core.base.config.AdConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin video ad (ToCoinVideoAdActivity), shown from the library example and played as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CoinVideoAdTest extends GameTestBase {
    private ToSdkExampleActivity example;

    @Before
    public void startExample() {
        SharedPrefsHelper.cache.clear();
        ToSdkAd.sIsInitSucc = false;
        TLog.IS_SHOW_LOG = true;
        ShadowLog.stream = System.out;
        AdConfigManager.sConfig = new AdConfig();
        ToSdkServer.coins.clear();
        example = Robolectric.buildActivity(ToSdkExampleActivity.class).setup().get();
        click("Init");
    }

    private void click(String text) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private ToCoinVideoAdActivity show() {
        click("Coin video");
        Intent intent = started(ToCoinVideoAdActivity.class);
        return Robolectric.buildActivity(ToCoinVideoAdActivity.class, intent).setup().get();
    }

    /** The next activity of this class the app started (others, as the permission screen, are passed over). */
    static Intent started(Class<?> cls) {
        return waitFor(cls.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
        });
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void videoPlaysAndItsCountdownEndsInTheCloseButtonAndTheReward() {
        ToCoinVideoAdActivity screen = show();
        VideoView video = screen.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/tosdk/video.mp4"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_loading_view).getVisibility());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, screen.findViewById(R.id.video_loading_view).getVisibility());
        pass(18500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.center_view).getVisibility());
        assertTrue(logged("ToSdkExample", "coin video reward"));
    }
}
