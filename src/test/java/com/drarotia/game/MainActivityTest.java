/*
 * Robolectric tests that start MainActivity and talk to it as the JS game would. j2n delivers a
 * message to the Egret bridge, n2j waits for the native reply, trace waits for a post to
 * LocalServer, and logged checks the log. GameTestBase resets flags and collected messages before
 * each test, so each test sets its flags before startGame.
 */
package com.drarotia.game;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.drarotia.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.drarotia.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestBase {

    @Test
    public void startShowsEgretAndTracesTheOpening() {
        MainActivity activity = startGame();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The activity's content is the Egret root layout itself, not a wrapper around it.
        assertEquals(EgretNativeAndroid.current.getRootFrameLayout(), content);
        String openGame = trace("/trace/event", "\"eventType\":\"OPEN_GAME\"");
        assertTrue(openGame.contains(DeviceIdMoudle.getDeviceID()));
        // The backslashes match an event value posted as a JSON string inside the JSON body.
        trace("/trace/event", "{\\\"STEP\\\":2}");
        assertTrue(logged("Umeng", "onEvent OPEN_EGRET"));
    }

    @Test
    public void deviceScreenAndChannelInfoAnswer() throws Exception {
        MainActivity activity = startGame();
        // The payloads are empty; the replies carry values read from the device and the test
        // build.
        j2n(JsEvent.J2N_SCREEN_INFO, "");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        JSONObject screen = new JSONObject(n2j(JsEvent.N2J_SCREEN_INFO));
        assertEquals(metrics.widthPixels, screen.getInt("width"));
        assertEquals(metrics.heightPixels, screen.getInt("height"));

        j2n(JsEvent.J2N_DEVICE_ID, "");
        JSONObject device = new JSONObject(n2j(JsEvent.N2J_DEVICE_ID));
        assertEquals(DeviceIdMoudle.getDeviceID(), device.getString("deviceID"));
        assertEquals(AppConfig.BBG_CHANNEL_ID, device.getString("channelID"));
        assertEquals("1.0.0", device.getString("VersionName"));
        assertEquals(1, device.getInt("VersionCode"));

        j2n(JsEvent.J2N_CHANNEL_INFO, "");
        JSONObject channel = new JSONObject(n2j(JsEvent.N2J_CHANNEL_INFO));
        assertEquals(AppConfig.BBG_PACKAGE_ID, channel.getString("packageId"));
    }

    @Test
    public void vibratesForTheGivenTime() {
        MainActivity activity = startGame();
        // The payload is the vibration time in milliseconds, as text.
        j2n(JsEvent.J2N_DEVICE_Vibrator, "50");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void runningStateReportsRoleAndTestPay() {
        // Set before startGame so the activity runs in test mode from its creation.
        AppConfig.FLAG_TEST = true;
        startGame();
        j2n("sendToNative", "hello");
        assertEquals("Native get message: hello", n2j("sendToJS"));

        // The two states differ only in spacing; the count at the end checks that both together
        // create the role once.
        j2n("@onState", "{\"state\": \"running\"}");
        j2n("@onState", "{\"state\":\"running\"}");
        assertTrue(DeviceIdMoudle.isNewDevice());
        // These lines may be logged after the looper has gone idle, so they are waited for.
        waitFor("create role", () -> logged("AppLog", "createRole role1"));
        waitFor("pay", () -> logged("AppLog", "purchase videoad"));
        assertEquals(1, ShadowLog.getLogsForTag("AppLog").stream().filter(item -> item.msg.startsWith("createRole")).count());
    }

    @Test
    public void wechatAuthCodeReachesTheGame() {
        MainActivity activity = startGame();
        j2n(JsEvent.J2N_WX_AUTH, "");
        // The auth request opens WXEntryActivity, which is finishing as soon as it is set up.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        // The response is handed in directly; its code reaches the game as N2J_WX_CODE.
        entry.onResp(resp);
        assertEquals("auth-code-1", n2j("N2J_WX_CODE"));
    }

    @Test
    public void gameTraceEventsReachTheServerAndOthersAreDropped() {
        startGame();
        // OTHER_EVENT goes first and videoAd_1_5 second; only the second is expected at the
        // server.
        j2n("J2N_TRACE_EVENT", "{\"eventKey\":\"OTHER_EVENT\",\"userId\":\"u0\",\"eventVal\":{}}");
        j2n("J2N_TRACE_EVENT", "{\"eventKey\":\"videoAd_1_5\",\"userId\":\"u1\",\"eventVal\":{\"pos\":1}}");
        String body = trace("/trace/event", "videoAd_1_5");
        assertTrue(body.contains("\"userId\":\"u1\""));
        assertTrue(body.contains("{\\\"pos\\\":1}"));
        // Checks only the posts collected by the time the forwarded one arrived.
        assertFalse(LocalServer.traces.stream().anyMatch(post -> post[1].contains("OTHER_EVENT")));
    }

    @Test
    public void hotUpdateWithNothingNewerReportsTheDevice() {
        AppConfig.FLAG_HOTUPDATE = true;
        // GameTestBase resets FLAG_HOTUPDATE and FLAG_TEST but not this flag, so finally sets it
        // back for later tests.
        AppConfig.FLAG_GET_PERMISSION = false;
        try {
            MainActivity activity = startGame();
            // With hot update on, the Egret view is not there right after startGame, so the test
            // waits for the content to get a child.
            waitFor("egret", () -> EgretNativeAndroid.current != null
                    && activity.findViewById(android.R.id.content) != null
                    && ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            waitFor("register", () -> logged("AppLog", "register device true"));
            assertTrue(logged("AppLog", "login device true"));
            j2n(JsEvent.J2N_DEVICE_ID, "");
            assertTrue(n2j(JsEvent.N2J_DEVICE_ID).contains("\"packVer\":1"));
        } finally {
            AppConfig.FLAG_GET_PERMISSION = true;
        }
    }
}
