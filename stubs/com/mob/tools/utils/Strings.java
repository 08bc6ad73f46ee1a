// Stand-in for MobTools' Strings (com.mob.tools.utils, not served): a string resource of the running application.
package com.mob.tools.utils;

import android.content.Context;

public class Strings {
    public static String getString(int resId) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getString(resId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
