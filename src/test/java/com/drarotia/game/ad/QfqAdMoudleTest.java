/*
 * Tests of the QFQ ad module wired into the game, checked through the requests that the test
 * server records in QfqServer.requests as pairs of service name and parameter text, and through
 * the messages the game's JS side receives. The static helpers reset, startQfq and request are
 * shared with QfqRewardVideoTest, and the order they need is reset, then startQfq, then any login
 * or ad step. startQfq runs the app's onCreate again, and login then starts the game and asks for
 * the platform login over the j2n/n2j bridge. Coin tests follow the balance both in the reply to
 * the game and in QfqServer.coins, keyed by the SDK's user id.
 */
package com.drarotia.game.ad;

import android.Manifest;
import android.app.Application;

import com.drarotia.game.AppConfig;
import com.drarotia.game.BbgApplication;
import com.drarotia.game.DeviceIdMoudle;
import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;
import com.drarotia.server.QfqServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.QfqUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QfqAdMoudleTest extends GameTestBase {

    @Before
    public void resetQfq() {
        // The SDK flags, the user and the server state are static and outlive a test in the same
        // JVM, so every test starts from reset.
        reset();
    }

    /** The QFQ ad module chosen, its SDK not started and no user, the stand-in server emptied. */
    public static void reset() {
        AppConfig.FLAG_CSJ_SDK = false;
        // Clearing the init flag makes the next onCreate run the SDK start again rather than treat
        // it as already done.
        SdkManager.getInitFlag().set(false);
        SdkManager.getInstance().setUser(null);
        QfqServer.reset();
    }

    /** Creates the app again with the storage permission granted and waits for the SDK's start. */
    public static void startQfq() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before onCreate because the start checks for it;
        // withoutStoragePermission… shows the failure without it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onCreate();
        assertTrue(BbgApplication.adModule instanceof QfqAdMoudle);
        waitFor("onQfqInitSucceed", () -> logged("qfq_application", "onQfqInitSucceed"));
    }

    /** The parameters of the first request to this QFQ service whose text holds the part. */
    public static String request(String service, String part) {
        // The search returns null while no recorded request matches; the text "service part"
        // labels the wait.
        return waitFor(service + " " + part, () -> {
            // Reading holds the list's lock, the same one requested takes, so other code
            // synchronized on the list cannot change it during the scan.
            synchronized (QfqServer.requests) {
                for (String[] request : QfqServer.requests) {
                    // request[0] is the service and request[1] the parameter text. The first match
                    // in recording order wins, and the part is matched as a substring, so "coin=5"
                    // would also match "coin=50".
                    if (request[0].equals(service) && request[1].contains(part)) {
                        return request[1];
                    }
                }
            }
            return null;
        });
    }

    /**
     * True as soon as any request reached the service, whatever its parameters; the tests use it
     * to prove that nothing was sent.
     */
    private static boolean requested(String service) {
        synchronized (QfqServer.requests) {
            return QfqServer.requests.stream().anyMatch(request -> request[0].equals(service));
        }
    }

    /**
     * The login reply is parsed as JSON, and callers read fields such as id, coin and
     * getRegistTime from it.
     */
    private static JSONObject login() throws Exception {
        startGame();
        j2n(JsEvent.J2N_PLATFORM_LOGIN, "{}");
        return new JSONObject(n2j(JsEvent.N2J_PLATFORM_LOGIN));
    }

    private static JSONObject coins(String j2n, String n2j, String payload) throws Exception {
        // Clearing the sent messages first means that the list holds only what this call leads to.
        EgretNativeAndroid.sent.clear();
        j2n(j2n, payload);
        return new JSONObject(n2j(n2j));
    }

    @Test
    public void startFetchesAndKeepsTheAdConfig() {
        startQfq();
        // Only an init request for this package name is accepted; its text must also carry the
        // configured app id.
        String init = request("init", "packagename=com.drarotia.game");
        assertTrue(init.contains("_appid=" + AppConfig.QFQ_SDK_APPID));
        assertEquals("945100001", SdkManager.getInstance().getAdConfig().getPosition().get(0).getCsj());
    }

    @Test
    public void withoutStoragePermissionStartFailsAndLoginIsRefused() {
        RuntimeEnvironment.getApplication().onCreate();
        // The start failure has to be logged before the game starts, so the login afterwards meets
        // an SDK that never started.
        waitFor("init failure", () -> logged("qfq_application", "onQfqInitFailed:用户授权权限缺失"));
        startGame();
        j2n(JsEvent.J2N_PLATFORM_LOGIN, "{}");
        assertTrue(logged(QfqAdMoudle.TAG, "loginFailed: SDK初始化失败"));
        // Neither an init nor a bind request reached the server: both the start and the login
        // stopped on the device.
        assertFalse(requested("init"));
        assertFalse(requested("binduser"));
    }

    @Test
    public void aRefusedConfigFailsTheStartAndThePermissionRequestFetchesItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server checks the signs with another secret: it refuses the config request.
        System.setProperty("QFQ_SDK_MD5KEY", "another");
        try {
            app.onCreate();
            waitFor("init failure", () -> logged("qfq_application", "onQfqInitFailed:数据返回出错"));
        } finally {
            // Clearing in finally keeps the wrong secret out of later tests even when the wait
            // fails.
            System.clearProperty("QFQ_SDK_MD5KEY");
        }
        // With the permission already granted, asking again makes the SDK fetch the config once
        // more, and the request below proves that it does.
        QfqAdSdk.requestPermissionIfNecessary();
        request("init", "packagename=com.drarotia.game");
    }

    @Test
    public void aReplyWithoutExtIsReadWithoutIt() throws Exception {
        QfqUser user = new QfqUser();
        // The reply has status and msg but no ext, so ext stays null while the status 402 is still
        // read.
        user.commonJsonObjToJavaBean(new JSONObject("{\"status\":402,\"msg\":\"not logged in\"}"));
        assertEquals(402, user.getStatus());
        assertNull(user.getExt());
    }

    @Test
    public void loginBindsTheUserAndAnswersTheGame() throws Exception {
        startQfq();
        JSONObject user = login();
        request("binduser", "_appid=" + AppConfig.QFQ_SDK_APPID);
        assertTrue(user.getString("id").startsWith("qfq"));
        assertEquals(0, user.getInt("coin"));
        // The registration time must fall within 60_000 ms, one minute, of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - user.getLong("getRegistTime")) < 60_000);
        assertEquals(AppConfig.BBG_CHANNEL_ID, user.getString("channelID"));
        assertEquals(AppConfig.BBG_PACKAGE_ID, user.getString("packageID"));
        assertEquals(DeviceIdMoudle.getDeviceID(), user.getString("deviceID"));
    }

    @Test
    public void userDataAnswersAfterLogin() throws Exception {
        startQfq();
        JSONObject user = login();
        j2n(JsEvent.J2N_GET_USERDATA, "{}");
        JSONObject data = new JSONObject(n2j(JsEvent.N2J_GET_USERDATA));
        assertEquals(user.getString("id"), data.getString("id"));
        // The same registration time appears under getRegistTime in the login reply and under
        // registTime in the user data.
        assertEquals(user.getLong("getRegistTime"), data.getLong("registTime"));
    }

    @Test
    public void coinsAreAddedAndSpent() throws Exception {
        startQfq();
        login();
        JSONObject added = coins(JsEvent.J2N_COIN_ADD, JsEvent.N2J_COIN_ADD, "{\"title\":\"daily\",\"num\":5}");
        // A new user starts with 0 coins, so adding 5 gives 5, and the server gets a reward
        // request with coin=5.
        assertEquals("{\"mode\":\"add\",\"success\":true,\"coin\":5}", added.toString());
        request("reward", "coin=5");
        JSONObject spent = coins(JsEvent.J2N_COIN_COST, JsEvent.N2J_COIN_COST, "{\"title\":\"shop\",\"num\":3}");
        // Spending 3 of the 5 leaves 2, and the server's balance for this user agrees.
        assertEquals("{\"mode\":\"cost\",\"success\":true,\"coin\":2}", spent.toString());
        assertEquals(2, (int) QfqServer.coins.get(SdkManager.getInstance().getUserId()));
    }

    @Test
    public void costAboveTheBalanceFailsWithoutAsking() throws Exception {
        startQfq();
        login();
        coins(JsEvent.J2N_COIN_ADD, JsEvent.N2J_COIN_ADD, "{\"title\":\"daily\",\"num\":2}");
        JSONObject spent = coins(JsEvent.J2N_COIN_COST, JsEvent.N2J_COIN_COST, "{\"title\":\"shop\",\"num\":3}");
        // With 2 coins a cost of 3 fails, the reply keeps the balance at 2, and no deduct request
        // reaches the server.
        assertEquals("{\"mode\":\"cost\",\"success\":false,\"coin\":2}", spent.toString());
        assertFalse(requested("deduct"));
    }

    @Test
    public void deductTheServerRefusesFails() throws Exception {
        startQfq();
        login();
        coins(JsEvent.J2N_COIN_ADD, JsEvent.N2J_COIN_ADD, "{\"title\":\"daily\",\"num\":5}");
        // The coins were spent elsewhere: the server holds fewer than the game knows of.
        QfqServer.coins.put(SdkManager.getInstance().getUserId(), 1);
        JSONObject spent = coins(JsEvent.J2N_COIN_COST, JsEvent.N2J_COIN_COST, "{\"title\":\"shop\",\"num\":3}");
        // The game still holds 5, so it asks the server, which holds 1 and refuses the cost of 3.
        // The reply fails with the game's 5, and the server keeps its 1.
        assertEquals("{\"mode\":\"cost\",\"success\":false,\"coin\":5}", spent.toString());
        assertEquals(1, (int) QfqServer.coins.get(SdkManager.getInstance().getUserId()));
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefusedAndLoginFails() {
        startQfq();
        startGame();
        // The secret changes only after the start has succeeded, so only the login's signed
        // requests carry the wrong one.
        System.setProperty("QFQ_SDK_MD5KEY", "another");
        try {
            j2n(JsEvent.J2N_PLATFORM_LOGIN, "{}");
            waitFor("login failure", () -> logged(QfqAdMoudle.TAG, "loginFailed: 数据返回出错"));
        } finally {
            System.clearProperty("QFQ_SDK_MD5KEY");
        }
        assertFalse(requested("binduser"));
        // The refused login leaves the SDK without a user.
        assertTrue(SdkManager.getInstance().getUser() == null);
    }

    @Test
    public void videoAdEventsAreReported() {
        startQfq();
        startGame();
        j2n(JsEvent.J2N_TT_LoadVideoAd, "{\"userId\":\"u1\",\"videoCode\":\"qfq_video\",\"extraInfo\":\"p1\",\"jsAskTimestamp\":1}");
        j2n(JsEvent.J2N_TT_ShowVideoAd, "{\"videoPos\":\"1\",\"extraInfo\":\"p1\",\"userId\":\"u1\",\"jsAskTimestamp\":1}");
        // The ad's show report must name the code the game loaded and the csj platform.
        String report = request("eventreport", "methodName=onAdShow");
        assertTrue(report.contains("code=qfq_video"));
        assertTrue(report.contains("platform=csj"));
    }

    @Test
    public void timeInTheForegroundIsReported() {
        startQfq();
        // setup() takes the activity through create, start and resume, and the test then waits
        // until the SDK has seen the app in the foreground.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("foreground", () -> vip.qfq.sdk.ad.core.ForegroundMonitor.wasForeground);
        // Pausing the activity must make the SDK send a stay report that carries a duration in ms.
        controller.pause();
        assertNotNull(request("stay", "ms="));
    }
}
