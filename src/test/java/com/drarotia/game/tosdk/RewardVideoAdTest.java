/*
 * Exercises the example's rewarded video ad end to end in Robolectric. Ads are loaded and shown
 * through the example's buttons, ToRewardAdActivity is built from the started intent, and the test
 * itself fires the VideoView's prepared, completion and error listeners and advances the main
 * looper's clock with pass(). Each test sets a unique ANDROID_ID so that it has its own coin
 * account. The test checks reward submission by refetching task type 104 through CoinManager and
 * counting finished tasks with done(). show() stores the activity controller in page, which the
 * pause test uses to pause and resume the page.
 */
package com.drarotia.game.tosdk;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.drarotia.game.SystemSteps;
import com.lib.tosdk.R;
import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;
import com.to.base.activity.ToWebViewActivity;
import com.to.tosdk.activity.view.ToRewardAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import ad.download.AdInstallManager;
import ad.download.CoinTaskManager;
import ads.config.AdConfigManager;
import app.ad.download.StyleAdController;
import app.common.ClickGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewarded video ad of the library example: load, show, video, countdown, reward, clicks. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest extends ToSdkTestBase {
    /**
     * The Robolectric application, used for settings, started intents, permissions and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by show(); lets a test pause and resume the page it opened.
     */
    private ActivityController<ToRewardAdActivity> page;

    @Before
    public void initAndLoad() {
        // Zeroing the guard's last click time means the first tap of each test is never dropped as
        // a rapid repeat.
        ClickGuard.lastClickTime = 0;
        // Each test is its own TMSDK account (the device id), with a fresh day of coin tasks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "reward-" + System.nanoTime());
        openExample();
        click("Init");
        waitFor("config", () -> AdConfigManager.sConfig.reserveAdCountPerDay == 5);
        // One centre style: the light style's endless rotation runs the clock on as the page shows,
        // which the countdown tests below must not see.
        AdConfigManager.sConfig.styleWeights = "1;0;0;0";
        click("Add listeners");
        // Cleared so that fetched() waits for this account's task list rather than accepting one
        // left from an earlier test.
        CoinTaskManager.Holder.instance.taskTypes = null;
        // Drops activities started during init, so each test's first getNextStartedActivity is its
        // own.
        shadowOf(app).clearNextStartedActivities();
    }

    private ToRewardAdActivity show() throws InterruptedException {
        click("Load reward video");
        // Waits until the example holds the loaded ad.
        waitFor("reward video", () -> example.rewardVideoAd);
        click("Show reward video");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ToRewardAdActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(ToRewardAdActivity.class, intent).setup();
        // The task list the reward is submitted against (this account's) is fetched as the page
        // opens; waited for without running the page's clock.
        for (int i = 0; i < 250 && !fetched(); i++) {
            Thread.sleep(20);
        }
        assertTrue(fetched());
        return page.get();
    }

    private boolean fetched() {
        ArrayList<CoinTaskType> fetched = CoinTaskManager.Holder.instance.taskTypes;
        // True only when the cached list holds a type equal to the one this account's GetTasks
        // returns now.
        return fetched != null && fetched.contains(rewardTasks());
    }

    /** The media player of the page's video, prepared with it (20 s long). */
    private static MediaPlayer player(ToRewardAdActivity activity) throws Exception {
        String url = shadowOf(activity.videoView).getVideoURIString();
        // Registers the video URL as 20000 ms long, so the prepared player reports a 20 s duration
        // to the page.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        return player;
    }

    private static void prepared(ToRewardAdActivity activity) throws Exception {
        // Calls the page's prepared listener as the VideoView would once playback is ready; this
        // is what starts the countdown.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player(activity));
    }

    private static void pass(int seconds) {
        // Advances the main looper's clock by whole seconds and runs every task that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean said(String part) {
        return logged("ToSdkExample", part);
    }

    private CoinTaskType rewardTasks() {
        CoinRequestInfo account = new CoinRequestInfo();
        account.accountId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        ArrayList<CoinTaskType> types = new ArrayList<>();
        ArrayList<Integer> wanted = new ArrayList<>();
        wanted.add(104);
        // Asks only for task type 104 and fills types with what this account has for it.
        ManagerCreator.getManager(CoinManager.class).GetTasks(account, wanted, new Coin(), types);
        for (CoinTaskType type : types) {
            if (type.task_type == 104) {
                return type;
            }
        }
        // Fails the test when the account has no type-104 tasks.
        throw new AssertionError("no reward tasks");
    }

    private static int done(CoinTaskType type) {
        int done = 0;
        for (CoinTask task : type.coinTasks) {
            // A task counts as done when its status is anything but 1.
            done += task.task_status == 1 ? 0 : 1;
        }
        return done;
    }

    @Test
    public void loadGivesAnAppAdWhoseVideoTheServerHolds() throws Exception {
        click("Load reward video");
        waitFor("reward video", () -> example.rewardVideoAd);
        assertTrue(said("reward video loaded 104-"));
        assertTrue(example.rewardVideoAd.isDownloadAd());
        assertFalse(example.rewardVideoAd.hasReward());
        String video = example.rewardVideoAd.getStyleAdEntity().mVideoUrl;
        // The video URL points at the local test server, and the read below shows that the server
        // really serves it.
        assertTrue(video, video.startsWith("http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/"));
        try (InputStream in = new URL(video).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void loadWithNoTaskLeftFailsOnTheMainThread() throws Exception {
        CoinTaskType tasks = rewardTasks();
        CoinRequestInfo account = new CoinRequestInfo();
        account.accountId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Submits every type-104 task for this account first, so none is left for the load.
        ManagerCreator.getManager(CoinManager.class).SubmitBatchTask(account, tasks.coinTasks, new Coin(), new ArrayList<SubmitResultItem>());
        // Clicked directly so that nothing idles the main looper before the sleep.
        button("Load reward video").performClick();
        Thread.sleep(500);
        // After half a second of real time the error is still not logged, because it waits for the
        // main thread, which waitFor then lets run.
        assertFalse(said("reward video error"));
        waitFor("load failure", () -> said("reward video error 当天任务已达上限#5"));
        assertNull(example.rewardVideoAd);
    }

    @Test
    public void videoCountdownRewardCompletionAndClose() throws Exception {
        ToRewardAdActivity activity = show();
        CoinTaskType tasks = rewardTasks();
        assertTrue(said("reward video shown"));
        assertEquals(example.rewardVideoAd.getStyleAdEntity().mVideoUrl, shadowOf(activity.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());

        prepared(activity);
        pass(1);
        TextView countdown = activity.findViewById(R.id.top_count_down_tv);
        // Whole seconds left, rounded down: 17.x shows 17 at once, 16 a second later.
        assertEquals("16", countdown.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.top_close_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.center_view).getVisibility());
        assertEquals(example.rewardVideoAd.getStyleAdEntity().mSubTitle,
                ((TextView) activity.findViewById(R.id.bottom_title_tv)).getText().toString());

        // Eighteen seconds after prepare, the countdown has run out: the reward is logged, and the
        // close button and centre view replace the countdown.
        pass(17);
        assertTrue(said("reward video reward, hasReward true"));
        assertTrue(example.rewardVideoAd.hasReward());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_close_iv).getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.center_view).getVisibility());
        assertEquals(example.rewardVideoAd.getStyleAdEntity().mSubTitle,
                ((TextView) activity.findViewById(R.id.center_title_tv)).getText().toString());
        // The reward's coin task reaches the TMSDK stand-in.
        waitFor("task submitted", () -> done(tasks) == 1);

        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(player(activity));
        assertTrue(said("reward video complete"));

        tap(activity.findViewById(R.id.top_close_iv));
        assertTrue(said("reward video closed, hasReward true"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeShowsAfterFiveSecondsWhenTheVideoDoesNotStart() throws Exception {
        // The video is never prepared: at 4 s the close button is still hidden, and at 5 s it
        // shows without any countdown.
        ToRewardAdActivity activity = show();
        pass(4);
        assertEquals(View.GONE, activity.findViewById(R.id.top_close_iv).getVisibility());
        pass(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_close_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.top_count_down_tv).getVisibility());
        tap(activity.findViewById(R.id.top_close_iv));
        assertTrue(said("reward video closed, hasReward false"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedPageHoldsTheCountdownAndASecondPrepareDoesNotRestartIt() throws Exception {
        ToRewardAdActivity activity = show();
        CoinTaskType tasks = rewardTasks();
        prepared(activity);
        pass(10);
        page.pause();
        // Thirty seconds pass while the page is paused and no reward is given, so the countdown
        // does not run while paused.
        pass(30);
        assertFalse(said("reward video reward"));
        page.resume();
        prepared(activity);
        // Ten seconds before the pause and 7 after it show "0", and the reward comes at the eighth
        // second. That makes 18 running seconds in all, as without a pause, so the second prepare
        // did not restart the countdown.
        pass(7);
        assertEquals("0", ((TextView) activity.findViewById(R.id.top_count_down_tv)).getText().toString());
        assertFalse(said("reward video reward"));
        pass(1);
        assertTrue(said("reward video reward, hasReward true"));
        waitFor("task submitted", () -> done(tasks) == 1);
    }

    @Test
    public void videoErrorOffersRetryAndClose() throws Exception {
        ToRewardAdActivity activity = show();
        shadowOf(activity.videoView).getOnErrorListener().onError(player(activity), 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Stopping playback first means the START state seen after the retry must come from the
        // retry restarting the video.
        activity.videoView.stopPlayback();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());

        shadowOf(activity.videoView).getOnErrorListener().onError(player(activity), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnAnH5AdOpensItsPage() throws Exception {
        ToRewardAdActivity activity = show();
        landingPage();
        StyleAdEntity entity = example.rewardVideoAd.getStyleAdEntity();
        tap(activity.findViewById(R.id.bottom_check_tv));
        assertTrue(said("reward video clicked"));
        // The click is reported to TMSDK with the entity's unique key as well as to the example's
        // listener.
        assertTrue(logged("TMSDK", "click " + entity.mUniqueKey));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ToWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ToWebViewActivity web = Robolectric.buildActivity(ToWebViewActivity.class, intent).setup().get();
        assertEquals(entity.mJumpUrl, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(entity.mMainTitle, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Makes the shown ad a landing-page ad from TMSDK (it has a jump URL); returns that URL. */
    private String landingPage() {
        StyleAdEntity entity = example.rewardVideoAd.getStyleAdEntity();
        // The shown page reads this same entity when tapped, so changing its type and jump URL in
        // place turns the ad into a landing-page ad.
        entity.mAdType = StyleAdEntity.AD_TYPE.H5;
        entity.mJumpUrl = "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk/page.html";
        return entity.mJumpUrl;
    }

    @Test
    public void videoTapCountsWhenTheConfigAllowsARapidTapIsDroppedAndTheCentreAdTaps() throws Exception {
        ToRewardAdActivity activity = show();
        landingPage();
        AdConfigManager.sConfig.videoClickable = false;
        tap(activity.findViewById(R.id.root));
        // With videoClickable off, a tap on the video area starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        AdConfigManager.sConfig.videoClickable = true;
        tap(activity.findViewById(R.id.root));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // A second tap right after the first is dropped.
        ClickGuard.lastClickTime = System.currentTimeMillis();
        activity.findViewById(R.id.bottom_check_tv).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        prepared(activity);
        pass(18);
        tap(activity.findViewById(R.id.center_view));
        assertEquals(ToWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Two clicks are counted, the video tap and the centre view tap; the dropped repeat is
        // not.
        assertEquals(2, ShadowLog.getLogsForTag("ToSdkExample").stream().filter(item -> item.msg.equals("reward video clicked")).count());
    }

    @Test
    public void closeBeforeAnyClickIsAClickWhenNewClickIsOn() throws Exception {
        ToRewardAdActivity activity = show();
        landingPage();
        // With newClickEnabled on, the first tap on close after the reward counts as an ad click
        // and opens the page instead of closing.
        AdConfigManager.sConfig.newClickEnabled = true;
        prepared(activity);
        pass(18);
        tap(activity.findViewById(R.id.top_close_iv));
        assertTrue(said("reward video clicked"));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The second tap on close really closes the page.
        tap(activity.findViewById(R.id.top_close_iv));
        assertTrue(said("reward video closed, hasReward true"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appAdDownloadWaitsForThePermissionStartsOnceAndOutlivesThePage() throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, Android from 1 (0 stands for none): one comes first.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        ToRewardAdActivity activity = show();
        tap(activity.findViewById(R.id.bottom_check_tv));
        // Without storage permission, the tap requests it with code 7527 and enqueues nothing; the
        // single request is the one queued earlier in this test.
        assertEquals(7527, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(said("reward video clicked"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PERMISSION_GRANTED, so the download starts and the click is reported.
        activity.onRequestPermissionsResult(7527, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertTrue(said("reward video clicked"));
        // A tap while it downloads starts nothing more.
        tap(activity.findViewById(R.id.bottom_check_tv));
        assertEquals(2, shadowOf(downloads).getRequestCount());

        // Closed while it downloads, the page hands the download on.
        pass(5);
        tap(activity.findViewById(R.id.top_close_iv));
        assertTrue(activity.isFinishing());
        String key = example.rewardVideoAd.getStyleAdEntity().mUniqueKey;
        // The closed page's download is now tracked by the install manager under the ad's unique
        // key.
        assertTrue(AdInstallManager.Holder.INSTANCE.downloadingAds.stream()
                .anyMatch(ad -> ad.getStyleAdEntity().mUniqueKey.equals(key)));
    }

    @Test
    public void tapOnAnAppAdDownloadsInstallsAndOpensIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToRewardAdActivity activity = show();
        StyleAdEntity entity = example.rewardVideoAd.getStyleAdEntity();
        tap(activity.findViewById(R.id.bottom_check_tv));
        assertTrue(said("reward video clicked"));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        // The same id reaches both the page's listener and the example's global download listener.
        long id = ((StyleAdController) activity.adController).downloadId;
        assertTrue(said("reward video download started " + id));
        assertTrue(said("download started " + id));

        // The system downloads the APK from the server and reports it complete.
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals(entity.mDownloadUrl, shadowOf(request).getUri().toString());
        // Into the public Download folder (which Robolectric, unlike Android, keeps apart from
        // the external storage folder's Download).
        File apk = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + shadowOf(request).getDestination().getLastPathSegment());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(entity.mDownloadUrl).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and broadcasting its id is what the system does on
        // completion; idle() delivers the broadcast.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(said("reward video download finished " + apk.getPath()));
        assertTrue(said("download finished " + apk.getPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The user installs it: the app opens.
        ComponentName main = SystemSteps.install(entity.mPkgName);
        assertTrue(said("reward video app installed"));
        assertTrue(said("installed " + example.rewardVideoAd.getAdUniqueCode()));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        // A later tap opens the installed app.
        tap(activity.findViewById(R.id.bottom_check_tv));
        assertTrue(said("reward video app opened"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // Opening the installed app enqueued no second download.
        assertEquals(1, shadowDownloads.getRequestCount());
    }
}
