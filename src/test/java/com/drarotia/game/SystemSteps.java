/*
 * Test steps that play the Android system's side of an app run under Robolectric. video finds the
 * first VideoView in a view tree and calls the listener that its shadow holds for the chosen
 * event. download goes through the download manager's shadow requests, writes each unfinished one
 * to a file and broadcasts its completion. install registers a package with a launcher activity
 * and announces it. Each step idles the main looper before it returns, so the broadcasts and
 * posted work it causes have run when the test goes on.
 */
package com.drarotia.game;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** The system's part that Robolectric leaves out: the video player's events, the download service, the installer. */
public class SystemSteps {
    /** The first VideoView under the window fires its listener: prepared, completed or error. */
    public static void video(View root, String event) {
        VideoView video = find(root);
        if (video == null) {
            System.out.println("video: no video view");
            return;
        }
        // Each listener is read from the shadow, so the view must already have the listener for
        // this event set; the media player argument is null.
        ShadowVideoView shadow = shadowOf(video);
        if (event.equals("prepared")) {
            shadow.getOnPreparedListener().onPrepared(null);
        } else if (event.equals("completed")) {
            shadow.getOnCompletionListener().onCompletion(null);
        } else {
            shadow.getOnErrorListener().onError(null, 1, 0);
        }
        // Idling runs the work the listener posted to the main thread before the step returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order: the view itself comes first, then each child's subtree in
     * turn, and the first match wins. It returns null when the tree holds no VideoView, and a view
     * that is neither a VideoView nor a ViewGroup ends its branch.
     */
    private static VideoView find(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The download service fetches each file asked for into its destination and broadcasts its completion. */
    public static void download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are tried from 0 up to and including the request count, and ids with no request are
        // skipped, so it does not matter whether numbering starts at 0 or 1.
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            // Requests already marked successful are skipped, so a second call fetches only what
            // was enqueued since the first.
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            // On a device the public directories lie in external storage; Robolectric keeps them apart.
            String path = shadowOf(request).getDestination().getPath();
            // The prefix is the parent of the public Downloads directory. A destination under it
            // is moved to the same relative path under external storage, so ROOT/Download/a.apk
            // becomes EXTERNAL/Download/a.apk; any other path is kept as it is.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParent();
            File file = new File(path.startsWith(root) ? Environment.getExternalStorageDirectory() + path.substring(root.length()) : path);
            file.getParentFile().mkdirs();
            // The request's URI is opened through java.net.URL, so it must be readable from the
            // test JVM. An I/O error leaves the method with the exception, and later requests are
            // then not processed.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            // Total size and bytes so far both take the file's length, so the shadow reports the
            // transfer as complete.
            shadowOf(request).setTotalSize(file.length());
            shadowOf(request).setBytesSoFar(file.length());
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            System.out.println("download " + id + " " + file);
            // The download id goes along as the extra, so a receiver can match the broadcast to
            // the id it got when it enqueued the request.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user installs the package in the installer: it gets a launcher activity, which is
     * returned, and the system broadcasts it.
     */
    public static ComponentName install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager manager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        manager.installPackage(info);
        // The launcher activity is always the package name followed by ".MainActivity".
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        manager.addActivityIfNotPresent(main);
        // Adding a MAIN/LAUNCHER filter lets a launch-intent lookup for this package resolve to
        // the activity added above.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        manager.addIntentFilterForActivity(main, filter);
        // The package-added broadcast carries a "package:" URI with the name, and idling the
        // looper lets receivers handle it before the activity is returned.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
