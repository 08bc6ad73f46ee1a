/*
 * Implements InnerIdSupplier around a stored Context. All of its overridden methods are native, so
 * the identifier getters, support check and shutdown run in native code. The static access$
 * methods take an instance and are native as well.
 */
package com.bun.miitmdid.supplier.b;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class a_2 implements InnerIdSupplier {
    /**
     * The four strings start empty and the flag false; no Java code in this class changes them.
     */
    private boolean f = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";
    private Context a;

    public a_2(Context a) {
        this.a = a;
    }

    static native Context access$4000(a_2 supplier);

    static native String access$4100(a_2 supplier, String value);

    static native boolean access$4200(a_2 supplier, boolean value);

    static native String access$4400(a_2 supplier);

    static native boolean access$4700(a_2 supplier);

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean b();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();
}
