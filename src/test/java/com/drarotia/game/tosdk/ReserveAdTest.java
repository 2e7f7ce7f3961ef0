/*
 * Drives the example activity's floating button and reserve-ad list in Robolectric the way a user
 * would: touches go to the root view, activities are built from the intents the app starts, and
 * dialogs are found by fragment tag. Before each test, the setup clears the static listener lists
 * and the server's records, initialises the SDK, waits for the config, then empties the install
 * manager so that each test seeds its own ads. Tests seed ads either directly with reserveAds or
 * by really leaving coin videos with leaveCoinVideo. The helpers chain from tapFloatingButton to
 * listDialog, then to rows, rowTitle and openRow, and each relies on idle() having run the posted
 * UI work first.
 */
package com.drarotia.game.tosdk;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarotia.game.ShadowHttpDownloadManager;
import com.drarotia.game.SystemSteps;
import com.drarotia.server.ToSdkServer;
import com.lib.tosdk.R;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.dialog.ReserveAdDialog;
import com.to.tosdk.dialog.ReserveAdListActivity;
import com.to.tosdk.dialog.ReserveAdListDialog;
import com.to.tosdk.dialog.VideoAdRetainDialog;
import com.to.tosdk.widget.ReserveAdGuideView;
import com.to.tosdk.widget.floating.FloatingButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.UUID;

import ad.download.AdInstallManager;
import ad.download.GlobalAdListeners;
import ads.config.AdConfigManager;
import app.ad.model.AdHolder;
import app.common.ClickGuard;
import app.common.SharedPrefsHelper;
import app.common.ShowCountUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating button and the reserve list of the library example, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ReserveAdTest extends ToSdkTestBase {
    @Before
    public void initExample() {
        // These listener lists are reached through the class rather than an instance, so they are
        // emptied here instead of being left with whatever a previous test registered.
        GlobalAdListeners.downloadListeners.clear();
        GlobalAdListeners.coinRewardListeners.clear();
        ToSdkServer.coins.clear();
        ToSdkServer.reports.clear();
        openExample();
        click("Init");
        // The config's daily reserve count of 5 marks init as done; the list tests depend on that
        // value (five of six ads shown).
        waitFor("config", () -> AdConfigManager.sConfig.reserveAdCountPerDay == 5);
        // Emptied only after init, so the size of 6 that reserveAds waits for counts the seeded
        // ads alone.
        AdInstallManager.Holder.INSTANCE.ads.clear();
    }

    /**
     * Six coin video ads left unfinished, 20 coins each (every second one installed), put into the
     * install manager directly, as the coin video screen puts one when it closes.
     */
    private void reserveAds() {
        for (int i = 0; i < 6; i++) {
            // Even indexes are downloaded and odd ones installed: i = 0 gives DOWNLOADED with
            // download id 1, i = 1 gives INSTALLED with id 2, and so on up to id 6.
            final AdState state = i % 2 == 0 ? AdState.AD_STATE_DOWNLOADED : AdState.AD_STATE_INSTALLED;
            // i + 1 keeps every download id above 0.
            final long downloadId = i + 1;
            ToSdkAd.getInstance().loadCoinVideoAd(new ToAdListener<ToCoinVideoAd>() {
                public void onAdLoaded(ToCoinVideoAd ad) {
                    // Every holder points at the example's bundled APK and carries 20 coins;
                    // needTransferCoin() sets the flag that the server-claim test later reads as
                    // serverReward.
                    AdInstallManager.Holder.INSTANCE.addAd(new AdHolder(ad.getStyleAdEntity(), state, 3,
                            ToSdkExampleActivity.apk().getPath(), downloadId, ad.getAdUniqueCode(), 20,
                            ToSdkAd.getInstance().needTransferCoin()));
                }

                public void onError(String msg) {
                    // A failed load fails the test at once rather than leaving waitFor to time
                    // out.
                    throw new AssertionError(msg);
                }
            });
        }
        // Loading is asynchronous, so this polls until all six holders have been added.
        waitFor("reserved ads", () -> AdInstallManager.Holder.INSTANCE.ads.size() == 6);
    }

    /**
     * Plays a coin video from the example as a user would: starts its app's download, lets it
     * finish (and installs the app, if asked), then closes the screen through its retain dialog
     * without opening the app. Returns the app's package.
     */
    private String leaveCoinVideo(boolean install) {
        // Zeroing the guard's last click time keeps this click from being dropped as a rapid
        // repeat of an earlier one.
        ClickGuard.lastClickTime = 0;
        click("Coin video");
        ToCoinVideoAdActivity screen = Robolectric.buildActivity(ToCoinVideoAdActivity.class,
                CoinVideoAdTest.started(ToCoinVideoAdActivity.class)).setup().get();
        // Read after setup, once the screen has taken its ad.
        String pkg = ToCoinVideoAdActivity.currentAd.getPkgName();
        tap(screen.findViewById(R.id.ll_ad_action));
        // The action title changes to this text once the download has finished; only then is there
        // an APK to install.
        waitFor("download", () -> text(screen.coinBottomAdView, R.id.tv_action_title).equals("立即安装"));
        if (install) {
            SystemSteps.install(pkg);
        }
        tap(screen.findViewById(R.id.iv_close));
        // The retain dialog's negative button is what closes the screen without opening the app.
        tap(((VideoAdRetainDialog) screen.getSupportFragmentManager().findFragmentByTag("to_retain_dialog")).negativeButton);
        assertTrue(screen.isFinishing());
        // What the screen started (the installer) is behind the user now.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return pkg;
    }

    private FloatingButton floatingButton() {
        return example.findViewById(R.id.to_sdk_floating_button);
    }

    /** A finger on the view's centre, moved by dx, dy before it lifts. */
    private static void touch(View view, float dx, float dy) {
        // The view's window position plus half its size gives its centre. For example, a 60×40
        // view at (100, 200) is touched at (130, 220), and with dx = 250 and dy = 40 it lifts at
        // (380, 260).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Events go to the root view so that hit-testing routes them through the hierarchy as a
        // real touch would.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A MOVE is sent only for a non-zero offset, so touch(view, 0, 0) is a plain tap; the
        // DOWN, MOVE and UP event times are now, now + 20 and now + 40.
        if (dx != 0 || dy != 0) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the work the touch posted, such as click handlers and the snap animation, before
        // the caller asserts.
        idle();
    }

    /** The next activity the app started, past the permission screen the game's QFQ module may open meanwhile. */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips every intent aimed at a class in the game package whose name starts with the
        // grantor prefix. The method returns null once the queue is empty.
        while (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.drarotia.game")
                && intent.getComponent().getClassName().startsWith("com.github.dfqin.grantor")) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Taps the floating button and opens the list activity it starts. */
    private ReserveAdListActivity tapFloatingButton() {
        // A touch with no movement, so the button takes it as a tap.
        touch(floatingButton().floatingImage, 0, 0);
        Intent intent = nextStarted();
        assertEquals(ReserveAdListActivity.class.getName(), intent.getComponent().getClassName());
        ReserveAdListActivity list = Robolectric.buildActivity(ReserveAdListActivity.class, intent).setup().get();
        // Lets the list activity attach its dialog fragment before callers look it up.
        idle();
        return list;
    }

    private static ReserveAdListDialog listDialog(ReserveAdListActivity list) {
        return (ReserveAdListDialog) list.getSupportFragmentManager().findFragmentByTag("reserve_ad_list");
    }

    private static RecyclerView rows(ReserveAdListDialog dialog) {
        RecyclerView rows = dialog.getView().findViewById(R.id.rcv);
        // RecyclerView creates its child rows only during layout, so the list is measured at 600
        // px wide and up to 2000 px tall, then laid out at that height; without this, getChildAt
        // would find no rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 600, rows.getMeasuredHeight());
        return rows;
    }

    private static String rowTitle(ReserveAdListDialog dialog, int row) {
        View item = rows(dialog).getChildAt(row);
        // Padding rows hide their icon, so they read as "" and can be compared against an empty
        // title.
        return item.findViewById(R.id.iv_ad_icon).getVisibility() == View.VISIBLE
                ? ((TextView) item.findViewById(R.id.tv_ad_title)).getText().toString() : "";
    }

    /** Taps a row of the list's current page and returns the guide of the dialog it opens. */
    private static ReserveAdGuideView openRow(ReserveAdListActivity list, int row) {
        // Clicks the row's child view directly; idle() lets the ad dialog fragment attach before
        // it is looked up by tag.
        rows(listDialog(list)).getChildAt(row).performClick();
        idle();
        ReserveAdDialog dialog = (ReserveAdDialog) list.getSupportFragmentManager().findFragmentByTag("reserve_ad_dialog");
        return dialog.guideView;
    }

    private static int savedCount() {
        // Gives -1 when no count has been saved for the day yet.
        return ShowCountUtils.readCount("to_sdk_reserve_ad_count_pre_day", -1);
    }

    @Test
    public void floatingButtonShowsWhileAdsWaitSnapsToTheEdgeAndHides() {
        click("Show floating button");
        FloatingButton button = floatingButton();
        // With no reserved ads the button is added but not shown.
        assertEquals(View.INVISIBLE, button.getVisibility());

        reserveAds();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The config's close timing 0 shows the close icon at once.
        assertEquals(View.VISIBLE, button.closeImage.getVisibility());
        // Dragged past the middle, it settles at the right edge.
        touch(button, 250, 40);
        // Settled means within 1 px of parentWidth − MARGIN − its own width, which is the right
        // edge minus the margin.
        waitFor("snap", () -> Math.abs(button.getX() - (button.parentWidth - FloatingButton.MARGIN - button.getMeasuredWidth())) < 1);

        click("Hide floating button");
        assertEquals(View.INVISIBLE, button.getVisibility());
        click("Show floating button");
        assertEquals(View.VISIBLE, button.getVisibility());

        // Its close icon takes it away for good.
        touch(button.closeImage, 0, 0);
        // The button is removed from the activity, not just hidden, and no list was started by the
        // touch.
        assertNull(floatingButton());
        assertNull(nextStarted());
        waitReport("stat/report", "AD_CLOSE_FLOATING_BUTTON");
    }

    @Test
    public void closeIconAppearsAfterTheFirstTapOrDragAsConfigured() {
        reserveAds();
        // With timing 1 the close icon appears after the first tap: the 80 px drag below leaves it
        // hidden, and the tap shows it.
        AdConfigManager.sConfig.floatingButtonCloseTiming = 1;
        click("Show floating button");
        FloatingButton tapped = floatingButton();
        assertEquals(View.GONE, tapped.closeImage.getVisibility());
        touch(tapped, 80, 0);
        assertEquals(View.GONE, tapped.closeImage.getVisibility());
        tapFloatingButton();
        assertEquals(View.VISIBLE, tapped.closeImage.getVisibility());

        // Timing 2 is the reverse: a tap leaves the icon hidden, and a drag shows it. A fresh
        // example activity supplies a new button, since the first one already shows its icon.
        AdConfigManager.sConfig.floatingButtonCloseTiming = 2;
        example = Robolectric.buildActivity(ToSdkExampleActivity.class).setup().get();
        click("Show floating button");
        FloatingButton dragged = floatingButton();
        touch(dragged, 0, 0);
        assertEquals(View.GONE, dragged.closeImage.getVisibility());
        touch(dragged, 80, 0);
        assertEquals(View.VISIBLE, dragged.closeImage.getVisibility());
    }

    @Test
    public void listShowsTheDaysCountThreeAPageAndSwitchesPages() {
        reserveAds();
        click("Show floating button");
        ReserveAdListActivity list = tapFloatingButton();
        ReserveAdListDialog dialog = listDialog(list);
        // Five of the six ads (the day's count), padded to two full pages.
        assertEquals(AdInstallManager.Holder.INSTANCE.ads.subList(0, 5), ReserveAdListDialog.reserveAds.subList(0, 5));
        // Five ads are padded with one blank entry to make 6, which is two full pages of three.
        assertEquals(6, dialog.adapter.adList.size());
        assertEquals("再领100金币", dialog.titleView.getText().toString());
        assertEquals(3, rows(dialog).getChildCount());
        assertEquals(ReserveAdListDialog.reserveAds.get(0).getSubTitle(), rowTitle(dialog, 0));

        dialog.getView().findViewById(R.id.tv_switch_page).performClick();
        // The second page holds ads 3 and 4 and one blank row.
        assertEquals(ReserveAdListDialog.reserveAds.get(3).getSubTitle(), rowTitle(dialog, 0));
        assertEquals(ReserveAdListDialog.reserveAds.get(4).getSubTitle(), rowTitle(dialog, 1));
        assertEquals("", rowTitle(dialog, 2));
        // This control also moves pages; from the second page it returns to the first.
        dialog.getView().findViewById(R.id.iv_more).performClick();
        assertEquals(ReserveAdListDialog.reserveAds.get(0).getSubTitle(), rowTitle(dialog, 0));

        dialog.getView().findViewById(R.id.v_close).performClick();
        idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRotatedListShowsOneDialogWhoseCloseEndsTheList() {
        reserveAds();
        click("Show floating button");
        touch(floatingButton().floatingImage, 0, 0);
        // recreate() puts the list activity through a configuration change; the single fragment
        // checked below shows that the restored dialog is not joined by a second one.
        ActivityController<ReserveAdListActivity> rotated = Robolectric.buildActivity(ReserveAdListActivity.class,
                nextStarted()).setup().recreate();
        idle();
        ReserveAdListActivity list = rotated.get();
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
        listDialog(list).getView().findViewById(R.id.v_close).performClick();
        idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void theDaysCountLimitsTheListAndAnEmptyListCloses() {
        reserveAds();
        click("Show floating button");
        AdConfigManager.saveReserveAdCount(2);
        ReserveAdListDialog dialog = listDialog(tapFloatingButton());
        assertEquals(2, dialog.adapter.adList.size());
        // Two ads fit on one page, so the page switch is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tv_switch_page).getVisibility());

        // Yesterday's count is over: the config's count holds again.
        SharedPrefsHelper.open("ToDaySPUtils").edit().putString("to_sdk_reserve_ad_count_pre_day",
                ShowCountUtils.formatRecord(System.currentTimeMillis() - 24 * 3600 * 1000L, 2)).apply();
        assertEquals(6, listDialog(tapFloatingButton()).adapter.adList.size());

        // None left today: the list activity closes instead of staying blank.
        AdConfigManager.saveReserveAdCount(0);
        // A count of 0 makes the list activity finish without adding its dialog.
        ReserveAdListActivity empty = tapFloatingButton();
        assertNull(listDialog(empty));
        assertTrue(empty.isFinishing());
    }

    @Test
    @Config(shadows = ShadowHttpDownloadManager.class)
    public void coinVideosLeftUnfinishedWaitInTheListWhoseGuideInstallsAndPaysLocally() {
        // Turning coin transfer off takes the path where the claim is paid locally; the
        // coin/commit check below confirms that no commit request was sent.
        ToSdkAd.sCoinTransfer = false;
        // A device of its own: each played video takes one of its coin tasks in the TMSDK stand-in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        // With storage permission already granted, the coin video's download starts without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click("Add listeners");
        click("Show floating button");
        assertEquals(View.INVISIBLE, floatingButton().getVisibility());
        String installed = leaveCoinVideo(true);
        String downloaded = leaveCoinVideo(false);
        assertEquals(View.VISIBLE, floatingButton().getVisibility());

        // The installed app's ad comes first, the downloaded one's second.
        ReserveAdListActivity list = tapFloatingButton();
        assertEquals(installed, ReserveAdListDialog.reserveAds.get(0).getPkgName());
        // Row 1 is the second video's ad, the one that was downloaded but not installed.
        ReserveAdGuideView guide = openRow(list, 1);
        AdHolder ad = (AdHolder) guide.adData;
        assertEquals(downloaded, ad.getPkgName());
        assertEquals(AdState.AD_STATE_DOWNLOADED, ad.state);
        assertEquals("安装", guide.downloadActionView.getText().toString());

        tap(guide.downloadActionView);
        // Tapping install starts an activity for the APK's MIME type, which is the system
        // installer.
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The user installs the app; its launcher activity is what the claim opens.
        ComponentName main = SystemSteps.install(downloaded);
        assertEquals(AdState.AD_STATE_INSTALLED, guide.adState);
        assertTrue(guide.step2View.isSelected());

        tap(guide.step2ActionLayout);
        assertEquals(main, nextStarted().getComponent());
        assertEquals("成功领取100金币", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("ToSdkExample", "coin reward 0 100"));
        // Claiming lowers the day's count from 5 to 4 and removes the ad from the install manager;
        // the ad dialog is dismissed.
        assertEquals(4, savedCount());
        assertFalse(AdInstallManager.Holder.INSTANCE.ads.contains(ad));
        assertNull(list.getSupportFragmentManager().findFragmentByTag("reserve_ad_dialog"));
        // Read under the list's own lock so the stream sees no concurrent change while it checks.
        synchronized (ToSdkServer.reports) {
            assertTrue(ToSdkServer.reports.stream().noneMatch(r -> r[0].equals("coin/commit")));
        }

        // Once the installed app's ad is claimed too, the list says all is done.
        tap(openRow(list, 0).step2ActionLayout);
        // The second claim lowers the count to 3, and with no open ads left the title changes.
        assertEquals(3, savedCount());
        assertEquals("任务都完成了，下次再来哟~", listDialog(list).titleView.getText().toString());
    }

    @Test
    public void serverFlagClaimsThroughTheCoinRequestUpToTheDailyLimit() {
        reserveAds();
        click("Add listeners");
        click("Show floating button");
        ReserveAdListActivity list = tapFloatingButton();
        ReserveAdGuideView guide = openRow(list, 0);
        // The seeded ads carry serverReward, so the claim goes through the server's coin request.
        // The list puts installed ads first, which is why row 0 is installed although the first
        // seeded ad was downloaded.
        assertTrue(((AdHolder) guide.adData).serverReward);
        assertEquals(AdState.AD_STATE_INSTALLED, guide.adState);
        tap(guide.step2ActionLayout);
        waitFor("reward", () -> logged("ToSdkExample", "coin reward 0 20"));
        // The server records the 20 coins under the device and today's date.
        assertEquals(Integer.valueOf(20), ToSdkServer.coins.get("device-1/" + LocalDate.now()));
        assertEquals(4, savedCount());
        // The list moved the claimed ad behind the open ones.
        assertEquals(AdState.AD_STATE_ACTIVATED, ((AdHolder) listDialog(list).adapter.adList.get(4)).state);

        // Past the server's daily limit the claim is refused and the day's count stays.
        ToSdkServer.coins.put("device-1/" + LocalDate.now(), 500);
        guide = openRow(list, 0);
        tap(guide.step2ActionLayout);
        waitFor("excess", () -> logged("ToSdkExample", "coin excess 0 20"));
        assertEquals("领取超额", guide.step2ActionView.getText().toString());
        assertEquals(4, savedCount());
        assertNotNull(listDialog(list));
    }
}
