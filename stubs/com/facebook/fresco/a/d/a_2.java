// Stand-in for the app's obfuscated Fresco download callback (com.facebook.fresco.a.d.a_2): receives the path of the
// file an image was saved to (the given path, or a cache file when built with a Context), null when it failed.
package com.facebook.fresco.a.d;

import android.content.Context;

public abstract class a_2 {
    public final String path;

    public a_2(Context context) {
        this.path = null;
    }

    public a_2(String path) {
        this.path = path;
    }

    public abstract void a(String filePath);
}
