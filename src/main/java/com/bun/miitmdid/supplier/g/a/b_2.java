/*
 * Keeps all its state in static fields, including a lock object, a HandlerThread with its Handler,
 * and a b_2 reference. The constructor is private, and the static a(Context) returns a b_2. Every
 * method but the constructor is native, so the Java code here holds no logic.
 */
package com.bun.miitmdid.supplier.g.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class b_2 {
    private static Context a;
    private static boolean b;
    private static b_2 c;
    private static a_2 d;
    private static c_2 e;
    private static c_2 f;
    private static c_2 g;
    private static Object h = new Object();
    private static HandlerThread i = null;
    private static Handler j = null;
    private static String k = null;
    private static String l = null;
    private static String m = null;
    private static String n = null;

    /**
     * Private, so Java code outside this class cannot create instances.
     */
    private b_2() {

    }

    public static native b_2 a(Context context);

    public static native String a(String key, String defaultValue);

    private static native void a(Context context, int type, String value);

    private native void b(int type, String value);

    static native String access$4000(String value);

    public static native void c();

    static native a_2 access$4100();

    static native Object access$4200();

    private static native void f();

    public native String a(String key);

    public native void a(int type, String id);

    public native boolean a();

    public native String b();

    public native String b(String path);
}
