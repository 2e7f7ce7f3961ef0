/*
 * Tests of TtAdModule's rewarded video, full-screen video and banner paths with
 * AppConfig.FLAG_CSJ_SDK switched on. Before each test the flag and TtAdModule.showVideoPos are
 * set before the application's onCreate runs again; after each test the flag and the default video
 * code are restored. Tests send J2N messages, read answers and events back from
 * EgretNativeAndroid.sent, and check reports with trace() on /trace paths.
 */
package com.drarotia.game.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.WindowManager;

import com.drarotia.game.AppConfig;
import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TtAdModuleTest extends GameTestBase {
    /**
     * The first %s is videoCode, where an empty value uses AppConfig's configured code, and the
     * second is extraInfo. The session id in the trace joins userId and jsAskTimestamp, giving
     * "u1_1700".
     */
    private static final String LOAD = "{\"userId\":\"u1\",\"videoCode\":\"%s\",\"extraInfo\":\"%s\",\"jsAskTimestamp\":\"1700\"}";
    private static final String SHOW = "{\"videoPos\":\"3\",\"extraInfo\":\"lv1\",\"userId\":\"u1\",\"jsAskTimestamp\":1700}";

    @Before
    public void usePangle() {
        AppConfig.FLAG_CSJ_SDK = true;
        // Until a show sets videoPos, trace events carry this value: the refused load traces
        // "videoAd_999_9", while after a show with videoPos 3 they read "videoAd_3_5".
        TtAdModule.showVideoPos = "999";
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void restore() {
        AppConfig.FLAG_CSJ_SDK = false;
        // The default code is restored because one test blanks it.
        AppConfig.CSJ_SDK_VIDEOAD_CODE = "945000001";
    }

    /** The payloads of all N2J messages with this name, in order. */
    private static List<String> all(String name) {
        synchronized (EgretNativeAndroid.sent) {
            // The stream runs under the list's own lock and copies the payloads out in send order.
            return EgretNativeAndroid.sent.stream().filter(m -> m[0].equals(name)).map(m -> m[1]).collect(Collectors.toList());
        }
    }

    @Test
    public void rewardedVideoLoadsPlaysAndIsTraced() throws Exception {
        startGame();
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv1"));
        // A load first reports a "startload" event, then answers with its result, echoing
        // extraInfo.
        assertTrue(n2j(JsEvent.N2J_TT_ShowVideoAd_Event).contains("\"eventType\":\"startload\""));
        JSONObject loaded = new JSONObject(n2j(JsEvent.N2J_TT_LoadVideoAd_Result));
        assertTrue(loaded.getBoolean("success"));
        assertEquals("lv1", loaded.getString("extraInfo"));

        j2n(JsEvent.J2N_TT_ShowVideoAd, SHOW);
        JSONObject result = new JSONObject(n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        assertTrue(result.getBoolean("isEnd"));
        assertFalse(result.getBoolean("getErr"));
        List<String> events = all(JsEvent.N2J_TT_ShowVideoAd_Event);
        // A full show gives three events in order: startload, show carrying videoPos "3" as
        // extraInfo, and hide carrying the load's extraInfo "lv1".
        assertEquals(3, events.size());
        assertTrue(events.get(1).contains("\"eventType\":\"show\",\"extraInfo\":\"3\""));
        assertTrue(events.get(2).contains("\"eventType\":\"hide\",\"extraInfo\":\"lv1\""));
        assertTrue(trace("/trace/event", "videoAd_3_5").contains("\"jsonData\":\"lv1\""));
        trace("/trace/session", "\"sessionId\":\"u1_1700\",\"userId\":\"u1\",\"videoAdCode\":\"3\",\"state\":\"close\"");

        // A shown ad is not reused: the next load fetches a new one.
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv2"));
        // The fourth event is the new load's startload.
        assertEquals(4, all(JsEvent.N2J_TT_ShowVideoAd_Event).size());
    }

    @Test
    public void refusedLoadAnswersItsCodeAndTheNextLoadStartsAtOnce() throws Exception {
        // With the configured code empty, the load is refused at once with code 40006 and msg
        // "code id is empty".
        AppConfig.CSJ_SDK_VIDEOAD_CODE = "";
        startGame();
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv0"));
        JSONObject refused = new JSONObject(n2j(JsEvent.N2J_TT_LoadVideoAd_Result));
        assertFalse(refused.getBoolean("success"));
        assertEquals(40006, refused.getInt("code"));
        assertEquals("code id is empty", refused.getString("msg"));
        trace("/trace/event", "videoAd_999_9");

        // Passing the code explicitly loads at once, so the result list grows to two with a
        // success.
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "945000001", "lv1"));
        List<String> results = all(JsEvent.N2J_TT_LoadVideoAd_Result);
        assertEquals(2, results.size());
        assertTrue(results.get(1).contains("\"success\":true"));
    }

    @Test
    public void loadWhileOneIsInFlightIsDroppedAndAnUnshownAdAnswersAtOnce() {
        startGame();
        // deliver() hands the event over directly, unlike j2n, so the second load arrives while
        // the first is still in flight. The second is dropped: there is one startload and one
        // result, and it is for lv1.
        EgretNativeAndroid.current.deliver(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv1"));
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv2"));
        assertEquals(1, all(JsEvent.N2J_TT_ShowVideoAd_Event).size());
        assertEquals(1, all(JsEvent.N2J_TT_LoadVideoAd_Result).size());
        assertTrue(all(JsEvent.N2J_TT_LoadVideoAd_Result).get(0).contains("\"extraInfo\":\"lv1\""));

        // An ad that is loaded but not yet shown answers a new load at once with the new
        // extraInfo, without a new startload.
        j2n(JsEvent.J2N_TT_LoadVideoAd, String.format(LOAD, "", "lv3"));
        assertEquals(1, all(JsEvent.N2J_TT_ShowVideoAd_Event).size());
        List<String> results = all(JsEvent.N2J_TT_LoadVideoAd_Result);
        assertEquals(2, results.size());
        assertTrue(results.get(1).contains("\"success\":true"));
        assertTrue(results.get(1).contains("\"extraInfo\":\"lv3\""));
    }

    @Test
    public void showWithoutALoadedAdAnswersNothing() {
        startGame();
        j2n(JsEvent.J2N_TT_ShowVideoAd, SHOW);
        j2n(JsEvent.J2N_TT_ShowVideoFull, SHOW);
        // With nothing loaded, neither show sends any message; each only logs that its ad is null.
        assertTrue(EgretNativeAndroid.sent.isEmpty());
        assertTrue(logged("AdModuleTT", "videoAd is null"));
        assertTrue(logged("AdModuleTT", "videoFull is null"));
    }

    @Test
    public void fullScreenVideoLoadsAndEachShowAnswersWithItsPlayTime() throws Exception {
        startGame();
        j2n(JsEvent.J2N_TT_LoadVideoFull, String.format(LOAD, "", "full0"));
        JSONObject refused = new JSONObject(n2j(JsEvent.N2J_TT_LoadVideoFull_Result));
        assertFalse(refused.getBoolean("success"));
        // The refused full-screen load answers with code 0, not the rewarded path's 40006.
        assertEquals(0, refused.getInt("code"));

        j2n(JsEvent.J2N_TT_LoadVideoFull, String.format(LOAD, "946000001", "full1"));
        assertTrue(all(JsEvent.N2J_TT_LoadVideoFull_Result).get(1).contains("\"success\":true"));
        j2n(JsEvent.J2N_TT_ShowVideoFull, SHOW);
        JSONObject result = new JSONObject(n2j(JsEvent.N2J_TT_ShowVideoFull_Result));
        assertTrue(result.getBoolean("isEnd"));
        assertFalse(result.getBoolean("getErr"));
        assertEquals("full1", result.getString("extraInfo"));
        // passTime is the play time of the show; the test only checks that it is not negative.
        assertTrue(result.getLong("passTime") >= 0);
        List<String> events = all(JsEvent.N2J_TT_ShowVideoFull_Event);
        assertTrue(events.get(0).contains("\"eventType\":\"startload\""));
        // The last full-screen event is the show, carrying videoPos "3".
        assertTrue(events.get(events.size() - 1).contains("\"eventType\":\"show\",\"extraInfo\":\"3\""));
        trace("/trace/event", "videoAd_3_5");

        // Showing the ad again answers again: the show clears the full-screen result latch.
        j2n(JsEvent.J2N_TT_ShowVideoFull, SHOW);
        assertEquals(2, all(JsEvent.N2J_TT_ShowVideoFull_Result).size());
    }

    private static List<View> windows() {
        // This collects the root view of every window registered with WindowManagerGlobal, so a
        // diff against an earlier call finds added windows.
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        return roots;
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndHides() throws Exception {
        MainActivity activity = startGame();
        List<View> before = windows();
        j2n(JsEvent.J2N_TT_showBannerAd, "{\"widthPx\":300,\"heightPx\":50,\"bannerCode\":\"\",\"bannerId\":1}");
        // waitFor polls until the lambda returns a non-null value and returns that value, here the
        // windows added since before.
        List<View> added = waitFor("banner", () -> {
            List<View> now = windows();
            now.removeAll(before);
            return now.isEmpty() ? null : now;
        });
        assertEquals(1, added.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) added.get(0).getLayoutParams();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(300, params.width);
        assertEquals(50, params.height);
        // The banner window is centred horizontally and sits on the bottom edge. With a 480x800
        // display, x is (480 - 300) / 2 = 90 and y is 800 - 50 = 750.
        assertEquals((metrics.widthPixels - 300) / 2, params.x);
        assertEquals(metrics.heightPixels - 50, params.y);

        j2n(JsEvent.J2N_TT_hideBannerAd, "{\"bannerId\":1}");
        // Hiding with the same bannerId removes the window, so the window list matches its earlier
        // state.
        assertEquals(before, windows());
    }
}
