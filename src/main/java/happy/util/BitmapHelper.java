/*
 * Picks an image folder, the given subpath under external storage when it is mounted or the
 * internal path otherwise, and creates it.
 */
package happy.util;

import android.os.Environment;

import java.io.File;

/**
 * 图片保存目录
 */
public class BitmapHelper {

    /** 有外部存储时用外部存储下的 externalDir，否则用 internalDir；目录不存在则创建 */
    public static String getImageDirectory(String externalDir, String internalDir) {
        String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() + externalDir : internalDir;
        // mkdirs also creates missing parents; its result is ignored.
        new File(dir).mkdirs();
        return dir;
    }
}
