// Stand-in for the app's obfuscated Fresco size helper (com.facebook.fresco.a.e.b_2): dp to pixels.
package com.facebook.fresco.a.e;

import android.content.Context;

public class b_2 {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
