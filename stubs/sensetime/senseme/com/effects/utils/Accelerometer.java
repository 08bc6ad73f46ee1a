// Stand-in for the SenseTime effects sample's Accelerometer (not served): the device orientation tracker started (a)
// and stopped (b) with the preview; no caller reads the orientation, so it tracks nothing.
package sensetime.senseme.com.effects.utils;

import android.content.Context;

public class Accelerometer {
    public Accelerometer(Context context) {
    }

    public void a() {
    }

    public void b() {
    }
}
