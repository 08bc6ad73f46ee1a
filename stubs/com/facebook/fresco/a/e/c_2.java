// Stand-in for the app's obfuscated Fresco cache helper (com.facebook.fresco.a.e.c_2): the image file cache
// directory and its size in bytes.
package com.facebook.fresco.a.e;

import android.content.Context;

import java.io.File;

public class c_2 {
    public static File a(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static long c(Context context) {
        long size = 0;
        File[] files = a(context).listFiles();
        if (files != null) for (File f : files) size += f.length();
        return size;
    }
}
