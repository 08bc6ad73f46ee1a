/*
 * Stand-in for the face-liveness SDK's runtime holder (vendor native SDK, not served by any registry):
 * the application context and SDK version the module's data helpers read.
 */
package cn.welvarex;

import android.content.Context;

public class SdkRuntime {
    public static Context context;
    public static String sdkVersion = "stand-in";
}
