/*
 * Drives the example activity as a user would: each test clicks a labelled button, runs the
 * Robolectric main looper, then checks the activity's log lines under QfqExampleActivity.TAG, the
 * child views of its container and the event reports the local QfqServer recorded. Before each
 * test the shared static state is reset and a fresh activity is built, so receivers and
 * configuration changes from one test do not reach the next. The helpers split the work: click
 * finds a button by its exact label, waitLogged and report poll through waitFor, pass moves the
 * simulated clock forward, and page calls a self ad's script bridge directly.
 */
package com.drarotia.game.example;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarotia.game.GameTestBase;
import com.drarotia.game.ad.QfqAdMoudleTest;
import com.drarotia.game.ShadowHttpDownloadManager;
import com.drarotia.server.LocalServer;
import com.drarotia.server.QfqServer;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.activity.QfqWebViewActivity;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.impl.SelfSplashAdLoader;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;
import vip.qfq.sdk.ad.model.deliver.QfqDownloadModel;
import vip.qfq.sdk.ad.own.QfqSelfFeedAd;
import vip.qfq.sdk.ad.own.QfqSelfSplashAd;
import vip.qfq.sdk.ad.service.QfqDownloadApkService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QFQ library example used as a user would: one button per ad format and channel, and more. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpDownloadManager.class)
public class QfqExampleTest extends GameTestBase {
    /**
     * Built anew before each test; ads are attached to its container, which most assertions
     * inspect.
     */
    private QfqExampleActivity example;

    @Before
    public void startExample() throws Exception {
        // The receivers of earlier tests' pages stay in the static LocalBroadcastManager.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The SDK state is reset before it is started again, so changes made by tests below
        // (officialStyle, the platform list, a null adConfig) are undone for the next test.
        QfqAdMoudleTest.reset();
        QfqAdMoudleTest.startQfq();
        // setup() runs create, start and resume, so the buttons exist before any click.
        example = Robolectric.buildActivity(QfqExampleActivity.class).setup().get();
    }

    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring, so "feed gdt" also finds "feed
        // gdt express"; the exact equals check below keeps only the intended button.
        example.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // A renamed or missing button fails the test here and does not pass silently.
        throw new AssertionError("no button " + text);
    }

    private static void waitLogged(String part) {
        // Waits until some log line under the activity's tag contains part, which makes the
        // asynchronous ad callbacks observable.
        waitFor(part, () -> logged(QfqExampleActivity.TAG, part));
    }

    private static void pass(long seconds) {
        // The main looper is paused in these tests, so idleFor moves its clock forward and runs
        // every task posted within that span, such as skip countdown ticks or timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String report(String code, String method) {
        // Returns the matching report body so callers can check fields such as platform=;
        // returning null keeps waitFor polling.
        return waitFor(code + " " + method, () -> {
            // The server thread appends to requests while this loop reads it, hence the lock.
            synchronized (QfqServer.requests) {
                for (String[] request : QfqServer.requests) {
                    // request[0] is the path and request[1] the body; the trailing comma stops
                    // "code=qfq_feed_csj" from also matching a report for qfq_feed_csj_express.
                    if (request[0].equals("eventreport") && request[1].contains("code=" + code + ",")
                            && request[1].contains("methodName=" + method + ",")) {
                        return request[1];
                    }
                }
            }
            return null;
        });
    }

    /** The script object a self ad gives its page, called as the page's script would. */
    private static void page(View selfAd, String method, Object... args) throws Exception {
        // The webView field is declared in the parent of QfqSelfSplashAd and QfqSelfFeedAd, not in
        // those classes themselves.
        Field field = selfAd.getClass().getSuperclass().getDeclaredField("webView");
        field.setAccessible(true);
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) field.get(selfAd);
        // The shadow of the underlying android.webkit.WebView keeps the objects added with
        // addJavascriptInterface, here the one under "QFQAd".
        Object bridge = shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("QFQAd");
        // Every public method with that name is invoked with the same arguments, as the page
        // script would call it.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs the main-thread work the bridge posts, so assertions right after page() see the
        // callbacks it caused.
        idle();
    }

    @Test
    public void csjSplashEndsWithItsSkipCountdownAndIsReported() {
        click("splash csj");
        waitLogged("splash qfq_splash_csj onAdShow");
        assertEquals(1, example.container.getChildCount());
        // Three simulated seconds end the skip countdown: onSkip is logged and the splash view
        // leaves the container.
        pass(3);
        assertTrue(logged(QfqExampleActivity.TAG, "splash qfq_splash_csj onSkip"));
        assertEquals(0, example.container.getChildCount());
        // Three more seconds show that no timeout follows once the splash was skipped.
        pass(3);
        assertFalse(logged(QfqExampleActivity.TAG, "splash qfq_splash_csj onTimeout"));
        assertTrue(report("qfq_splash_csj", "onAdShow").contains("platform=csj"));
    }

    @Test
    public void gdtSplashShowsAndTimesOut() {
        click("splash gdt");
        waitLogged("splash qfq_splash_gdt onTimeout");
        assertTrue(logged(QfqExampleActivity.TAG, "splash qfq_splash_gdt onAdShow"));
        // The gdt splash is logged as onTimeout by the host, but its server report uses the method
        // name onAdTimeOver.
        assertTrue(report("qfq_splash_gdt", "onAdTimeOver").contains("platform=gdt"));
    }

    @Test
    public void officialSplashShowsTheSelfAdPageUntilItsSkipCountdownEnds() throws Exception {
        click("splash official");
        View ad = waitFor("self splash", () -> example.container.getChildCount() > 0 ? example.container.getChildAt(0) : null);
        assertTrue(ad instanceof QfqSelfSplashAd);
        // The self splash only reports being shown when its page says so, hence the direct bridge
        // call.
        page(ad, "onAdShow");
        assertTrue(logged(QfqExampleActivity.TAG, "splash qfq_splash_official onAdShow"));
        // The result is unused; the call only waits until the server has recorded the show report.
        report("qfq_splash_official", "onAdShow");
        pass(3);
        assertTrue(logged(QfqExampleActivity.TAG, "splash qfq_splash_official onSkip"));
        pass(3);
        assertFalse(logged(QfqExampleActivity.TAG, "splash qfq_splash_official onTimeout"));
    }

    @Test
    public void officialSplashWithoutSkipCountdownEndsWhenItsTimeIsOver() throws Exception {
        // officialStyle is changed on the live configuration; setting it to 0 for
        // qfq_splash_official gives a splash without a skip countdown, as the assertions below
        // show.
        Field style = QfqAdConfig.Originalities.class.getDeclaredField("officialStyle");
        style.setAccessible(true);
        for (QfqAdConfig.PositionBean position : SdkManager.getInstance().getAdConfig().getPosition()) {
            if (position.getCode().equals("qfq_splash_official")) {
                style.set(position.getOriginalities(), 0);
            }
        }
        click("splash official");
        waitFor("self splash", () -> example.container.getChildCount() > 0 ? true : null);
        pass(4);
        // The prefix "on" matches every callback, so after 4 seconds nothing at all has been
        // logged yet.
        assertFalse(logged(QfqExampleActivity.TAG, "splash qfq_splash_official on"));
        // One more second, 5 in total, brings the timeout and no skip.
        pass(1);
        assertTrue(logged(QfqExampleActivity.TAG, "splash qfq_splash_official onTimeout"));
        report("qfq_splash_official", "onAdTimeOver");
        assertFalse(logged(QfqExampleActivity.TAG, "splash qfq_splash_official onSkip"));
    }

    @Test
    public void gdtSelfRenderFeedFillsItsLayout() {
        click("feed gdt");
        waitLogged("feed qfq_feed_gdt onAdShow");
        TextView desc = example.container.findViewById(R.id.text_desc);
        assertEquals("AD", desc.getText().toString());
        assertNotNull(example.container.findViewById(R.id.native_ad_container));
    }

    @Test
    public void gdtExpressFeedShowsItsView() {
        click("feed gdt express");
        waitLogged("feed qfq_feed_gdt_express onAdShow");
        assertTrue(example.container.getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void csjSelfRenderFeedFillsItsLayout() {
        click("feed csj");
        waitLogged("feed qfq_feed_csj onAdShow");
        TextView title = example.container.findViewById(R.id.tv_listitem_ad_title);
        assertEquals("AD 945200001", title.getText().toString());
        report("qfq_feed_csj", "onAdShow");
    }

    @Test
    public void csjExpressFeedShowsItsView() {
        click("feed csj express");
        waitLogged("feed qfq_feed_csj_express onAdShow");
        assertEquals(1, example.container.getChildCount());
    }

    @Test
    public void officialFeedPageCallsReachTheHostAndAreReported() throws Exception {
        click("feed official");
        View ad = waitFor("self feed", () -> example.container.getChildCount() > 0 ? example.container.getChildAt(0) : null);
        assertTrue(ad instanceof QfqSelfFeedAd);
        page(ad, "onAdShow");
        page(ad, "onAdClicked");
        // The page reports error 5, yet the host logs 1000: the SDK passes its own code to the
        // listener, not the page's.
        page(ad, "onError", 5, "page failed");
        assertTrue(logged(QfqExampleActivity.TAG, "feed qfq_feed_official onAdShow"));
        assertTrue(logged(QfqExampleActivity.TAG, "feed qfq_feed_official onAdClicked"));
        assertTrue(logged(QfqExampleActivity.TAG, "feed qfq_feed_official onError 1000"));
        assertTrue(report("qfq_feed_official", "onAdClicked").contains("platform=official"));
        page(ad, "openInnerUrl", "http://127.0.0.1/offer.html", "Offer", "qfq-feed-1");
        Intent opened;
        // Activities started earlier are skipped until the web view activity; if none is left,
        // getNextStartedActivity returns null and the test fails with a NullPointerException
        // instead of looping.
        do {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(QfqWebViewActivity.class.getName()));
        // The web view settings travel as a parcelable extra under "ext_webView_model".
        QfqWebViewConfig config = opened.getParcelableExtra("ext_webView_model");
        assertEquals("http://127.0.0.1/offer.html", config.getUrl());
    }

    @Test
    public void gdtBannerShowsAndDestroyLeavesItEmptyInTheContainer() {
        click("banner gdt");
        waitLogged("banner qfq_banner_gdt onAdShow");
        assertEquals(1, example.container.getChildCount());
        ViewGroup banner = (ViewGroup) example.container.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        click("destroy");
        // Unlike the csj banner below, destroy empties the gdt banner's wrapper but leaves the
        // wrapper itself in the container.
        assertEquals(1, example.container.getChildCount());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void csjBannerShowsAndDestroyRemovesIt() {
        click("banner csj");
        waitLogged("banner qfq_banner_csj onAdShow");
        assertEquals(1, example.container.getChildCount());
        click("destroy");
        assertEquals(0, example.container.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void csjInterstitialTakesTheSlotWidthAndDestroyRemovesIt() {
        click("interaction csj");
        waitLogged("interaction qfq_interaction_csj onAdShow");
        ViewGroup.LayoutParams params = example.container.getChildAt(0).getLayoutParams();
        assertEquals(example.getResources().getDisplayMetrics().widthPixels, params.width);
        click("destroy");
        assertEquals(0, example.container.getChildCount());
    }

    @Test
    public void rewardVideoPlaysAndLogoutForgetsTheUser() {
        // The user logs in first so the reward video plays for a known user; logout then logs a
        // null user.
        click("login");
        waitLogged("login qfq");
        click("reward video");
        waitLogged("reward video onVideoClose");
        assertTrue(logged(QfqExampleActivity.TAG, "reward video onVideoShow"));
        click("logout");
        assertTrue(logged(QfqExampleActivity.TAG, "logout, user null"));
    }

    @Test
    public void downloadReportsToThePageAndInstallsThroughTheSdkProvider() {
        click("download");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given its start command by hand.
        Robolectric.buildService(QfqDownloadApkService.class, service).create().startCommand(0, 1);
        // Progress of 100 reaches the page as a javascript: call, which the activity logs.
        waitLogged("page javascript:onDownloadProgress(100)");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/demo.apk").isFile());
        Intent install;
        do {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        // The install intent points at the SDK's own FileProvider authority, not a file path.
        assertEquals("content://com.drarotia.game.qfq_sdk_provider/qfq_download/demo.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A change of the downloads after the end is taken quietly.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Runs the observer's reaction to the late change; the test passes as long as that raises
        // nothing.
        idle();
    }

    @Test
    public void aFailedDownloadOfANameWithoutExtensionIsNotReportedDone() {
        QfqDownloadModel model = new QfqDownloadModel();
        // The path "missing" is not served and has no file extension.
        model.url = "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/qfq/missing";
        model.jsCallback = "onDownloadProgress";
        QfqDownloadApkService.start(example, model);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(QfqDownloadApkService.class, service).create().startCommand(0, 1);
        // The shadow download manager broadcasts ACTION_DOWNLOAD_COMPLETE even for this failure;
        // waiting for it marks the end of the attempt.
        waitFor("download end", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())));
        // Lets the completion receiver run before checking that no 100 percent progress was sent
        // to the page.
        idle();
        assertFalse(logged(QfqExampleActivity.TAG, "page javascript:onDownloadProgress(100)"));
    }

    @Test
    public void anEmptySelfAdListEndsFeedAndSplashWithTheirErrors() throws Exception {
        File root = Files.createTempDirectory("www").toFile();
        // The self-ad server lists no ads for the feed's and the splash's ad ids.
        new File(root, "qfq/official").mkdirs();
        for (String id : new String[]{"qfq-feed-1", "qfq-splash-1"}) {
            // An empty JSON array is a valid list with no ads in it.
            Files.write(new File(root, "qfq/official/" + id + ".json").toPath(), "[]".getBytes());
        }
        // LocalServer.root is static and shared by later tests, so it is restored in finally even
        // when a wait fails.
        File served = LocalServer.root;
        LocalServer.root = root;
        try {
            click("feed official");
            waitLogged("feed qfq_feed_official onError 1000");
            click("splash official");
            // The same empty list gives the splash error code 1100, where the feed gets 1000.
            waitLogged("splash qfq_splash_official onError 1100");
        } finally {
            LocalServer.root = served;
        }
        // Neither failed load leaves a view behind.
        assertEquals(0, example.container.getChildCount());
    }

    @Test
    public void aSelfSplashLoaderWithoutAdInfoAnswersWithAnError() {
        // A one-element array lets the anonymous listener store a result, since captured locals
        // must be effectively final.
        final String[] error = new String[1];
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode("qfq_splash_official").build();
        // The null second argument is the missing ad information the test name refers to.
        new SelfSplashAdLoader(slot, null, example).loadSplashAd(example.container, new QfqSplashAdLoader.SplashAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onError(int code, String message) {
                error[0] = code + " " + message;
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onTimeout() {
            }
        });
        // Asserted right after the call, so the loader reports this error synchronously, without
        // the looper running.
        assertEquals("1000 信息流异常", error[0]);
    }

    @Test
    public void withoutTheirConfigurationNoLoaderOrAPlatformErrorAnswers() throws Exception {
        // The configuration has no gdt platform: the gdt loaders answer 3000.
        SdkManager.getInstance().getAdConfig().getPlatform().removeIf(platform -> platform.getChannel().equals("gdt"));
        click("feed gdt");
        waitLogged("feed qfq_feed_gdt onError 3000");
        click("banner gdt");
        waitLogged("banner qfq_banner_gdt onError 3000");
        // No configuration at all: no loader.
        Field config = SdkManager.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        // With adConfig null, the cached "QFQ_AD_INFO" entry emptied and the init flag cleared,
        // the SDK has no configuration it can fall back on.
        config.set(SdkManager.getInstance(), null);
        MMKV.defaultMMKV().encode("QFQ_AD_INFO", "");
        SdkManager.getInitFlag().set(false);
        click("splash csj");
        // Checked without waiting: with no configuration the activity finds no loader and logs so
        // synchronously.
        assertTrue(logged(QfqExampleActivity.TAG, "splash csj no loader"));
    }
}
