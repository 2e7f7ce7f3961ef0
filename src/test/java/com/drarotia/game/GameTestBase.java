package com.drarotia.game;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.drarotia.server.LocalServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the local stand-in server before the app reads its settings, and waits for replies. */
public abstract class GameTestBase {
    /**
     * Once per class, before any activity starts, so the first settings request finds the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetFlags() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // These static flags outlive a test, and tests set them before startGame, so each test
        // starts from false.
        AppConfig.FLAG_HOTUPDATE = false;
        AppConfig.FLAG_TEST = false;
        EgretNativeAndroid.sent.clear();
        LocalServer.traces.clear();
        ShadowLog.clear();
    }

    protected static MainActivity startGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void j2n(String name, String payload) {
        // False when no handler is registered; the test fails at once instead of waiting for a
        // reply. Needs a started game, since current is used as is.
        if (!EgretNativeAndroid.current.deliver(name, payload)) {
            fail("no handler for " + name);
        }
        idle();
    }

    /** Runs the main looper until the supplier gives a value, for up to five seconds. */
    protected static <T> T waitFor(String what, Supplier<T> supplier) {
        // 250 rounds of 20 ms make five seconds, both of real time and of main looper time.
        for (int i = 0; i < 250; i++) {
            T value = supplier.get();
            // Boolean.FALSE counts as not yet, so a boolean check can be polled; any other
            // non-null value is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                // The real sleep lets server and download threads progress, while idleFor moves
                // the looper clock so delayed main-thread tasks run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The payload of the first N2J message with this name. */
    protected static String n2j(String name) {
        return waitFor(name, () -> {
            // Iteration holds the list's lock so it does not race a message added meanwhile.
            synchronized (EgretNativeAndroid.sent) {
                for (String[] message : EgretNativeAndroid.sent) {
                    // The earliest message with the name wins; later ones with the same name are
                    // not reachable here.
                    if (message[0].equals(name)) {
                        return message[1];
                    }
                }
            }
            return null;
        });
    }

    /** The body of the first trace post to this path whose text holds the given part. */
    protected static String trace(String path, String part) {
        return waitFor(path + " " + part, () -> {
            synchronized (LocalServer.traces) {
                for (String[] post : LocalServer.traces) {
                    if (post[0].equals(path) && post[1].contains(part)) {
                        return post[1];
                    }
                }
            }
            return null;
        });
    }

    /** Whether a log line under the tag holds the given text. */
    protected static boolean logged(String tag, String part) {
        // Looks only at what is already logged; wrap it in waitFor to wait for a line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        // Runs only the tasks due now; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
