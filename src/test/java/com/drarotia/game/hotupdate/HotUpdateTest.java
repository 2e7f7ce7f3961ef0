/*
 * Runs MainActivity's start-up against files each test writes into a temporary folder that
 * LocalServer serves: version.json, patch flags and zips, full packages and app version lists. A
 * test serves its files, starts the game, waits until the game view fills the content view, then
 * checks files unpacked into the cache folder, trace events, overlay texts or the JSON messages
 * exchanged with the game through j2n and n2j. The @Before method points the server at the folder
 * and sets AppConfig flags; the @After method restores the server root and the permission flag for
 * other test classes.
 */
package com.drarotia.game.hotupdate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.drarotia.game.AppConfig;
import com.drarotia.game.GameTestBase;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;
import com.drarotia.game.R;
import com.drarotia.server.LocalServer;
import com.github.dfqin.grantor.PermissionActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest extends GameTestBase {
    /**
     * A fresh empty folder per test, removed afterwards, so no served file reaches the next test.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private File defaultRoot;

    @Before
    public void serveFromTemporaryFolder() {
        defaultRoot = LocalServer.root;
        LocalServer.root = server.getRoot();
        // Hot update is on and the permission step is off by default; the two permission tests
        // turn it on again themselves.
        AppConfig.FLAG_HOTUPDATE = true;
        AppConfig.FLAG_GET_PERMISSION = false;
        AppConfig.FLAG_AGREEMENT_VIEW = true;
    }

    @After
    public void restore() {
        LocalServer.root = defaultRoot;
        // The permission flag is set back to true, its value outside this class.
        AppConfig.FLAG_GET_PERMISSION = true;
    }

    @Test
    public void fullPackageIsUnpackedAndTheNextStartDownloadsNothing() throws Exception {
        serve("hotupdate/version.json", "{\"basepackVer\":2,\"basepackMin\":2}");
        // basepackMin 2 lets no patch apply, so the full package v2 is downloaded.
        zip("hotupdate/package/v2.zip", "packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":2}", "index.html", "v2");
        File game = gameDir();
        Files.createDirectories(game.toPath());
        write(new File(game, "old.js"), "v1");

        waitForEgret(startGame());
        assertEquals("v2", read(new File(game, "index.html")));
        // A full package replaces the game folder, so the file from the old version is gone.
        assertFalse(new File(game, "old.js").exists());
        // The step is matched in escaped form, as it appears inside a JSON string in the trace
        // body.
        trace("/trace/event", "{\\\"STEP\\\":\\\"UNZIP\\\"}");

        // Without the package on the server, any download would never end.
        new File(server.getRoot(), "hotupdate/package/v2.zip").delete();
        MainActivity again = startGame();
        waitForEgret(again);
        j2n(JsEvent.J2N_DEVICE_ID, "");
        // The device id reply carries the installed pack version, proving version 2 was recorded.
        assertTrue(n2j(JsEvent.N2J_DEVICE_ID).contains("\"packVer\":2"));
    }

    @Test
    public void patchIsUnpackedOverTheCacheFolder() throws Exception {
        // basepackMin 1 lets the patch from version 1 to 2 apply instead of the full package.
        serve("hotupdate/version.json", "{\"basepackVer\":2,\"basepackMin\":1}");
        serve("hotupdate/patch/v1_v2.json", "{\"tag\":\"release-1\",\"enable\":true}");
        zip("hotupdate/patch/v1_v2.zip", "packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":1}", "resource/patch.json", "{}");
        File game = gameDir();
        Files.createDirectories(game.toPath());
        write(new File(game, "old.js"), "v1");

        waitForEgret(startGame());
        assertEquals("{}", read(new File(game, "resource/patch.json")));
        // A patch is unpacked over the existing folder, so files it does not contain stay.
        assertEquals("v1", read(new File(game, "old.js")));
        trace("/trace/event", "{\\\"STEP\\\":\\\"UNZIP_PATCH\\\"}");
    }

    @Test
    public void failedPatchFlagRequestFallsBackToTheFullPackage() throws Exception {
        serve("hotupdate/version.json", "{\"basepackVer\":2,\"basepackMin\":1}");
        // An unreadable patch flag makes the patch unusable, so the full package is used and the
        // patch zip is never unpacked.
        serve("hotupdate/patch/v1_v2.json", "not json");
        zip("hotupdate/patch/v1_v2.zip", "resource/patch.json", "{}");
        zip("hotupdate/package/v2.zip", "packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":1}", "index.html", "v2");

        waitForEgret(startGame());
        assertEquals("v2", read(new File(gameDir(), "index.html")));
        assertFalse(new File(gameDir(), "resource/patch.json").exists());
    }

    @Test
    public void failedDownloadSaysTheNetworkIsSlowAndRetries() throws Exception {
        // No package is served yet, so the first download fails and the overlay shows its slow
        // network message.
        serve("hotupdate/version.json", "{\"basepackVer\":2,\"basepackMin\":2}");
        MainActivity activity = startGame();
        waitFor("message", () -> "网络慢, 请耐心等待...".equals(textInWindows(R.id.msgText)));

        // Once the package exists, the same activity's retry finishes the update without a
        // restart.
        zip("hotupdate/package/v2.zip", "packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":2}", "index.html", "v2");
        waitForEgret(activity);
        assertEquals("v2", read(new File(gameDir(), "index.html")));
    }

    @Test
    public void corruptPatchFallsBackToTheFullPackageAndACorruptPackageIsFetchedAgain() throws Exception {
        serve("hotupdate/version.json", "{\"basepackVer\":2,\"basepackMin\":1}");
        serve("hotupdate/patch/v1_v2.json", "{\"tag\":\"release-1\",\"enable\":true}");
        // Both archives are truncated, so the patch fails to unpack, the full package is tried and
        // fails too.
        serve("hotupdate/patch/v1_v2.zip", "truncated");
        serve("hotupdate/package/v2.zip", "truncated");
        MainActivity activity = startGame();
        waitFor("unzip error", () -> logged("HotUpdate", "hotupdateUnzip|err"));

        // Deleted first so zip() builds a new archive instead of opening the truncated file.
        new File(server.getRoot(), "hotupdate/package/v2.zip").delete();
        zip("hotupdate/package/v2.zip", "packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":1}", "index.html", "v2");
        waitForEgret(activity);
        assertEquals("v2", read(new File(gameDir(), "index.html")));
    }

    @Test
    public void groupRetriedAfterAFailureSucceedsOnceTheFailedTaskIsFetched() throws Exception {
        serve("group/a.txt", "a");
        String root = "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/group/";
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group");
        PRDownloadHelper helper = new PRDownloadHelper();
        // Clears any tasks already queued in the helper so only the two below form the group.
        helper.resetTasks();
        helper.addTask(root + "a.txt", dir + "/a.txt");
        // b.txt is not served yet, so the group fails on this task while a.txt succeeds.
        helper.addTask(root + "b.txt", dir + "/b.txt");
        List<String> heard = new ArrayList<>();
        PRDownloadHelper.DownloadCallback callback = new PRDownloadHelper.DownloadCallback() {
            public void onSuccess() { heard.add("success"); }
            public void onPrgress(Integer max, Integer done) { }
            public void onFail() { heard.add("fail"); }
        };
        helper.startDownload(callback);
        waitFor("failure", () -> heard.contains("fail"));

        serve("group/b.txt", "b");
        // The same helper and tasks are started again; success shows the failed task was fetched
        // on the retry.
        helper.startDownload(callback);
        waitFor("success", () -> heard.contains("success"));
        assertEquals("b", read(new File(dir, "b.txt")));
    }

    @Test
    public void agreementThenGrantedStorageLetsTheUpdateFinish() throws Exception {
        AppConfig.FLAG_GET_PERMISSION = true;
        serve("hotupdate/version.json", "{\"basepackVer\":1,\"basepackMin\":1}");
        MainActivity activity = startGame();
        View agree = waitFor("agreement", () -> viewInWindows(R.id.btn_agree));
        agree.performClick();
        trace("/trace/event", "{\\\"STEP\\\":\\\"AGREEMENT_SUCCESSS\\\"}");
        // No game view is added while storage has not been granted.
        assertEquals(0, content(activity).getChildCount());

        grantAsked();
        waitForEgret(activity);
        trace("/trace/event", "{\\\"STEP\\\":\\\"PREMISION_SUCCESS\\\"}");
    }

    @Test
    public void disagreeStillAsksForStorage() throws Exception {
        AppConfig.FLAG_GET_PERMISSION = true;
        serve("hotupdate/version.json", "{\"basepackVer\":1,\"basepackMin\":1}");
        MainActivity activity = startGame();
        waitFor("agreement", () -> viewInWindows(R.id.btn_disagree)).performClick();
        trace("/trace/event", "{\\\"STEP\\\":\\\"AGREEMENT_FAIL\\\"}");
        grantAsked();
        waitForEgret(activity);
    }

    @Test
    public void appIsCheckedDownloadedAndInstalled() throws Exception {
        serve("hotupdate/version.json", "{\"basepackVer\":1,\"basepackMin\":1}");
        // The key must match the app's own version for the check to offer game-2.apk.
        serve("app/version.json", "{\"1.0.0_1\":\"game-2.apk\"}");
        // Any zip serves as the apk; only its bytes are compared.
        zip("app/game-2.apk", "AndroidManifest.xml", "placeholder");
        MainActivity activity = startGame();
        waitForEgret(activity);

        j2n(JsEvent.J2N_CHECK_UPDATE_APP, "");
        assertEquals("{\"canUpdate\":true,\"getErr\":false}", n2j(JsEvent.N2J_CHECK_UPDATE_APP));
        j2n(JsEvent.J2N_DOWNLOAD_APP, "");
        assertEquals("{\"success\":true}", n2j(JsEvent.N2J_DOWNLOAD_APP));
        File apk = new File(activity.getCacheDir(), "bbgDownload/game-2.apk");
        assertArrayEquals(Files.readAllBytes(new File(server.getRoot(), "app/game-2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        // The next ask is answered again, at once from the file on disk.
        j2n(JsEvent.J2N_DOWNLOAD_APP, "");
        // The second reply comes from the apk already on disk; it is counted among all sent
        // messages because n2j may return the first one.
        waitFor("second reply", () -> {
            // The bridge's sent list is filled from other threads, hence the lock.
            synchronized (EgretNativeAndroid.sent) {
                return EgretNativeAndroid.sent.stream().filter(message -> message[0].equals(JsEvent.N2J_DOWNLOAD_APP)).count() == 2;
            }
        });

        j2n(JsEvent.J2N_INSTALL_APP, "");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cn.com.chucloud.chefssupplier.fileprovider/bbgDownload/game-2.apk",
                install.getData().toString());
        // The installer needs read permission on the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void appNotListedIsNotDownloaded() throws Exception {
        serve("hotupdate/version.json", "{\"basepackVer\":1,\"basepackMin\":1}");
        serve("app/version.json", "{\"0.9.0_1\":\"game-0.apk\"}");
        waitForEgret(startGame());
        // A name from an earlier check in this process would be used otherwise.
        Field name = HotUpdate.class.getDeclaredField("updateApkName");
        name.setAccessible(true);
        name.set(null, null);

        j2n(JsEvent.J2N_CHECK_UPDATE_APP, "");
        assertEquals("{\"canUpdate\":false,\"getErr\":false}", n2j(JsEvent.N2J_CHECK_UPDATE_APP));
        j2n(JsEvent.J2N_DOWNLOAD_APP, "");
        // With no newer version listed, no apk name is known and the download answers false.
        assertEquals("{\"success\":false}", n2j(JsEvent.N2J_DOWNLOAD_APP));

    }

    /** The user allows what grantor's PermissionActivity asks for. */
    private static void grantAsked() {
        // The grantor library starts PermissionActivity for the request; the test builds it from
        // that intent and answers it.
        Intent intent = waitFor("permission request", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Granting in the shadow first makes later permission checks agree with the granted result
        // delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static void waitForEgret(MainActivity activity) {
        // The content view can be missing before the activity is created, hence the null check.
        waitFor("egret", () -> content(activity) != null && content(activity).getChildCount() > 0);
    }

    /** The view with this id in any shown window (the load and agreement overlays). */
    private static View viewInWindows(int id) {
        // Overlays such as the loading and agreement views live in windows of their own, so every
        // root view is searched; isShown skips hidden ones.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) {
            View view = windows.getRootView(root).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static String textInWindows(int id) {
        View view = viewInWindows(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private File gameDir() {
        // The path mirrors the server's host and port as the game cache lays out downloaded files.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "http/127.0.0.1#0A" + System.getProperty("SERVER_PORT") + "/game");
    }

    private void serve(String path, String text) throws IOException {
        File file = new File(server.getRoot(), path);
        file.getParentFile().mkdirs();
        write(file, text);
    }

    /** Builds a zip on the server from name, text pairs. */
    private void zip(String path, String... entries) throws IOException {
        File file = new File(server.getRoot(), path);
        file.getParentFile().mkdirs();
        // try-with-resources closes the archive so it is complete before the server serves it.
        try (ZipFile zip = new ZipFile(file)) {
            for (int i = 0; i < entries.length; i += 2) {
                ZipParameters parameters = new ZipParameters();
                parameters.setFileNameInZip(entries[i]);
                zip.addStream(new ByteArrayInputStream(entries[i + 1].getBytes(StandardCharsets.UTF_8)), parameters);
            }
        }
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
