/*
 * Implements InnerIdSupplier as a thin Java shell. The constructor only stores the given Context
 * in field a, and every interface method, including the OAID, VAID, AAID and UDID getters, is
 * declared native. @Keep on each member stops code shrinking from removing or renaming it, even
 * though no Java code here reads any field.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// The logic of this supplier lives in native code.
@Keep
public class a_2 implements InnerIdSupplier
{
    @Keep
    private Context a;
    @Keep
    private SupplierListener f;
    /**
     * Starts false; nothing in the Java code changes it.
     */
    @Keep
    private boolean e = false;
    /**
     * The three string fields start empty rather than null.
     */
    @Keep
    private String b = "";
    @Keep
    private String c = "";
    @Keep
    private String d = "";

    @Keep
    public a_2(Context context)
    {
        this.a = context;
    }

    @Keep
    static native Context access$3400(a_2 supplier);

    @Keep
    static native String access$3900(a_2 supplier, String value);

    @Keep
    private native void b();

    @Keep
    static native void access$4500(a_2 supplier);

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native void shutDown();
}
