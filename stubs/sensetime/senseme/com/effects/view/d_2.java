// Stand-in for the SenseTime effects sample's filter item (sensetime.senseme.com.effects.view.d_2, obfuscated, not
// served): a filter's name (a), icon (b) and model file path (c).
package sensetime.senseme.com.effects.view;

import android.graphics.Bitmap;

public class d_2 {
    public String a;
    public Bitmap b;
    public String c;

    public d_2(String name, Bitmap icon, String modelPath) {
        this.a = name;
        this.b = icon;
        this.c = modelPath;
    }
}
