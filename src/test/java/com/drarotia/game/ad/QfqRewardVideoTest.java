/*
 * Tests of the QFQ reward video, loaded and shown through the game's JS bridge for ad codes served
 * on different channels. Before each test the SDK is reset and started through QfqAdMoudleTest's
 * helpers. show starts the game, clears the sent messages and sends the load and show events. Each
 * test then checks the result message against PLAYED or FAILED, the show event through shown, and
 * the server reports through request. The last tests call the SDK directly: openRewardVideo with a
 * listener, and AdInfoHelper's choice of channel.
 */
package com.drarotia.game.ad;

import android.os.Looper;
import android.view.View;

import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqRewardVideoListener;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.util.AdInfoHelper;

import static com.drarotia.game.ad.QfqAdMoudleTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QFQ reward video on each channel the ad configuration (stubs/server/www/qfq/config.json) names. */
@RunWith(RobolectricTestRunner.class)
public class QfqRewardVideoTest extends GameTestBase {
    /**
     * PLAYED and FAILED are opposite replies, ended without an error or not ended with one, and
     * both echo the extraInfo "p1" that show sends.
     */
    private static final String PLAYED = "{\"isEnd\":true,\"getErr\":false,\"extraInfo\":\"p1\"}";
    private static final String FAILED = "{\"isEnd\":false,\"getErr\":true,\"extraInfo\":\"p1\"}";

    @Before
    public void startQfq() {
        QfqAdMoudleTest.reset();
        QfqAdMoudleTest.startQfq();
    }

    /** The JS game loads and shows the reward video of this code. */
    private static MainActivity show(String code) {
        MainActivity activity = startGame();
        // Clearing the sent messages matters when one test calls show twice, so that the second
        // result is not mixed with the first.
        EgretNativeAndroid.sent.clear();
        j2n(JsEvent.J2N_TT_LoadVideoAd, "{\"userId\":\"u1\",\"videoCode\":\"" + code + "\",\"extraInfo\":\"p1\",\"jsAskTimestamp\":1}");
        j2n(JsEvent.J2N_TT_ShowVideoAd, "{\"videoPos\":\"1\",\"extraInfo\":\"p1\",\"userId\":\"u1\",\"jsAskTimestamp\":1}");
        return activity;
    }

    /** The ad's show event reached the game. */
    private static boolean shown() {
        // Holds the list's lock while scanning, and matches only the show-event message whose
        // payload has eventType "show".
        synchronized (EgretNativeAndroid.sent) {
            return EgretNativeAndroid.sent.stream().anyMatch(message -> message[0].equals(JsEvent.N2J_TT_ShowVideoAd_Event)
                    && message[1].contains("\"eventType\":\"show\""));
        }
    }

    @Test
    public void csjVideoPlaysThroughPangle() {
        show("qfq_video");
        assertEquals(PLAYED, n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        assertTrue(shown());
        for (String state : new String[]{"click", "show", "complete", "close"}) {
            trace("/trace/session", "\"state\":\"" + state + "\"");
        }
        assertTrue(request("eventreport", "code=qfq_video, codeId=945100001, methodName=onRewardVerify").contains("platform=csj"));
    }

    @Test
    public void gdtVideoPlaysThroughGdt() {
        show("qfq_video_gdt");
        assertEquals(PLAYED, n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        assertTrue(shown());
        trace("/trace/session", "\"state\":\"complete\"");
        assertTrue(request("eventreport", "code=qfq_video_gdt, codeId=5000000000000002, methodName=onVideoComplete")
                .contains("platform=gdt"));
    }

    @Test
    public void ownVideoPlaysUntilTheUserClosesItAfterTheReward() {
        MainActivity activity = show("qfq_video_official");
        // The official video asks the self-ad server for its list with codeId 9001, and that
        // request must carry the official app id.
        assertTrue(request("Ads/List", "codeId=9001").contains("appId=qfq-official-1"));
        waitFor("show", QfqRewardVideoTest::shown);
        ArrayList<View> close = new ArrayList<>();
        // Right after the ad shows, no view with the close text exists yet, so the close control
        // is hidden at first.
        activity.getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(close.isEmpty());
        // Moving the main looper's clock 5 seconds on and tracing completion comes before looking
        // for the close control again, which fills the list that was empty until now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        trace("/trace/session", "\"state\":\"complete\"");
        activity.getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        // Until the user closes the ad, the game gets no result even though the video has
        // completed.
        assertTrue(EgretNativeAndroid.sent.stream().noneMatch(message -> message[0].equals(JsEvent.N2J_TT_ShowVideoAd_Result)));
        close.get(0).performClick();
        assertEquals(PLAYED, n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        // After the click, the close view's grandparent has no parent, so the ad's view was taken
        // out of the window.
        assertTrue(close.get(0).getParent().getParent() == null);
        assertTrue(request("eventreport", "codeId=9001, methodName=onAdClose").contains("platform=official"));
    }

    @Test
    public void aCodeWithoutAnAdEndsWithAnError() {
        // A code that has no ad configured fails at once with FAILED.
        show("qfq_unknown");
        assertEquals(FAILED, n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        // The self-ad server lists no ad for this code's official id.
        show("qfq_video_noad");
        assertEquals(FAILED, n2j(JsEvent.N2J_TT_ShowVideoAd_Result));
        // The failing official code still asks for the ad list, and the error is reported for the
        // official platform.
        request("Ads/List", "codeId=9002");
        assertTrue(request("eventreport", "codeId=9002, methodName=onError").contains("platform=official"));
    }

    @Test
    public void openRewardVideoPlaysTheCodesVideo() {
        MainActivity activity = startGame();
        final List<String> heard = new ArrayList<>();
        // The listener's callbacks are recorded in the order they arrive, so the check below also
        // proves that show comes before close and that no error is reported.
        QfqAdSdk.getAdManager().openRewardVideo(activity, "qfq_video_gdt", new QfqRewardVideoListener() {
            @Override
            public void onVideoClose() {
                heard.add("close");
            }

            @Override
            public void onVideoShow() {
                heard.add("show");
            }

            @Override
            public void onVideoError() {
                heard.add("error");
            }
        });
        waitFor("close", () -> heard.contains("close"));
        assertEquals(Arrays.asList("show", "close"), heard);
    }

    @Test
    public void theChannelIsTheHighestPriorityOneWithAnAdId() {
        // csj 1, gdt 3, official 2, each with an id.
        assertEquals("gdt", AdInfoHelper.getAdInfoByType("qfq_video_order", 4).getChannel());
        // csj comes first but has an empty id.
        QfqAdInfo empty = AdInfoHelper.getAdInfoByType("qfq_video_empty", 4);
        assertEquals("gdt", empty.getChannel());
        assertEquals("5000000000000004", empty.getAdId());
        // A code that is not configured gives no ad info at all.
        assertNull(AdInfoHelper.getAdInfoByType("qfq_unknown", 4));
    }
}
