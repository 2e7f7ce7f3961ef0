/*
 * Robolectric tests that open the ToSdk library example, start the coin video ad screen from it
 * and play it through its countdown, coin claims, the download, install and open path, closing
 * choices and load errors. Each test gets its screen from show(), which clears the click guard,
 * taps the example button, takes the started intent and builds the activity from it. Taps and
 * waits move the main looper's clock forward. Results are read from views, from the example's log
 * lines and from the requests ToSdkServer recorded, whose static maps the setup empties so each
 * test counts only its own.
 */
package com.drarotia.game.tosdk;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.VideoView;

import com.drarotia.game.SystemSteps;
import com.drarotia.server.ToSdkServer;
import com.lib.tosdk.R;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.dialog.VideoAdRetainDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ad.download.AdInstallManager;
import ads.config.AdConfigManager;
import app.common.ClickGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin video ad (ToCoinVideoAdActivity), shown from the library example and played as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CoinVideoAdTest extends ToSdkTestBase {
    /**
     * Runs before each test, so every field it sets is the baseline a test may change.
     * sCoinTransfer goes back to true here because one test turns it off.
     */
    @Before
    public void startExample() {
        // ToSdkServer's maps are static and outlive a single test, so earlier coins and reports
        // would otherwise show up in commits() and in the daily totals.
        ToSdkServer.coins.clear();
        ToSdkServer.reports.clear();
        ToSdkAd.sCoinTransfer = true;
        // A device of its own: the TMSDK stand-in gives each a few coin tasks a day, and each played video takes one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        openExample();
        click("Init");
        // Init loads the config asynchronously. A reserveAdCountPerDay of 5 is taken as the sign
        // that it has arrived, and the edits to sConfig that follow are made only after that.
        waitFor("config", () -> AdConfigManager.sConfig.reserveAdCountPerDay == 5);
        // One centre style: the light style's endless rotation runs the clock on as the page shows.
        AdConfigManager.sConfig.styleWeights = "1;0;0;0";
        // Downloaded but uninstalled ads from earlier tests would otherwise be there to offer as
        // reserve ads when a video closes.
        AdInstallManager.Holder.INSTANCE.ads.clear();
    }

    private ToCoinVideoAdActivity show() {
        // The 600 ms pass and the cleared lastClickTime both keep this click out of the SDK's 500
        // ms repeat window after an earlier tap.
        pass(600);
        ClickGuard.lastClickTime = 0;
        click("Coin video");
        Intent intent = started(ToCoinVideoAdActivity.class);
        // setup() takes the activity through create, start and resume, so its views exist and the
        // VideoView has its URI when the tests read them.
        return Robolectric.buildActivity(ToCoinVideoAdActivity.class, intent).setup().get();
    }

    /** The next activity of this class the app started (others, as the permission screen, are passed over). */
    static Intent started(Class<?> cls) {
        // getNextStartedActivity removes each intent it returns, so intents for other classes are
        // consumed while polling. waitFor keeps polling until the lambda gives a non-null intent,
        // and returns that intent.
        return waitFor(cls.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
        });
    }

    /** A user's tap: a moment after the last one (the SDK drops taps within 500 ms). */
    protected static void tap(View view) {
        // 600 ms is more than the 500 ms window, so two taps in a row both count.
        pass(600);
        ToSdkTestBase.tap(view);
    }

    private static void pass(long ms) {
        // Moves the main looper's clock forward and runs every task posted for that span, so
        // countdowns and delayed UI steps fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void videoPlaysAndItsCountdownEndsInTheCloseButtonAndTheReward() {
        ToCoinVideoAdActivity screen = show();
        VideoView video = screen.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/tosdk/video.mp4"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_loading_view).getVisibility());
        // The shadow never prepares the video by itself, so the test calls the registered listener
        // directly, as the media player would.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, screen.findViewById(R.id.video_loading_view).getVisibility());
        // 18500 ms is the 3 s delay plus the 15 s countdown with 500 ms to spare. By then the
        // close button, the centre view and the reward should all have appeared.
        pass(18500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.center_view).getVisibility());
        assertTrue(logged("ToSdkExample", "coin video reward"));
    }

    private static View view(ToCoinVideoAdActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** The coin commits the stand-in server took, as "businessType coin". */
    private static List<String> commits() {
        List<String> list = new ArrayList<>();
        // The list is read under its own monitor, since requests may be recorded from another
        // thread while the test iterates.
        synchronized (ToSdkServer.reports) {
            for (String[] report : ToSdkServer.reports) {
                // Each report is a pair of request path and body. Only coin/commit bodies are
                // parsed, so a commit of 30 for VIDEO_COIN reads "VIDEO_COIN 30".
                if (report[0].equals("coin/commit")) {
                    JSONObject body = JSON.parseObject(report[1]);
                    list.add(body.getString("businessType") + " " + body.getIntValue("coin"));
                }
            }
        }
        return list;
    }

    @Test
    public void coinCountdownThenACoinTapPaysTheSecondAmountThroughTheServer() {
        ToCoinVideoAdActivity screen = show();
        View coin = view(screen, R.id.iv_ad_coin);
        // 3 s after the bar shows, a 15 s countdown; then the coin can be tapped.
        pass(18500);
        assertEquals("点击领取", text(screen.coinBottomAdView, R.id.tv_get_coin));
        assertTrue(coin.isEnabled());
        tap(coin);
        // The coin turns disabled as soon as it is tapped, before the reward has come back.
        assertFalse(coin.isEnabled());
        // The reward arrives after a server round trip, hence the wait. The 30 in the log line
        // matches the single VIDEO_COIN commit.
        waitFor("reward", () -> logged("ToSdkExample", "coin video coins 1 30"));
        assertEquals(Arrays.asList("VIDEO_COIN 30"), commits());
        assertEquals("成功领取30金币", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCoinTransferTheCoinTapPaysLocally() {
        ToSdkAd.sCoinTransfer = false;
        ToCoinVideoAdActivity screen = show();
        pass(18500);
        tap(view(screen, R.id.iv_ad_coin));
        assertTrue(logged("ToSdkExample", "coin video coins 1 30"));
        // With sCoinTransfer off, the reward is logged while no coin/commit reaches the server.
        assertTrue(commits().isEmpty());
    }

    @Test
    public void aFailedCoinRequestIsRetriedOnceWithTheSameAmountAndTheDailyLimitGivesExcess() throws Exception {
        ToCoinVideoAdActivity screen = show();
        pass(18500);
        // The first request fails (nothing listens there); the retry reaches the server again.
        System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:1/");
        try {
            ClickGuard.lastClickTime = 0;
            // performClick lets no looper time pass, unlike tap. lastClickTime is cleared so the
            // click is not dropped as a repeat.
            view(screen, R.id.iv_ad_coin).performClick();
            // Real time rather than looper time, which gives the first request a second to fail
            // while the URL still points nowhere.
            Thread.sleep(1000);
        } finally {
            // Restored in finally so the retry, and every later test, reach the server on
            // SERVER_PORT again.
            System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk-api/");
        }
        waitFor("retry", () -> logged("ToSdkExample", "coin video coins 1 30"));
        assertEquals(Arrays.asList("VIDEO_COIN 30"), commits());

        // Twice failed: no reward, a toast.
        screen = show();
        pass(18500);
        System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:1/");
        try {
            // Clearing the log drops the "coin video coins 1 30" line from the first claim, which
            // the assertFalse below would otherwise find.
            ShadowLog.clear();
            tap(view(screen, R.id.iv_ad_coin));
            waitFor("toast", () -> "领取失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk-api/");
        }
        assertFalse(logged("ToSdkExample", "coin video coins"));

        // Past the day's limit (500 in the config) the server answers -1.
        synchronized (ToSdkServer.coins) {
            // 490 is already counted for today under this key. Another 30 would make 520, which is
            // above the 500 limit, so the server answers -1 and the coin label shows the excess
            // text.
            ToSdkServer.coins.put("device-1/" + LocalDate.now(), 490);
        }
        screen = show();
        pass(18500);
        tap(view(screen, R.id.iv_ad_coin));
        waitFor("excess", () -> logged("ToSdkExample", "coin video excess"));
        assertEquals("领取超额", text(screen.coinBottomAdView, R.id.tv_get_coin));
    }

    private static void grantStorage() {
        // The download path needs permission to write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void actionButtonDownloadsInstallsAndOpensTheAppAndPaysTheActivationCoins() throws Exception {
        grantStorage();
        ToCoinVideoAdActivity screen = show();
        // Read before any tap, because install(pkg) below needs the package of the ad this screen
        // shows.
        String pkg = ToCoinVideoAdActivity.currentAd.getPkgName();
        assertEquals("立即下载", text(screen.coinBottomAdView, R.id.tv_action_title));
        tap(view(screen, R.id.ll_ad_action));
        assertTrue(logged("ToSdkExample", "coin video download started"));
        // The download guide shows (the config asks for it) and the centre view stays away.
        assertEquals(View.VISIBLE, view(screen, R.id.ad_guide_view).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.v_video_overlay).getVisibility());

        // SystemSteps completes the system download, after which the SDK starts the package
        // installer. That installer intent is the next one started.
        SystemSteps.download();
        assertTrue(logged("ToSdkExample", "coin video download finished"));
        assertEquals("立即安装", text(screen.coinBottomAdView, R.id.tv_action_title));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        SystemSteps.install(pkg);
        assertTrue(logged("ToSdkExample", "coin video installed"));
        assertEquals("立即打开", text(screen.coinBottomAdView, R.id.tv_action_title));
        tap(view(screen, R.id.ll_ad_action));
        // Opening the installed app starts an activity whose component belongs to the ad's
        // package.
        assertEquals(pkg, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(logged("ToSdkExample", "coin video activated"));
        // Activation pays 100 through the server as a VIDEO_INSTALL commit, apart from the video's
        // own coin.
        waitFor("activation coins", () -> logged("ToSdkExample", "coin video coins 0 100"));
        assertEquals(Arrays.asList("VIDEO_INSTALL 100"), commits());

        // Activated and played to the end: the close button closes.
        SystemSteps.video(screen.getWindow().getDecorView(), "prepared");
        pass(18500);
        tap(view(screen, R.id.iv_close));
        assertTrue(logged("ToSdkExample", "coin video closed"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationCoinsPastTheDailyLimitGiveExcess() throws Exception {
        synchronized (ToSdkServer.coins) {
            // 450 already paid today plus the 100 activation coins makes 550, which is past the
            // 500 limit, so the activation claim is answered as excess.
            ToSdkServer.coins.put("device-1/" + LocalDate.now(), 450);
        }
        grantStorage();
        ToCoinVideoAdActivity screen = show();
        tap(view(screen, R.id.ll_ad_action));
        SystemSteps.download();
        SystemSteps.install(ToCoinVideoAdActivity.currentAd.getPkgName());
        // Reset just before the claim, so shownToastCount counts only what the excess answer
        // shows: exactly one toast.
        ShadowToast.reset();
        tap(view(screen, R.id.ll_ad_action));
        waitFor("excess", () -> logged("ToSdkExample", "coin video excess"));
        assertEquals("领取超额", text(screen.coinBottomAdView, R.id.tv_action_title));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(logged("ToSdkExample", "coin video coins"));
    }

    @Test
    public void withoutTheGuideSettingADownloadShowsNoGuide() {
        // A static setting that outlives the test, hence the finally that puts it back.
        AdConfigManager.showDownloadGuide = false;
        try {
            grantStorage();
            ToCoinVideoAdActivity screen = show();
            tap(view(screen, R.id.ll_ad_action));
            assertTrue(logged("ToSdkExample", "coin video download started"));
            assertNotEquals(View.VISIBLE, view(screen, R.id.ad_guide_view).getVisibility());
        } finally {
            AdConfigManager.showDownloadGuide = true;
        }
    }

    @Test
    public void theCentreViewTakesTheStyleTheWeightsChoose() {
        // Weights are read on each show(). A weight only on the third entry gives the layout
        // holding iv_light, and a weight only on the second gives the one holding iv_starts.
        AdConfigManager.sConfig.styleWeights = "0;0;1;0";
        ToCoinVideoAdActivity screen = show();
        assertNotNull(view(screen, R.id.iv_light));
        AdConfigManager.sConfig.styleWeights = "0;1;0;0";
        screen = show();
        assertNotNull(view(screen, R.id.iv_starts));
        SystemSteps.video(screen.getWindow().getDecorView(), "prepared");
        // With this style the countdown ends on a centre button, whose text the assert checks.
        pass(18500);
        assertEquals("下载额外获得100金币", text(view(screen, R.id.center_view), R.id.center_check_btn));
    }

    @Test
    public void closingOffersTheReserveAdWhenThereIsOne() throws Exception {
        grantStorage();
        // The system's first download is another app's (Robolectric counts from 0, where a device's ids start at 1).
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk/app.apk"))
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "other.apk"));
        // A first video whose app was downloaded and left uninstalled: its ad becomes the reserve ad.
        ToCoinVideoAdActivity first = show();
        tap(view(first, R.id.ll_ad_action));
        SystemSteps.download();
        // Finishing leaves the downloaded app uninstalled, so the install manager keeps that ad,
        // which makes the count 1.
        first.finish();
        assertEquals(1, AdInstallManager.Holder.INSTANCE.ads.size());

        // 100 percent makes the reserve offer certain instead of left to chance.
        AdConfigManager.sConfig.reserveChancePercent = 100;
        ToCoinVideoAdActivity screen = show();
        // The first close tap shows the reserve ad guide and hides the centre view instead of
        // closing the screen.
        tap(view(screen, R.id.iv_close));
        assertEquals(View.VISIBLE, view(screen, R.id.reserve_ad_guide_view).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.center_view).getVisibility());
        // A second close closes.
        tap(view(screen, R.id.iv_close));
        assertTrue(screen.isFinishing());
        assertTrue(logged("ToSdkExample", "coin video closed"));
    }

    @Test
    public void closingTakesTheNewClickWhenTheConfigAsksAndNoReserveAdIsThere() {
        grantStorage();
        // With newClickEnabled set and no reserve ad (the setup cleared them), the close tap
        // starts a download and leaves the screen open. An AD_NEW_CLICK stat report follows.
        AdConfigManager.sConfig.newClickEnabled = true;
        ToCoinVideoAdActivity screen = show();
        tap(view(screen, R.id.iv_close));
        assertTrue(logged("ToSdkExample", "coin video download started"));
        assertFalse(screen.isFinishing());
        waitReport("stat/report", "\"AD_NEW_CLICK\"");
    }

    @Test
    public void otherwiseClosingAsksToStayAndItsNoCloses() {
        ToCoinVideoAdActivity screen = show();
        tap(view(screen, R.id.iv_close));
        // The retain dialog is a fragment found by its tag, and a tap on its positive button
        // removes it.
        VideoAdRetainDialog dialog = (VideoAdRetainDialog) screen.getSupportFragmentManager().findFragmentByTag("to_retain_dialog");
        assertEquals("继续观看", text(dialog.getView(), R.id.tv_retain_positive));
        tap(dialog.positiveButton);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("to_retain_dialog"));
        // The video, paused at its start while the dialog showed, plays again.
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) view(screen, R.id.video_view)).getCurrentVideoState());
        assertFalse(screen.isFinishing());

        // A second close shows the dialog again, and its negative button ends the screen.
        tap(view(screen, R.id.iv_close));
        dialog = (VideoAdRetainDialog) screen.getSupportFragmentManager().findFragmentByTag("to_retain_dialog");
        tap(dialog.negativeButton);
        assertTrue(logged("ToSdkExample", "coin video closed"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoThatFailsToLoadOffersRetryAndClose() {
        ToCoinVideoAdActivity screen = show();
        // SystemSteps delivers a playback error, which hides the loading view and shows an alert
        // dialog.
        SystemSteps.video(screen.getWindow().getDecorView(), "error");
        assertEquals(View.GONE, view(screen, R.id.video_loading_view).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button reloads, so the loading view shows again and the ad's video URL is
        // set on the VideoView once more.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, view(screen, R.id.video_loading_view).getVisibility());
        assertEquals(ToCoinVideoAdActivity.currentAd.getStyleAdEntity().mVideoUrl,
                shadowOf((VideoView) view(screen, R.id.video_view)).getVideoURIString());

        SystemSteps.video(screen.getWindow().getDecorView(), "error");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After a second error, the negative button finishes the screen.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(screen.isFinishing());
    }
}
