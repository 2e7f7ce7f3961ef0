package com.drarotia.game;

import android.app.Application;

import com.drarotia.game.ad.AdModule;
import com.drarotia.game.ad.QfqAdMoudle;
import com.drarotia.game.ad.TtAdModule;
import com.drarotia.game.hotupdate.HotUpdate;
import com.drarotia.game.trace.TraceModule;
import com.drarotia.game.trace.YmTraceModule;

/**
 * Builds the trace and ad modules once per process, chosen by AppConfig flags, and exposes them
 * through static fields.
 */
public class BbgApplication extends Application {
    public static TraceModule traceModule = null;
    public static AdModule adModule = null;

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceIdMoudle.init(this);
        traceModule = AppConfig.FLAG_YOUMENG_SDK ? new YmTraceModule(this) : new TraceModule(this);
        adModule = AppConfig.FLAG_CSJ_SDK ? new TtAdModule(this) : new QfqAdMoudle(this);
        HotUpdate.initInApplication(this, this);

        // Without the permission step of the hot update nothing else calls this.
        if (!AppConfig.FLAG_HOTUPDATE || !AppConfig.FLAG_GET_PERMISSION) {
            initOnGetPremision();
        }
    }

    /**
     * Work that has to wait until the storage permission is granted.
     */
    public static void initOnGetPremision() {
        // adModule is null until onCreate has built it, so an earlier call does nothing.
        if (adModule != null) {
            adModule.initOnPremision();
        }
    }
}
