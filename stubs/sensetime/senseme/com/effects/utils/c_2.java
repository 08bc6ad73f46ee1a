// Stand-in for the SenseTime effects sample's file helper (sensetime.senseme.com.effects.utils.c_2, obfuscated, not
// served): copies the effect model files (b; none are needed without the SDK) and lists the filter models in an
// assets folder, copied to the app's files, as filter items (j).
package sensetime.senseme.com.effects.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sensetime.senseme.com.effects.view.d_2;

public class c_2 {
    public static void b(Context context) {
    }

    public static List<d_2> j(Context context, String folder) {
        List<d_2> items = new ArrayList<>();
        try {
            List<String> names = Arrays.asList(context.getAssets().list(folder));
            File dir = new File(context.getFilesDir(), folder);
            dir.mkdirs();
            for (String name : names) {
                if (!name.endsWith(".model")) continue;
                String base = name.substring(0, name.length() - ".model".length());
                File target = new File(dir, name);
                InputStream in = context.getAssets().open(folder + "/" + name);
                OutputStream out = new FileOutputStream(target);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                out.close();
                android.graphics.Bitmap icon = null;
                if (names.contains(base + ".png")) {
                    InputStream iconIn = context.getAssets().open(folder + "/" + base + ".png");
                    icon = BitmapFactory.decodeStream(iconIn);
                    iconIn.close();
                }
                items.add(new d_2(base, icon, target.getAbsolutePath()));
            }
        } catch (Exception e) {
            // a missing folder gives no filters
        }
        return items;
    }
}
