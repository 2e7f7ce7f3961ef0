/*
 * Replays a script of steps against the app under Robolectric and prints what happens. main
 * applies the set lines before the first start as system properties and starts LocalServer. It
 * then passes the whole script through the start.steps property and runs this class with JUnit.
 * run carries out each line through step. The steps share the launched activities, their
 * controllers, the start times of playing videos and whether the app was sent home. After each
 * step, the activities and services the app asked for are started.
 */
package com.drarotia.game;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarotia.server.LocalServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and drives it from a steps file (or standard input), one step a
 * line, as a user and the JS game would: set NAME VALUE, start [ActivityClass], j2n NAME PAYLOAD,
 * click ID_OR_TEXT, back, home (the app goes to the background; the next start brings it back), grant,
 * install PACKAGE, wait MS (the started videos play meanwhile), shot FILE.png. Prints the N2J messages,
 * trace posts and the log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHttpDownloadManager.class)
public class Start {
    /**
     * Each simulated video completes this long after it is first seen playing, in milliseconds of
     * the main looper's clock.
     */
    private static final long VIDEO_MS = 20000;
    /**
     * Launch order; frontActivity scans it from the end.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * For each video: the uptime at which it was prepared, or -1 once it has completed; no entry
     * means it has not yet been seen playing.
     */
    private final Map<VideoView, Long> videos = new HashMap<>();
    /**
     * Lets home and start pause, stop, restart and resume an activity that is already set up.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * Set by home and cleared by the next start, which then brings the front activity back instead
     * of launching a new one.
     */
    private boolean away;

    public static void main(String[] args) throws Exception {
        // A non-empty first argument names the steps file; otherwise the steps are read from
        // standard input until it ends.
        String steps = args.length > 0 && !args[0].isEmpty()
                ? new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)
                : readAll();
        // Only the set lines before the first start are applied here, before the server starts, so
        // the server sees them; run applies them again with the same values, and later sets take
        // effect only when reached.
        for (String line : steps.split("\n")) {
            // At most three words, so the last keeps its spaces: for j2n, a payload containing
            // spaces stays whole in the third word.
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("start")) {
                break;
            }
            if (words[0].equals("set") && words.length > 1) {
                System.setProperty(words[1], words.length > 2 ? words[2] : "");
            }
        }
        LocalServer.start();
        // JUnit creates the test instance itself, so the script reaches run through a system
        // property.
        System.setProperty("start.steps", steps);
        // The log from the app's own start-up on, before the steps begin.
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace(System.out);
        }
        // Exit status is 0 only when the run succeeded; any failures were printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String readAll() throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    @Test
    public void run() throws Exception {
        for (String line : System.getProperty("start.steps", "").split("\n")) {
            String[] words = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped without being echoed.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                step(words);
                // Activities and services the step asked for are started before the next step, so
                // that step sees them.
                followStartedActivities();
            } catch (Exception | AssertionError e) {
                throw new Exception("step failed: " + line.trim(), e);
            }
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "set":
                System.setProperty(words[1], words.length > 2 ? words[2] : "");
                break;
            case "start":
                // A class name given with start is ignored in this case.
                if (away) {
                    // The launcher brings the app's task back: its front activity restarts and resumes.
                    away = false;
                    controllers.get(frontActivity()).restart().resume();
                    idle();
                    break;
                }
                String name = words.length > 1 ? words[1] : "MainActivity";
                // Names with a dot are full class names; start MainActivity loads
                // com.drarotia.game.MainActivity.
                Class<?> cls = Class.forName(name.contains(".") ? name : "com.drarotia.game." + name);
                launch(new Intent(RuntimeEnvironment.getApplication(), cls));
                break;
            case "j2n":
                // With no Egret view yet, or no handler for the name, the message is reported and
                // the run goes on.
                if (EgretNativeAndroid.current == null
                        || !EgretNativeAndroid.current.deliver(words[1], words.length > 2 ? words[2] : "")) {
                    System.out.println("J2N " + words[1] + ": no handler");
                }
                idle();
                break;
            case "click":
                // Words 1 and 2 are joined again so a text with spaces can be clicked; the first
                // run of spaces in it becomes one space.
                String target = words.length > 2 ? words[1] + " " + words[2] : words[1];
                View view = find(frontWindow(), target);
                if (view == null) {
                    System.out.println("click: no view " + target);
                } else if (!view.performClick()) {
                    // A tap on a view that takes no clicks lands on the nearest ancestor that does,
                    // or reaches the view as a touch.
                    View clickable = view;
                    // Walks up to the first clickable ancestor, stopping at the window's root,
                    // whose parent is not a View.
                    while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                        clickable = (View) clickable.getParent();
                    }
                    // With no clickable ancestor, or one that does not handle the click, the view
                    // gets a touch instead.
                    if (!clickable.isClickable() || !clickable.performClick()) {
                        tap(view);
                    }
                }
                idle();
                break;
            case "back":
                Activity front = frontActivity();
                if (front != null) {
                    // Both events are sent because an activity acts on the back key when it is
                    // released after being pressed.
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                idle();
                break;
            case "home":
                Activity leaving = frontActivity();
                if (leaving != null) {
                    // The activity is paused and stopped but stays in the lists, as it would in
                    // the background.
                    controllers.get(leaving).pause().stop();
                    away = true;
                }
                idle();
                break;
            case "grant":
                // The user allows what the front activity last asked for in the system dialog.
                Activity asking = frontActivity();
                ShadowActivity.PermissionsRequest request = asking == null ? null : shadowOf(asking).getLastRequestedPermission();
                if (request == null) {
                    System.out.println("grant: nothing asked");
                    break;
                }
                // Granting in the application first lets checks made from the callback see the
                // permissions as held.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                idle();
                break;
            case "install": // PACKAGE: the user installs it in the installer
                SystemSteps.install(words[1]);
                break;
            case "wait":
                // Real time passes in 20 ms slices so other threads can work; each slice moves the
                // looper clock on by 20 ms, runs what is due and checks videos, so wait 1000 is
                // about 50 slices.
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    playVideos(frontWindow());
                }
                break;
            case "shot":
                shot(frontWindow(), words[1]);
                break;
            default:
                System.out.println("unknown step: " + words[0]);
        }
    }

    /**
     * Plays the started videos of the front window as the media player would (Robolectric's does
     * not): each is prepared at once and completes VIDEO_MS later.
     */
    private void playVideos(View view) throws Exception {
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            Long since = videos.get(view);
            // Only started videos are handled, and one that has completed (-1) is left alone.
            if (video.getCurrentVideoState() != ShadowVideoView.START || since != null && since < 0) {
                return;
            }
            if (since == null) {
                // When a video is first seen started, its start time is stored and onPrepared is
                // called.
                videos.put((VideoView) view, SystemClock.uptimeMillis());
                if (video.getOnPreparedListener() != null) {
                    video.getOnPreparedListener().onPrepared(player(video));
                }
            } else if (SystemClock.uptimeMillis() - since >= VIDEO_MS) {
                videos.put((VideoView) view, -1L);
                if (video.getOnCompletionListener() != null) {
                    video.getOnCompletionListener().onCompletion(player(video));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A media player prepared with the video (VIDEO_MS long). */
    private static MediaPlayer player(ShadowVideoView video) throws Exception {
        String source = video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath();
        // Registers media info for the source, with a duration of VIDEO_MS and no preparation
        // delay, so the listeners get a player of that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo((int) VIDEO_MS, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        player.prepare();
        return player;
    }

    private void launch(Intent intent) {
        // setup takes the activity through create, start and resume until it is visible, as a
        // launch would.
        ActivityController<?> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        Activity activity = (Activity) controller.get();
        controllers.put(activity, controller);
        activities.add(activity);
        System.out.println("activity " + activity.getClass().getName());
        idle();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents without a component, such as implicit views, give null and are only printed.
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void followStartedActivities() {
        Intent intent;
        // Drains the queue; an activity launched here may start others, which are launched in the
        // same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started " + intent);
            if (activityClass(intent) != null) {
                launch(intent);
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("started service " + intent);
            try {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // The service is created and given one start command (flags 0, start id 1); it is
                // never stopped or destroyed here.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("no service " + intent.getComponent());
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity frontActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    private static int type(View root) {
        return ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type;
    }

    /** The shown window on top (not a finished activity's): the highest window type, the last added among equals. */
    private View frontWindow() {
        View front = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            // With >= a dialog (TYPE_APPLICATION, 2) wins over its activity's window
            // (TYPE_BASE_APPLICATION, 1), and of two windows of equal type the later listed wins;
            // the result is null when no window qualifies.
            if (root.isShown() && !finished(root) && (front == null || type(root) >= type(front))) {
                front = root;
            }
        }
        return front;
    }

    /** Whether the window is that of an activity that has finished (Robolectric leaves it shown). */
    private boolean finished(View root) {
        for (Activity activity : activities) {
            if (activity.isFinishing() && activity.getWindow().peekDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private static View find(View root, String target) {
        if (root == null) {
            return null;
        }
        // The target is first tried as an id name in the app's package, so an id named btn_ok
        // matches; getIdentifier gives 0 when there is none.
        int id = root.getResources().getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        // Next it is tried as the exact text of a text view; the first match in depth-first child
        // order is returned.
        if (root instanceof TextView && target.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view that takes taps as touches (no click listener) gets a touch at its centre, through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (100, 200) of size 300 by 80 is touched at
        // (250, 240).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root view so the touch passes down the hierarchy as a real tap would; the up
        // event is stamped 50 ms after the down.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void shot(View root, String file) throws Exception {
        // A window never laid out (width 0) is measured and laid out at 1080 by 1920 so the bitmap
        // has a size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + root.getWidth() + "x" + root.getHeight() + " at " + SystemClock.uptimeMillis());
    }
}
