/*
 * Keeps a set of model files in a directory under the app's files directory. Callers check whether
 * enough files are already there, then either map the local files by name or copy them out of the
 * assets folder of the same name and map the copies. Both mapping methods return a map from file
 * name to absolute path.
 */
package happy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 模型（贴纸）文件管理：本地目录为 filesDir/dirName，缺失时从 assets/dirName 拷贝
 */
public class ModelFileManager {

    /** 本地目录中的文件数是否已达到 count */
    public static boolean hasExpectedFileCount(Context context, String dirName, int count) {
        String[] names = new File(context.getFilesDir(), dirName).list();
        // A missing or unreadable directory lists as null and counts as too few; more files than
        // count still pass.
        return names != null && names.length >= count;
    }

    /** 文件名 -> 本地路径 */
    public static Map<String, String> mapLocalModels(Context context, String dirName) {
        Map<String, String> map = new HashMap<>();
        File[] files = new File(context.getFilesDir(), dirName).listFiles();
        if (files != null) {
            for (File f : files) map.put(f.getName(), f.getAbsolutePath());
        }
        return map;
    }

    /** 把 assets/dirName 下的文件拷贝到本地目录，返回 文件名 -> 本地路径 */
    public static Map<String, String> mapModelsFromAssets(Context context, String dirName) {
        Map<String, String> map = new HashMap<>();
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        try {
            String[] names = context.getAssets().list(dirName);
            if (names == null) return map;
            byte[] buf = new byte[8192];
            for (String name : names) {
                File out = new File(dir, name);
                // Each copy overwrites any file of that name, and both streams close even when the
                // copy throws.
                try (InputStream in = context.getAssets().open(dirName + "/" + name);
                     OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
                map.put(name, out.getAbsolutePath());
            }
        } catch (Exception e) {
            // An exception ends the whole loop, so the map holds only the files copied before it,
            // and a partly written file stays on disk.
            LogUtil.logException(e);
        }
        return map;
    }
}
