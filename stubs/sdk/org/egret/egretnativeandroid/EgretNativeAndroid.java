// Stand-in for the Egret native runtime (org.egret): loads no game. It keeps the J2N callbacks that
// the app registers, lets the host deliver messages to them as the JS game would, prints every N2J
// message that the app sends and shows a plain FrameLayout as the game's root view.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The runtime made last, which receives the messages that the host delivers. */
    public static EgretNativeAndroid current;
    /** Every N2J message sent through any runtime, as {name, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public final Config config = new Config();
    private final Context mContext;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private FrameLayout mRoot;
    private String mUrl;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        mContext = context;
        current = this;
    }

    /**
     * Always true in this stub, whatever the device; the Egret runtime checks that the device
     * supports OpenGL ES 2.0.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        mUrl = url;
        return url != null;
    }

    public FrameLayout getRootFrameLayout() {
        if (mRoot == null) {
            mRoot = new FrameLayout(mContext);
            mRoot.setBackgroundColor(Color.rgb(20, 40, 70));
            TextView text = new TextView(mContext);
            text.setTextColor(Color.WHITE);
            text.setText("Egret " + mUrl);
            mRoot.addView(text);
        }
        return mRoot;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        mInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        System.out.println("N2J " + name + " " + message);
        sent.add(new String[]{name, message});
    }

    /** Delivers a J2N message as the JS game would; false when nothing is registered for it. */
    public boolean deliver(String name, String message) {
        INativePlayer.INativeInterface callback = mInterfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
