// Stand-in for the Shumei anti-fraud SDK's SmAntiFraud (com.ishumei.smantifraud, not served). Its device id comes
// from the Shumei service, which cannot be reached, so there is none: an empty id.
package com.ishumei.smantifraud;

public class SmAntiFraud {
    public static String getDeviceId() {
        return "";
    }
}
