package com.drarotia.game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotia.server.LocalServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and drives it from a steps file (or standard input), one step a
 * line, as a user and the JS game would: set NAME VALUE, start [ActivityClass], j2n NAME PAYLOAD,
 * click ID_OR_TEXT, back, grant, video EVENT, download, install PACKAGE, wait MS, shot FILE.png. Prints the N2J messages, trace posts and the log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final List<Activity> activities = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        String steps = args.length > 0 && !args[0].isEmpty()
                ? new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)
                : readAll();
        for (String line : steps.split("\n")) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("start")) {
                break;
            }
            if (words[0].equals("set") && words.length > 1) {
                System.setProperty(words[1], words.length > 2 ? words[2] : "");
            }
        }
        LocalServer.start();
        System.setProperty("start.steps", steps);
        boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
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
        ShadowLog.stream = System.out;
        for (String line : System.getProperty("start.steps", "").split("\n")) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            step(words);
            followStartedActivities();
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "set":
                System.setProperty(words[1], words.length > 2 ? words[2] : "");
                break;
            case "start":
                String name = words.length > 1 ? words[1] : "MainActivity";
                Class<?> cls = Class.forName(name.contains(".") ? name : "com.drarotia.game." + name);
                launch(new Intent(RuntimeEnvironment.getApplication(), cls));
                break;
            case "j2n":
                if (EgretNativeAndroid.current == null
                        || !EgretNativeAndroid.current.deliver(words[1], words.length > 2 ? words[2] : "")) {
                    System.out.println("J2N " + words[1] + ": no handler");
                }
                idle();
                break;
            case "click":
                String target = line(words, 1);
                View view = find(frontWindow(), target);
                if (view == null) {
                    System.out.println("click: no view " + target);
                } else {
                    view.performClick();
                }
                idle();
                break;
            case "back":
                Activity front = frontActivity();
                if (front != null) {
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                idle();
                break;
            case "video": // prepared | completed | error, by the front window's video view
                SystemSteps.video(frontWindow(), words[1]);
                break;
            case "download": // the download service completes what it was asked for
                SystemSteps.download();
                break;
            case "install": // PACKAGE: the user installs it in the installer
                SystemSteps.install(words[1]);
                break;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                break;
            case "shot":
                shot(frontWindow(), words[1]);
                break;
            default:
                System.out.println("unknown step: " + words[0]);
        }
    }

    private static String line(String[] words, int from) {
        StringBuilder text = new StringBuilder(words[from]);
        for (int i = from + 1; i < words.length; i++) {
            text.append(' ').append(words[i]);
        }
        return text.toString();
    }

    private void launch(Intent intent) {
        Activity activity = (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        activities.add(activity);
        System.out.println("activity " + activity.getClass().getName());
        idle();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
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
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started " + intent);
            if (activityClass(intent) != null) {
                launch(intent);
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

    /** The shown window on top: the highest window type, the one added last among equals. */
    @SuppressWarnings("unchecked")
    private View frontWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        View front = null;
        for (View root : roots) {
            if (root.isShown() && (front == null || type(root) >= type(front))) {
                front = root;
            }
        }
        return front;
    }

    private static View find(View root, String target) {
        if (root == null) {
            return null;
        }
        int id = root.getResources().getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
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

    private static void shot(View root, String file) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + root.getWidth() + "x" + root.getHeight() + " at " + SystemClock.uptimeMillis());
    }
}
