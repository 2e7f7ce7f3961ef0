/*
 * Checks ShowCountUtils' day-stamped counters in the "ToDaySPUtils" prefs, and how
 * AdStatReporter's coin and report requests to the server behind TOSDK_STAT_URL come back through
 * a CoinCallback. setUp empties the prefs cache and ToSdkServer's coin and report lists, and sets
 * an app key, so each test starts from zero. restoreUrl points the stat URL back at the local
 * server on SERVER_PORT after every test, since one test aims it elsewhere. The callback tags each
 * answer with the looper it ran on, so the asserts can see that answers are delivered on the main
 * thread.
 */
package com.drarotia.game.tosdk;

import android.os.Looper;

import com.drarotia.game.GameTestBase;
import com.drarotia.server.ToSdkServer;
import com.to.base.network.CoinBusinessType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.config.AdConfigManager;
import app.activity.ActivityStack;
import app.common.SharedPrefsHelper;
import app.common.ShowCountUtils;
import app.sdk.common.stat.AdStatReporter;
import app.sdk.common.stat.CoinCallback;
import sdk.core.base.stat.AdStatInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the ToSdk jobs rest on: the per-day counters and the stat server's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ToSdkRulesTest extends GameTestBase {
    /**
     * Callback answers in arrival order, such as "main {...}" or "main failure http 403"; tests
     * wait on its size, not on time.
     */
    private final List<String> results = new ArrayList<>();
    private final CoinCallback callback = new CoinCallback() {
        @Override
        public void onFailure(String reason) {
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + "failure " + reason);
        }

        @Override
        public void onSuccess(Object data) {
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + data);
        }
    };

    @Before
    public void setUp() {
        SharedPrefsHelper.cache.clear();
        // The prefs are the application's that ToSdk.init hands to ActivityStack.
        ActivityStack.SingletonHolder.instance.application = RuntimeEnvironment.getApplication();
        // Non-null so the server accepts requests; the report test sets it to null to get a
        // refusal.
        AdStatReporter.appKey = "rules-key";
        // Without these clears, reports.get(0) and the size waits would see requests from earlier
        // tests.
        ToSdkServer.coins.clear();
        ToSdkServer.reports.clear();
    }

    @After
    public void restoreUrl() {
        System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk-api/");
    }

    @Test
    public void perDayCountersCountOnlyToday() {
        // No record stored yet, so readCount returns the default it was given, 7.
        assertEquals(7, ShowCountUtils.readCount("to_sdk_coin_video_show_times", 7));
        SharedPrefsHelper.open("ToDaySPUtils").edit().putString("to_sdk_coin_video_show_times",
                ShowCountUtils.formatRecord(System.currentTimeMillis(), 4)).apply();
        // A record stamped now with count 4 reads as 4, whatever the default.
        assertEquals(4, ShowCountUtils.readCount("to_sdk_coin_video_show_times", 0));
        // A record from yesterday no longer counts.
        SharedPrefsHelper.open("ToDaySPUtils").edit().putString("to_sdk_coin_video_show_times",
                ShowCountUtils.formatRecord(System.currentTimeMillis() - 24 * 3600 * 1000L, 4)).apply();
        // The day-old record is ignored, so the read gives 0 rather than 4.
        assertEquals(0, ShowCountUtils.readCount("to_sdk_coin_video_show_times", 0));
        // The reserve count AdConfigManager saves is the one getCount reads.
        AdConfigManager.saveReserveAdCount(2);
        // Reading 2 rather than the default 5 shows saveReserveAdCount writes a today record under
        // this exact key.
        assertEquals(2, ShowCountUtils.readCount("to_sdk_reserve_ad_count_pre_day", 5));
    }

    @Test
    public void coinRequestsAnswerOnTheMainThreadAndStopAtTheDailyLimit() {
        // Two requests that differ only in the fifth argument: the server answers the first with
        // code 0 and total 300, and the second with code -1 and the total still 300.
        AdStatReporter.requestCoin(3, CoinBusinessType.VIDEO_COIN, 300, "d1", "o1", "", callback);
        // Waiting between the calls keeps the two answers in a known order in results.
        waitFor("first", () -> results.size() == 1);
        AdStatReporter.requestCoin(3, CoinBusinessType.VIDEO_COIN, 300, "d1", "o2", "", callback);
        waitFor("second", () -> results.size() == 2);
        assertEquals("main {\"code\":0,\"total\":300}", results.get(0));
        assertEquals("main {\"code\":-1,\"total\":300}", results.get(1));
        // The business type reaches the server as the enum constant's name inside the JSON body.
        assertTrue(ToSdkServer.reports.get(0)[1].contains("\"businessType\":\"VIDEO_COIN\""));
    }

    @Test
    public void reportsReachTheServerAndFailuresReachTheCallback() {
        AdStatInfo info = new AdStatInfo();
        info.id = "3";
        info.source = "TOSDK";
        // No callback here; success is seen only through the server's report list.
        AdStatReporter.report("AD_DISPLAY", info, null);
        waitFor("report", () -> ToSdkServer.reports.size() == 1);
        assertTrue(ToSdkServer.reports.get(0)[1].contains("\"event\":\"AD_DISPLAY\""));

        // Without an app key the server refuses; with no server the request fails: both on the main thread.
        AdStatReporter.appKey = null;
        // A null app key makes the server answer 403, which reaches onFailure as the reason "http
        // 403".
        AdStatReporter.reportStat("1", "GET_TASKS", 0, "", callback);
        waitFor("refused", () -> results.size() == 1);
        assertEquals("main failure http 403", results.get(0));
        // Nothing answers on port 1, so the request cannot connect; restoreUrl resets the URL
        // after the test.
        System.setProperty("TOSDK_STAT_URL", "http://127.0.0.1:1/");
        AdStatReporter.requestCoin(3, CoinBusinessType.VIDEO_COIN, 10, "d1", "o3", "", callback);
        waitFor("failed", () -> results.size() == 2);
        // Only the prefix is checked; the assertion message shows the whole entry if it fails.
        assertTrue(results.get(1), results.get(1).startsWith("main failure "));
    }
}
