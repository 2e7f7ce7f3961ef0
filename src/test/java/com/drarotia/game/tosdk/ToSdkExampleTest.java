/*
 * Robolectric tests that press the example activity's buttons by label and check the SDK's state,
 * logs, started intents and web page. Before each test, the SDK's static listener lists are
 * cleared, because static state carries over between tests in one run, and then the example is
 * opened. Each test that needs the SDK clicks "Init" first. Several assertions read public static
 * fields of the SDK, such as sIsInitSucc, sDeviceId and sConfig, so these tests depend on that
 * shared state.
 */
package com.drarotia.game.tosdk;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.lib.tosdk.R;
import com.tencent.turingfd.sdk.base.TuringFdService;
import com.tmsdk.TMSDKContext;
import com.to.base.activity.ToWebViewActivity;
import com.to.tosdk.ToSdkAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import ad.download.GlobalAdListeners;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ToSdk jobs of the library example, driven through its buttons as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ToSdkExampleTest extends ToSdkTestBase {
    @Before
    public void startExample() {
        GlobalAdListeners.downloadListeners.clear();
        GlobalAdListeners.coinRewardListeners.clear();
        openExample();
    }

    @Test
    public void initStartsTheSdkAndRefusesAMissingKey() {
        click("Init without key");
        // The key-less init runs first; the first log under the ToSdk tag must carry the expected
        // text, and the init flag must still be false before the keyed init.
        assertTrue(ShadowLog.getLogsForTag("ToSdk").get(0).msg.contains("appKey不能为空"));
        assertFalse(ToSdkAd.sIsInitSucc);

        click("Init");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ToSdkAd.sIsInitSucc);
        assertSame(app, TMSDKContext.getApplicationContext());
        assertEquals(0, TuringFdService.getTuringDID(app).getErrorCode());
        assertEquals("example-key", AdStatReporter.appKey);
        // The config comes from the stand-in server's config file.
        waitFor("config", () -> AdConfigManager.sConfig.reserveAdCountPerDay == 5);
        assertEquals("4;3;2;1", AdConfigManager.sConfig.styleWeights);
    }

    @Test
    public void askPermissionsRequestsTheFour() {
        click("Ask permissions");
        ShadowActivity.PermissionsRequest request = shadowOf(example).getLastRequestedPermission();
        // The request code and the ordered list of four permissions are fixed by the helper; both
        // are compared exactly.
        assertEquals(31415, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void globalListenersAndDeviceId() {
        click("Init");
        click("Add listeners");
        // List.equals compares element by element, so this requires exactly one entry, the
        // activity's own listener instance.
        assertEquals(Arrays.asList(example.downloadListener), GlobalAdListeners.downloadListeners);
        assertEquals(Arrays.asList(example.coinListener), GlobalAdListeners.coinRewardListeners);
        click("Remove listeners");
        assertTrue(GlobalAdListeners.downloadListeners.isEmpty() && GlobalAdListeners.coinRewardListeners.isEmpty());
        click("Add listeners");
        click("Clear listeners");
        assertTrue(GlobalAdListeners.downloadListeners.isEmpty() && GlobalAdListeners.coinRewardListeners.isEmpty());

        // An empty id is refused and the one from the config stays; then the new id is taken.
        ShadowLog.clear();
        click("Set device id");
        // Only the first line logged by the button is checked, which is the needTransferCoin value
        // after the empty id.
        assertEquals("needTransferCoin true", ShadowLog.getLogsForTag("ToSdkExample").get(0).msg);
        assertEquals("device-2", ToSdkAd.sDeviceId);
        // Turning off the static coinTransfer flag that "Init" set to true must flip
        // needTransferCoin to false.
        ToSdkAd.sCoinTransfer = false;
        assertFalse(ToSdkAd.getInstance().needTransferCoin());
    }

    @Test
    public void installApkStartsTheInstallerThroughTheProvider() {
        click("Init");
        click("Install APK");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK is exposed through the app's content provider authority with a read grant, not
        // as a raw file path.
        assertEquals("com.drarotia.game.to_sdk_provider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void webPageShowsTheServersPageWithBackAndClose() throws Exception {
        click("Init");
        click("Web page");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is replayed into a fresh ToWebViewActivity, because Robolectric
        // records the start but does not launch the activity.
        ToWebViewActivity page = Robolectric.buildActivity(ToWebViewActivity.class, intent).setup().get();
        assertEquals("Landing page", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A secure page may not load scripts or frames over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL is fetched again over the network to prove the SERVER_PORT page is
        // actually served.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ad landing page"));
        }
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // A second instance is built from the same intent because the first one is already
        // finishing after back was pressed.
        page = Robolectric.buildActivity(ToWebViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_close).getVisibility());
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
