/*
 * Robolectric tests for the ToSdk download ads as the library example drives them: a single
 * download ad, an H5 landing ad, the coin download list, the download wall with its dialog, native
 * ads, a removed download, load failures, and the size sorter and install order. Downloads go
 * through the shadowed DownloadManager. finishDownload fetches the APK over HTTP from ToSdkServer,
 * marks the request successful and broadcasts completion, while install and opened read the next
 * started activity. Each getNextStartedActivity call takes one intent off the queue, so calls to
 * follow, install and opened must come in the order the SDK starts activities.
 */
package com.drarotia.game.tosdk;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarotia.game.SystemSteps;
import com.drarotia.server.ToSdkServer;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;
import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.dialog.AdCompleteDialog;
import com.to.tosdk.dialog.DownloadAdNewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.download.DownloadAdImpl;
import ad.download.AdInstallManager;
import ad.download.AdStateComparator;
import ad.download.GlobalAdListeners;
import ad.nativelist.NativeAd;
import ads.config.AdConfigManager;
import app.ad.download.StyleAdController;
import app.ad.filter.AdSizeSorter;
import app.ad.loader.AdLoadThread;
import app.ad.model.AdHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ToSdk download ads (single ad, coin download list, download wall, native list) through the library example. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAdTest extends ToSdkTestBase {
    @Before
    public void startExample() {
        // GlobalAdListeners holds static listener lists. Clearing them keeps listeners left by
        // earlier tests' ads from receiving this test's download and coin events.
        GlobalAdListeners.downloadListeners.clear();
        GlobalAdListeners.coinRewardListeners.clear();
        ToSdkServer.coins.clear();
        Context app = RuntimeEnvironment.getApplication();
        // A fresh account, so the coin tasks the ads need are open.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dl-" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The system's download ids start at 1; the shadow's at 0.
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/none")));
        openExample();
        click("Init");
        // Cleared after Init, so reports sent during start-up cannot satisfy a later waitReport.
        ToSdkServer.reports.clear();
        // What the app itself started (its ad module's permission screen) is not the SDK's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Here every click on the example is a user's tap (past the rapid-repeat guard). */
    @Override
    protected void click(String text) {
        // Routes each example button through tap instead of the base class's click.
        tap(button(text));
    }

    private static void waitLog(String part) {
        // Polls, because many callbacks arrive only after work done off the test's call.
        waitFor(part, () -> logged(ToSdkExampleActivity.TAG, part));
    }

    private static void assertLogged(String part) {
        // The whole log of the tag goes into the failure message, so a missing line shows what was
        // logged in its place.
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag(ToSdkExampleActivity.TAG).forEach(item -> log.append('\n').append(item.msg));
        assertTrue(part + " not in" + log, logged(ToSdkExampleActivity.TAG, part));
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static ShadowDownloadManager.ShadowRequest request(long id) {
        // The shadow keeps each enqueued request by id, and shadowing that request gives access to
        // the setters for size and status.
        return shadowOf(shadowOf(downloads()).getRequest(id));
    }

    /** The system downloads the file from the stand-in server and says it is complete. */
    private static void finishDownload(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request(id);
        // The public Download folder, under the external storage root as on a device (the shadows' two differ).
        File file = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + request.getDestination().getLastPathSegment());
        file.getParentFile().mkdirs();
        // The file is fetched over HTTP from the request's URL, so the APK on disk has the
        // server's content and length.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Total and bytes so far are both the file length, so the progress reported for this
        // download is 1.0.
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is what the SDK reacts to. idle() then runs the receiver and
        // anything it posts on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** The user installs the package from the installer the SDK started; it has a launcher activity. */
    private static void install(String pkg) {
        // Consumes the installer intent the SDK started after the download, and checks its APK
        // MIME type before installing.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        SystemSteps.install(pkg);
    }

    /** The app the SDK opened last. */
    private static ComponentName opened() {
        // Consumes the next started activity, so it must be called once for each app the SDK
        // opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent();
    }

    private static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks the class before building, so the test fails here if the SDK started something
        // else first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller is returned instead of the activity, so tests can pause, resume and save
        // its state.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void downloadAdReportsItsDisplayDownloadsOnClickAndHandsTheDownloadOn() {
        click("Download ad");
        waitLog("onAdShown Ad");
        // The display report is recorded asynchronously, hence the wait.
        waitReport("stat/report", "\"event\":\"AD_DISPLAY\",\"id\":\"2\"");
        DownloadAdImpl ad = (DownloadAdImpl) example.downloadAd;

        // The host's own action button starts the system download of the ad's APK.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        tap(((ViewGroup) buttons.getChildAt(0)).getChildAt(1));
        assertLogged("onAdDownloadStarted " + ad.getTitle() + " 1");
        // Id 1 is the SDK's first download because of the request enqueued in the setup, and its
        // URL is the ad entity's download URL.
        assertEquals(ad.adEntity.mDownloadUrl, request(1).getUri().toString());
        waitReport("stat/report", "AD_CLICK");

        click("Unregister download ad");
        // Unregistering while the download runs hands the ad to the install manager. It becomes
        // the last entry of downloadingAds and keeps download id 1.
        AdHolder handed = (AdHolder) AdInstallManager.Holder.INSTANCE.downloadingAds.get(AdInstallManager.Holder.INSTANCE.downloadingAds.size() - 1);
        assertEquals(ad.getAdUniqueCode(), handed.getAdUniqueCode());
        assertEquals(1, handed.downloadId);
    }

    @Test
    public void downloadAdOfALandingPageOpensThePage() {
        // A bare H5 entity with only a jump URL. Its click is expected to open a web page instead
        // of downloading.
        StyleAdEntity entity = new StyleAdEntity();
        entity.mAdType = StyleAdEntity.AD_TYPE.H5;
        entity.mUniqueKey = "h5";
        entity.mMainTitle = "Landing";
        entity.mJumpUrl = "http://127.0.0.1/page.html";
        DownloadAdImpl ad = new DownloadAdImpl(null, entity);
        ViewGroup card = new LinearLayout(example);
        View action = new View(example);
        card.addView(action);
        ad.registerAdInteraction(example, card, Arrays.asList(action), ToSdkExampleActivity.logging(
                ToDownloadAd.DownloadAdInteractionListener.class));
        tap(action);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.to.base.activity.ToWebViewActivity", page.getComponent().getClassName());
        assertLogged("onAdClicked Landing");
        // Nothing is downloaded: the one request is the setup's.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void downloadListPaysItsThreeStepsThroughTheCoinServer() throws Exception {
        click("Download list");
        waitLog("download list loaded");
        ActivityController<ToCoinDownloadAdActivity> controller = follow(ToCoinDownloadAdActivity.class);
        ToCoinDownloadAdActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Four pages in the pager, and the fourth ad slot is visible.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_ad_4).getVisibility());
        String title = ToCoinDownloadAdActivity.downloadAds.get(0).getTitle();
        String pkg = ToCoinDownloadAdActivity.downloadAds.get(0).getPkgName();

        // Step 1: download and install.
        tap(screen.findViewById(R.id.ll_step_1_action));
        waitLog("onAdDownloadStarted " + title + " 1");
        finishDownload(1);
        assertLogged("onDownloadFinished " + title);
        install(pkg);
        // The install step opens the app. The first reward, step 0 with 100 coins, is committed as
        // APP_DOWNLOAD.
        assertEquals(pkg, opened().getPackageName());
        waitLog("onCoinReward " + title + " 0 100");
        waitReport("coin/commit", "\"businessType\":\"APP_DOWNLOAD\"");

        // Step 2: open.
        tap(screen.findViewById(R.id.ll_step_2_action));
        assertEquals(pkg, opened().getPackageName());
        // Step 2 opens the app again and pays 50 coins as step 1.
        waitLog("onCoinReward " + title + " 1 50");

        // Step 3: back within the minute pays nothing, nor does a later return without a new try play.
        tap(screen.findViewById(R.id.ll_step_3_action));
        // A pause of 30 s before resuming is a return within the minute. The next 61 s pause
        // follows no new tap on step 3, so neither of them pays.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.resume();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.resume();
        // Still enabled, because nothing has been claimed for step 3 yet.
        assertTrue(screen.findViewById(R.id.ll_step_3_action).isEnabled());
        // Played for a minute, then back.
        tap(screen.findViewById(R.id.ll_step_3_action));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.resume();
        // A tap followed by 61 s away pays step 2 its 30 coins.
        waitLog("onCoinReward " + title + " 2 30");
        assertLogged("onAdTryPlay " + title);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_done_1).getVisibility());
        // The server's day total for its single key is 100 + 50 + 30 = 180.
        assertEquals(180, (int) ToSdkServer.coins.values().iterator().next());

        tap(screen.findViewById(R.id.iv_back));
        assertLogged("onAdClose");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadListRestoredWithoutItsAdsCloses() {
        click("Download list");
        waitLog("download list loaded");
        ActivityController<ToCoinDownloadAdActivity> controller = follow(ToCoinDownloadAdActivity.class);
        Bundle state = new Bundle();
        // The saved Bundle goes with the activity into recreation, but the static downloadAds list
        // is not part of it.
        controller.saveInstanceState(state);
        // The system ended the app's process meanwhile, and the ads it held with it.
        ToCoinDownloadAdActivity.downloadAds = null;
        // Recreated from the same intent and state with no ads, the activity finishes itself at
        // once.
        ToCoinDownloadAdActivity restored = Robolectric.buildActivity(ToCoinDownloadAdActivity.class,
                controller.getIntent()).setup(state).get();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void downloadWallSortsByApkSizeInPagesOfFive() throws Exception {
        click("Download wall");
        waitLog("download wall loaded");
        ActivityController<ToCoinDownloadNewActivity> controller = follow(ToCoinDownloadNewActivity.class);
        ToCoinDownloadNewActivity wall = controller.get();
        List<ToDownloadAdNew> ads = ToCoinDownloadNewActivity.currentAdList.getAdList();
        // Seven ads, padded to two pages of five; the sizes come from the stand-in server.
        assertEquals(10, ads.size());
        // The first seven are the real ads. Each size is the Content-Length the server sends and
        // must be at least the one before, so the list runs in ascending size.
        int last = 0;
        for (ToDownloadAdNew ad : ads.subList(0, 7)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(ad.getStyleAdEntity().mDownloadUrl).openConnection();
            int size = connection.getContentLength();
            connection.disconnect();
            assertTrue(size + " after " + last, size >= last);
            last = size;
        }
        RecyclerView list = wall.findViewById(R.id.recycler_view);
        // The adapter holds one page, which is five items.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(ads.get(0).getSubTitle(), text(list.getChildAt(0), R.id.tv_ad_title));

        // Changing the list shows page two, starting at ad 5. Its third row is ad 7, a padding
        // entry, whose title is invisible.
        tap(wall.findViewById(R.id.tv_change_ad_list));
        assertEquals(ads.get(5).getSubTitle(), text(list.getChildAt(0), R.id.tv_ad_title));
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.tv_ad_title).getVisibility());
        // A second change wraps back to page one.
        tap(wall.findViewById(R.id.tv_change_ad_list));
        assertEquals(ads.get(0).getSubTitle(), text(list.getChildAt(0), R.id.tv_ad_title));

        // An item opens its dialog, which starts the download.
        tap(list.getChildAt(0));
        assertNotNull(wall.getSupportFragmentManager().findFragmentByTag("download_new_ad_dialog"));
        // Tapping an item starts its download right away, so the ad is in the downloading state
        // while the dialog shows.
        assertEquals(AdState.AD_STATE_DOWNLOADING, ads.get(0).getAdState());
        assertLogged("onAdClicked " + ads.get(0).getTitle());
    }

    @Test
    public void downloadDialogDownloadsInstallsOpensAndPays() throws Exception {
        click("Download wall");
        waitLog("download wall loaded");
        ToCoinDownloadNewActivity wall = follow(ToCoinDownloadNewActivity.class).get();
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.currentAdList.getAdList().get(0);
        RecyclerView list = wall.findViewById(R.id.recycler_view);
        tap(list.getChildAt(0));
        DownloadAdNewDialog dialog = (DownloadAdNewDialog) wall.getSupportFragmentManager().findFragmentByTag("download_new_ad_dialog");
        View action = dialog.getView().findViewById(R.id.ll_ad_action);
        // While the download runs, the action row is hidden and the progress button shows in its
        // place.
        assertEquals(View.INVISIBLE, action.getVisibility());
        assertEquals(View.VISIBLE, dialog.progressButton.getVisibility());

        // A tap while downloading changes nothing.
        tap(action);
        // Leaving out the setup's request, there is still exactly one download, so the tap started
        // no other.
        assertEquals(1, shadowOf(downloads()).getRequestCount() - 1);

        // Downloaded: the install starts and the dialog shows the install step.
        finishDownload(1);
        assertEquals(AdState.AD_STATE_DOWNLOADED, ad.getAdState());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(wall.getString(R.string.to_coin_download_dialog_install_action), dialog.actionText.getText().toString());

        // Installed: the open step; a tap opens the app and the coins go through the coin server.
        install(ad.getPkgName());
        assertEquals(AdState.AD_STATE_INSTALLED, ad.getAdState());
        assertEquals(wall.getString(R.string.to_coin_download_dialog_active_action), dialog.actionText.getText().toString());
        tap(action);
        assertEquals(ad.getPkgName(), opened().getPackageName());
        // Opening pays 80 coins, committed to the server as APP_OPEN.
        waitReport("coin/commit", "\"businessType\":\"APP_OPEN\",\"coin\":80");
        waitLog("onCoinReward " + ad.getTitle() + " 0 80");
        AdCompleteDialog complete = (AdCompleteDialog) wall.getSupportFragmentManager().findFragmentByTag("download_new_ad_dialog_complete");
        assertTrue(text(complete.getView(), R.id.tv_title).contains("80"));
        // The dialog lets go of its current ad once the reward is paid, and the ad ends up
        // activated.
        assertNull(DownloadAdNewDialog.currentAd);
        assertEquals(AdState.AD_STATE_ACTIVATED, ad.getAdState());

        // Without coin transfer the next ad (the paid one has moved down the list) pays locally.
        ToSdkAd.sCoinTransfer = false;
        // Read after the payment, when the paid ad has moved down, so index 0 is the next unpaid
        // ad.
        ToDownloadAdNew next = ToCoinDownloadNewActivity.currentAdList.getAdList().get(0);
        tap(list.getChildAt(0));
        assertEquals(next, DownloadAdNewDialog.currentAd);
        // Its download is the second one the SDK enqueued, so it has id 2.
        finishDownload(2);
        install(next.getPkgName());
        dialog = (DownloadAdNewDialog) wall.getSupportFragmentManager().findFragmentByTag("download_new_ad_dialog");
        tap(dialog.getView().findViewById(R.id.ll_ad_action));
        assertLogged("onCoinReward " + next.getTitle() + " 0 80");
        // Only the first ad's commit is on record, because the second ad paid locally.
        synchronized (ToSdkServer.reports) {
            assertEquals(1, ToSdkServer.reports.stream().filter(r -> r[0].equals("coin/commit")).count());
        }
    }

    @Test
    public void downloadDialogActivatesByItselfAndMeetsTheDailyLimit() throws Exception {
        // Once the server's config is in, automatic activation is turned on (as a config may set it).
        waitFor("config", () -> AdConfigManager.sConfig.reserveAdCountPerDay == 5);
        // Set after the wait, so the change is made on the config that has arrived.
        AdConfigManager.sConfig.autoActivate = true;
        // 480 already paid plus the 80 of an open makes 560, past the day's 500, so the claim ends
        // in onCoinExcess.
        ToSdkServer.coins.put("device-1/" + LocalDate.now(), 480);
        click("Download wall");
        waitLog("download wall loaded");
        ActivityController<ToCoinDownloadNewActivity> controller = follow(ToCoinDownloadNewActivity.class);
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.currentAdList.getAdList().get(0);
        tap(((RecyclerView) controller.get().findViewById(R.id.recycler_view)).getChildAt(0));
        finishDownload(1);
        install(ad.getPkgName());

        // Back from the installer, the dialog opens the app and claims the coins by itself; the day's limit is reached.
        controller.pause().resume();
        // 1.3 s of looper time lets the dialog's delayed opening of the app run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(ad.getPkgName(), opened().getPackageName());
        waitReport("stat/report", "AD_CPA_AUTO_ACTIVE");
        waitLog("onCoinExcess " + ad.getTitle());
        AdCompleteDialog complete = (AdCompleteDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("download_new_ad_dialog_complete");
        // The completion dialog shows the failure title, since no coins were paid.
        assertEquals(controller.get().getString(R.string.to_coin_download_failed_title), text(complete.getView(), R.id.tv_title));
    }

    @Test
    public void nativeAdsDownloadWithProgressInstallAndActivate() throws Exception {
        click("Native ads");
        waitLog("native ads loaded 10");
        // The display report is recorded asynchronously, hence the wait.
        waitReport("stat/report", "\"event\":\"AD_DISPLAY\",\"id\":\"5\"");
        NativeAd ad = (NativeAd) example.nativeAds.get(0);
        String title = ad.getTitle();
        // A click on an ad not yet registered downloads nothing.
        new NativeAd(null, ad.entity).onAdClick();

        click("Native click");
        assertLogged("onAdDownloadStarted " + title + " 1");
        finishDownload(1);
        // finishDownload set bytes so far equal to the total, so the progress callback reports
        // 1.0.
        assertLogged("onDownloadProgress 1.0 " + title + " 1");
        assertLogged("onDownloadFinished " + title);
        // The native ad keeps its APK under the backup name.
        assertTrue(new File(((StyleAdController) ad.adController).getFilePath()).exists());

        click("Native install");
        install(ad.getPkgName());
        assertLogged("onInstalled " + title);
        click("Native open");
        assertEquals(ad.getPkgName(), opened().getPackageName());
        assertLogged("onAdActivated " + title);
        waitReport("stat/report", "AD_APP_ACTIVE");

        click("Native unregister");
        // Unregistering empties the ad's registry of holders.
        assertTrue(ad.registry.holders.isEmpty());
    }

    @Test
    public void aDownloadTheUserRemovesStopsPollingAndCanStartAgain() {
        click("Native ads");
        waitLog("native ads loaded 10");
        NativeAd ad = (NativeAd) example.nativeAds.get(0);
        click("Native click");
        StyleAdController controller = (StyleAdController) ad.adController;
        // The user removes the download; the system says it has ended.
        downloads().remove(1);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        // After a second of looper time, the tracker's poll task must no longer be queued on its
        // handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controller.downloadTracker.handler.hasCallbacks(controller.downloadTracker.pollTask));

        // A new click enqueues a fresh download, which gets id 2 since id 1 was removed.
        click("Native click");
        assertLogged("onAdDownloadStarted " + ad.getTitle() + " 2");
        click("Native unregister");
    }

    @Test
    public void loadFailuresArriveOnTheMainThread() {
        // An account whose coin tasks are all used up.
        System.setProperty("TOSDK_TASKS_PER_TYPE", "0");
        List<String> errors = new ArrayList<>();
        try {
            ToSdkAd.getInstance().loadDownloadAd(new ToAdListener<ToDownloadAd>() {
                public void onAdLoaded(ToDownloadAd ad) {
                    errors.add("loaded");
                }

                public void onError(String msg) {
                    // The message is recorded together with the thread it arrived on, and only a
                    // delivery on the main looper is marked "main".
                    errors.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + msg);
                }
            });
            waitFor("error", () -> !errors.isEmpty());
            // A load without a listener fails quietly.
            new AdLoadThread(4, null, 1, null).run();
            idle();
        } finally {
            // Cleared in finally, so later tests get their usual task count.
            System.clearProperty("TOSDK_TASKS_PER_TYPE");
        }
        // Exactly one error, delivered on the main thread, and no load.
        assertEquals(Arrays.asList("main 任务列表为空#0"), errors);
    }

    @Test
    public void sizeSorterPutsUnreadableSizesFirstAndTheInstallOrderIsAContract() {
        String base = "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk/";
        List<StyleAdEntity> ads = new ArrayList<>();
        for (String file : Arrays.asList("app-large.apk", "app.apk", "missing.apk", "app-small.apk")) {
            StyleAdEntity entity = new StyleAdEntity();
            entity.mDownloadUrl = base + file;
            ads.add(entity);
        }
        // Sizes come from the server. missing.apk has no size it can read and goes first, followed
        // by the small, regular and large APKs in ascending order.
        List<StyleAdEntity> sorted = new AdSizeSorter().sortBySize(ads);
        assertEquals(Arrays.asList(ads.get(2), ads.get(3), ads.get(1), ads.get(0)), sorted);

        // The install manager's order: an ad equals itself and ads alike compare as equal both ways.
        AdHolder holder = new AdHolder(ads.get(0), AdState.AD_STATE_DOWNLOADED, 2, "a.apk", 1, "k", 0, false);
        AdHolder twin = new AdHolder(ads.get(1), AdState.AD_STATE_DOWNLOADED, 2, "b.apk", 2, "t", 0, false);
        // The two holders differ in file, id and key, and copying updateTime leaves their
        // timestamps equal.
        twin.updateTime = holder.updateTime;
        // compare(a, a) must be 0. A sum of 0 for compare(a, b) and compare(b, a) means the two
        // directions have opposite signs or are both 0, as Comparator requires.
        assertEquals(0, new AdStateComparator(null).compare(holder, holder));
        assertEquals(0, new AdStateComparator(null).compare(holder, twin) + new AdStateComparator(null).compare(twin, holder));
    }
}
