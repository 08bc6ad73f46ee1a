// Stand-in for the agora SDK's resource class io.agora.rtc.R (the SDK is not on the build): its app_name string is
// the app's own.
package io.agora.rtc;

public final class R {
    public static final class string {
        public static final int app_name = com.huanle.live.R.string.app_name;
    }
}
