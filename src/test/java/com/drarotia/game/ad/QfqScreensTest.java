/*
 * Robolectric tests that drive the game through GameTestBase's j2n and n2j helpers and check the
 * QFQ screens that open. Most tests start the SDK and then the game, log in, and either send a J2N
 * event or call the JsBridge found on the member page. started() then follows the next activity
 * the app started and returns it set up, so its views can be read. Answers to the script are read
 * back from the shared EgretNativeAndroid.sent list. QfqAdMoudleTest.reset runs before every test.
 */
package com.drarotia.game.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vip.qfq.sdk.ad.activity.QfqPageAdActivity;
import vip.qfq.sdk.ad.activity.QfqPopAdWindowActivity;
import vip.qfq.sdk.ad.activity.QfqPopGameAdActivity;
import vip.qfq.sdk.ad.activity.QfqWebViewActivity;
import vip.qfq.sdk.ad.activity.QfqX5WebViewActivity;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.core.NotificationCenter;
import vip.qfq.sdk.ad.jsbridge.JsBridge;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.util.AdConstants;
import vip.qfq.sdk.ad.util.RequestSigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QFQ screens: user centre page and its bridge, the reward pop-ups, the page ad. */
@RunWith(RobolectricTestRunner.class)
public class QfqScreensTest extends GameTestBase {
    /**
     * Tests derive variants of this payload by string replacement: swapping qfq_pop for another ad
     * code, or replacing its only "{" to add a leading mode key. The pop-up shows rewardCount and
     * rewardUnit joined behind a plus, here "+50金币".
     */
    private static final String REWARD = "{\"title\":\"签到奖励\",\"adCode\":\"qfq_pop\",\"multipleCount\":2,"
            + "\"text\":\"看视频翻倍\",\"rewardCount\":\"50\",\"rewardUnit\":\"金币\"}";

    @Before
    public void resetQfq() {
        QfqAdMoudleTest.reset();
    }

    /** Starts the SDK with the storage permission granted, then the game. */
    private static void startQfqGame() {
        // The SDK is started before the game so the game starts with it in place.
        QfqAdMoudleTest.startQfq();
        startGame();
    }

    private static void login() {
        // The first test shows that opening the user view without this login only toasts and
        // starts nothing.
        j2n(JsEvent.J2N_PLATFORM_LOGIN, "{}");
        n2j(JsEvent.N2J_PLATFORM_LOGIN);
    }

    /** Follows the activity the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Class<T> type) {
        // This takes the oldest started intent not yet consumed and removes it from the queue. A
        // test that leaves an earlier start unconsumed must clear the queue first, or this check
        // fails on the wrong class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent so it sees the same extras, and setup()
        // runs it through to resumed.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // This runs the work the new screen posted to the main looper before the test reads it.
        idle();
        return activity;
    }

    private static List<String> sent(String name) {
        List<String> payloads = new ArrayList<>();
        // Iteration holds the list's own monitor, so a writer that also locks on it cannot change
        // the list mid-scan.
        synchronized (EgretNativeAndroid.sent) {
            for (String[] message : EgretNativeAndroid.sent) {
                // Each message is a {name, payload} pair; payloads keep the order in which they
                // were sent.
                if (message[0].equals(name)) {
                    payloads.add(message[1]);
                }
            }
        }
        return payloads;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void closeAfterTimer(Activity popup) {
        View close = popup.findViewById(vip.qfq.sdk.R.id.qfq_pop_close);
        // The close button starts hidden. Advancing the main looper's clock by 3 seconds lets its
        // delayed reveal run, so the test does not wait in real time.
        assertFalse(close.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(close.isShown());
        close.performClick();
        idle();
    }

    /** The user centre page, with the bridge attached as the page finds it. */
    private static QfqWebViewActivity memberPage() {
        // Login comes first because opening the user view is refused without it.
        login();
        j2n(JsEvent.J2N_OPEN_USERVIEW, "{}");
        return started(QfqWebViewActivity.class);
    }

    private static JsBridge bridge(QfqWebViewActivity page) {
        WebView webView = page.findViewById(vip.qfq.sdk.R.id.qfq_web_view);
        // The bridge is the object the page registered on its web view under the name "QFQ", as
        // its scripts would see it.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("QFQ");
    }


    @Test
    public void userViewOpensTheMemberPageOnlyAfterLogin() {
        startQfqGame();
        j2n(JsEvent.J2N_OPEN_USERVIEW, "{}");
        // Without a login, the user view answers only with a toast and leaves the started-activity
        // queue empty.
        assertEquals("用户尚未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        QfqWebViewActivity page = memberPage();
        WebView webView = page.findViewById(vip.qfq.sdk.R.id.qfq_web_view);
        assertEquals(AdConstants.memberUrl, shadowOf(webView).getLastLoadedUrl());
        // The bridge hands the page the SDK's current user token.
        assertEquals(SdkManager.getInstance().getUserToken(), bridge(page).getToken());
    }

    @Test
    public void rewardViewAnswersVideoThenCloseAndASecondWindowReportsOnce() {
        startQfqGame();
        login();
        j2n(JsEvent.J2N_OPEN_REWARDVIEW, REWARD);
        QfqPopAdWindowActivity first = started(QfqPopAdWindowActivity.class);
        assertEquals("签到奖励", text(first, vip.qfq.sdk.R.id.qfq_pop_title));
        assertEquals("+50金币", text(first, vip.qfq.sdk.R.id.qfq_pop_reward));
        assertEquals("看视频翻倍", text(first, vip.qfq.sdk.R.id.qfq_pop_top_button));
        // One click on the top button answers twice, "video" and then "close", and the window
        // finishes.
        first.findViewById(vip.qfq.sdk.R.id.qfq_pop_top_button).performClick();
        assertEquals(List.of("{\"mode\":\"video\"}", "{\"mode\":\"close\"}"), sent(JsEvent.N2J_OPEN_REWARDVIEW));
        assertTrue(first.isFinishing());

        // The list is cleared so that the second window's answers are counted on their own.
        EgretNativeAndroid.sent.clear();
        j2n(JsEvent.J2N_OPEN_REWARDVIEW, REWARD);
        QfqPopAdWindowActivity second = started(QfqPopAdWindowActivity.class);
        String firstId = ((QfqPopWindowModel) first.getIntent().getSerializableExtra("ext_popwindow_model")).fromUrl;
        String secondId = ((QfqPopWindowModel) second.getIntent().getSerializableExtra("ext_popwindow_model")).fromUrl;
        // Each opened window carries its own fromUrl id, so the two windows do not share one.
        assertFalse(firstId.equals(secondId));
        closeAfterTimer(second);
        // Closing with the timed close button answers "close" once, with no "video".
        assertEquals(List.of("{\"mode\":\"close\"}"), sent(JsEvent.N2J_OPEN_REWARDVIEW));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aTallFeedAdLeavesTheRewardButtonInTheWindow() {
        startQfqGame();
        login();
        // With a feed ad code the window also loads an ad into its container. The test waits for
        // the ad's view and lays it out before measuring.
        j2n(JsEvent.J2N_OPEN_REWARDVIEW, REWARD.replace("qfq_pop", "qfq_feed_gdt"));
        QfqPopAdWindowActivity popup = started(QfqPopAdWindowActivity.class);
        ViewGroup ad = popup.findViewById(vip.qfq.sdk.R.id.qfq_pop_ad_container);
        waitFor("feed ad", () -> ad.getChildCount() > 0);
        idle();
        View button = popup.findViewById(vip.qfq.sdk.R.id.qfq_pop_top_button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(button.getHeight() > 0);
        // The button's bottom edge must lie inside the window. For example, a button at y 700 that
        // is 80 high ends at 780, which passes in an 800-high decor view.
        assertTrue(at[1] + button.getHeight() <= popup.getWindow().getDecorView().getHeight());
        button.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void propRewardViewShowsItsIconAndAnswersClose() {
        startQfqGame();
        login();
        // Adding mode "diamond" makes the prop window pick the diamond mipmap as its icon.
        j2n(JsEvent.J2N_OPEN_PROPREWARDVIEW, REWARD.replace("{", "{\"mode\":\"diamond\","));
        QfqPopGameAdActivity popup = started(QfqPopGameAdActivity.class);
        ImageView icon = popup.findViewById(vip.qfq.sdk.R.id.qfq_pop_icon);
        assertEquals(R.mipmap.item_diamond, shadowOf(icon.getDrawable()).getCreatedFromResId());
        closeAfterTimer(popup);
        assertEquals(List.of("{\"mode\":\"close\"}"), sent(JsEvent.N2J_OPEN_PROPREWARDVIEW));
    }

    @Test
    public void aPagePopUpSpeaksOnTheHashOfItsIdAndEndsOnTheFinishMessage() {
        startQfqGame();
        JsBridge bridge = bridge(memberPage());
        List<String> hashed = new ArrayList<>();
        List<String> raw = new ArrayList<>();
        // The page window answers on the md5 of its fromUrl, never on the raw id. Subscribing to
        // both topics proves which one is used.
        NotificationCenter.getInstance().subscribe(RequestSigner.md5("w1"), hashed::add);
        NotificationCenter.getInstance().subscribe("w1", raw::add);
        // The button's data values, "take" and "close", are what subscribers receive when the
        // button is clicked.
        String window = "{\"fromUrl\":\"w1\",\"title\":\"任务奖励\",\"topButtonInfo\":{\"text\":\"领取\",\"data\":\"take\"},"
                + "\"closeButton\":{\"visible\":1,\"data\":\"close\"}}";

        bridge.openPopAdWindow(window);
        QfqPopAdWindowActivity popup = started(QfqPopAdWindowActivity.class);
        popup.findViewById(vip.qfq.sdk.R.id.qfq_pop_top_button).performClick();
        // popAdWindowFinish with the raw id ends the matching pop-up.
        bridge.popAdWindowFinish("w1");
        assertTrue(popup.isFinishing());

        bridge.openGameAdWindow(window);
        QfqPopGameAdActivity game = started(QfqPopGameAdActivity.class);
        game.findViewById(vip.qfq.sdk.R.id.qfq_pop_close).performClick();
        assertTrue(game.isFinishing());
        // The game window is opened a second time so that the finish message, and not a click, is
        // what ends it.
        bridge.openGameAdWindow(window);
        game = started(QfqPopGameAdActivity.class);
        bridge.gameAdWindowFinish("w1");
        assertTrue(game.isFinishing());
        // Only the two clicks publish; the two finish calls add nothing, so the list holds exactly
        // "take" then "close".
        assertEquals(List.of("take", "close"), hashed);
        assertTrue(raw.isEmpty());
    }

    @Test
    public void pageOpensInnerPagesSetsItsToolbarAndExits() {
        startQfqGame();
        QfqWebViewActivity page = memberPage();
        JsBridge bridge = bridge(page);
        String report = "{\"actionId\":\"a1\",\"taskId\":\"t1\",\"code\":\"c1\"}";
        // The options JSON sets the inner page's title and close button. The report JSON makes the
        // bridge send an eventreport carrying the URL form-encoded.
        bridge.openInnerUrl("http://127.0.0.1/task.html", "{\"title\":\"任务\",\"hasClose\":true}", report);
        QfqWebViewActivity inner = started(QfqWebViewActivity.class);
        assertEquals("任务", text(inner, vip.qfq.sdk.R.id.qfq_web_title));
        assertTrue(inner.findViewById(vip.qfq.sdk.R.id.qfq_web_close).isShown());
        assertTrue(QfqAdMoudleTest.request("eventreport", "methodName=openInnerUrl").contains("paramValue=http%3A%2F%2F127.0.0.1%2Ftask.html"));
        bridge.openX5InnerUrl("http://127.0.0.1/x5.html", "{}", report);
        // openX5InnerUrl starts the X5 web view activity instead.
        started(QfqX5WebViewActivity.class);

        // The toolbar update applies to the member page itself, not to the inner pages it opened.
        bridge.updatePageToolbarState("{\"title\":\"我的金币\",\"hasBack\":true}");
        // This lets the posted toolbar update reach the views before they are read.
        idle();
        assertEquals("我的金币", text(page, vip.qfq.sdk.R.id.qfq_web_title));
        assertTrue(page.findViewById(vip.qfq.sdk.R.id.qfq_web_back).isShown());
        bridge.exit();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAdsPayTheHostAndShowTheAdOfTheCode() {
        startQfqGame();
        QfqWebViewActivity page = memberPage();
        JsBridge bridge = bridge(page);
        // An unknown code finds no loader, so nothing is started or sent.
        bridge.openRewardVideo("no_such_code"); // no loader for an unknown code: nothing happens
        idle();
        bridge.openRewardVideo("qfq_video");
        WebView webView = page.findViewById(vip.qfq.sdk.R.id.qfq_web_view);
        // A verified reward reaches the page as a javascript:onRewardVerify() load on its web
        // view.
        waitFor("onRewardVerify", () -> "javascript:onRewardVerify()".equals(shadowOf(webView).getLastLoadedUrl()));
        // Activities the reward video started are dropped so that started() sees the page ad next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        bridge.openPageAd("{\"code\":\"qfq_pop\"}");
        QfqPageAdActivity ad = started(QfqPageAdActivity.class);
        // The page ad gets its code through the "codeId" extra.
        assertEquals("qfq_pop", ad.getIntent().getStringExtra("codeId"));
        ViewGroup container = ad.findViewById(vip.qfq.sdk.R.id.qfq_page_ad_container);
        waitFor("page ad", () -> container.getChildCount() > 0);
        assertFalse(ad.isFinishing());
    }

    @Test
    public void pageReadsTheUserAndChecksApps() {
        startQfqGame();
        QfqWebViewActivity page = memberPage();
        JsBridge bridge = bridge(page);
        // sign() is the md5 of the exact string it is given.
        assertEquals(RequestSigner.md5("{\"a\":1}"), bridge.sign("{\"a\":1}"));
        bridge.synchronizeCoin(42);
        assertEquals(42, SdkManager.getInstance().getUser().getExt().getCoin());
        // The game's own package counts as installed; an unknown package does not.
        assertTrue(bridge.hasInstall("com.drarotia.game", "{}"));
        assertFalse(bridge.hasInstall("com.example.none", "{}"));
        bridge.checkIfAppHasRunning("a2", "t2", 3, "com.example.none");
        // For an app that is not running, the report carries className=0.
        assertTrue(QfqAdMoudleTest.request("eventreport", "methodName=checkIfAppHasRunning").contains("className=0"));
        // The game's WxLaunchMini asks WeChat, which is not installed here.
        bridge.openWechatMicrApp("gh_mini", "pages/index");
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
    }
}
