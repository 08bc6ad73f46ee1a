// Stand-in for the SenseTime effects sample's licence check (sensetime.senseme.com.effects.utils.h, obfuscated, not
// served): the SDK that validates the licence is not here, so no licence is valid.
package sensetime.senseme.com.effects.utils;

import android.content.Context;

public class h {
    public static boolean a(Context context) {
        return false;
    }
}
