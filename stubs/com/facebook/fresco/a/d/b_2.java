// Stand-in for the app's obfuscated Fresco helper callback (com.facebook.fresco.a.d.b_2): receives a loaded result,
// null when loading failed.
package com.facebook.fresco.a.d;

public abstract class b_2<T> {
    public abstract void a(T result);
}
