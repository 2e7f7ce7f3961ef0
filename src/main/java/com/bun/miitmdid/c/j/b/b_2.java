/*
 * Holds all-static state for a helper that is driven by native methods, including a HandlerThread,
 * a Handler, an a_2 supplier and three c values. In Java it only builds the lock-like Object h
 * when the class loads and blocks outside construction. The instance methods and static entry
 * points are all native.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;

import com.bun.miitmdid.c.d.a_2;

// The logic of this helper lives in native code.
@Keep
public class b_2 {
    @Keep
    private static HandlerThread i;
    @Keep
    private static Handler j;
    @Keep
    private static b_2 c;
    @Keep
    private static Context a;
    @Keep
    private static boolean b;
    @Keep
    private static a_2 d;
    @Keep
    private static c e;
    @Keep
    private static c f;
    @Keep
    private static c g;
    @Keep
    private static String k;
    @Keep
    private static String l;
    @Keep
    private static String m;
    @Keep
    private static String n;
    @Keep
    private static Object h;

    static {
        // Runs once at class load, so h is never null by the time any native method can run.
        h = new Object();
    }

    /**
     * Private, so Java code outside this class cannot create an instance.
     */
    @Keep
    private b_2() {
    }

    @Keep
    public static native b_2 a(Context context);

    @Keep
    public static native String a(String str, String def);

    @Keep
    private static native void a(Context ctx, int retCode, String ids);

    @Keep
    static native a_2 access$3400();

    @Keep
    static native String access$3900(String value);

    @Keep
    static native Object access$4500();

    @Keep
    public static native void e();

    @Keep
    private static native void f();

    @Keep
    private native void b(int retCode, String ids);

    @Keep
    public native boolean b();

    @Keep
    public native String a();

    @Keep
    public native String a(String type);

    @Keep
    public native void a(int retCode, String ids);

    @Keep
    public native String b(String type);
}
