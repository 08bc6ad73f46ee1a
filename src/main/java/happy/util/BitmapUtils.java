/*
 * Reads and writes UTF-8 text files in the app's private files directory, copies streams into
 * files, and converts bitmaps and gallery Uris. Every I/O failure is logged through LogUtil and
 * swallowed, so readers return "" and writers simply stop. readString, saveString and writeString
 * are aliases of readFile and writeFile.
 */
package happy.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 图片与本地文件读写工具（文件保存在应用私有目录 files/ 下）
 */
public class BitmapUtils {

    /** 读取私有文件，不存在时返回 "" */
    public static String readFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        if (!file.exists()) return "";
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logException(e);
            return "";
        }
    }

    public static void writeFile(Context context, String name, String content) {
        // MODE_PRIVATE replaces any existing content of the file.
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public static String readString(Context context, String name) {
        return readFile(context, name);
    }

    public static void saveString(Context context, String name, String content) {
        writeFile(context, name, content);
    }

    public static void writeString(Context context, String name, String content) {
        writeFile(context, name, content);
    }

    /**
     * Only the output stream is closed here; the caller keeps ownership of in and must close it.
     */
    public static void writeStream(File file, InputStream in) {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A quality-100 JPEG drops any alpha channel, and NO_WRAP keeps the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 相册返回的 Uri 转为文件路径 */
    public static String getPathFromUri(Context context, Uri uri) {
        // file Uris already hold the path; others are looked up in the media DATA column, falling
        // back to the Uri path when no row is found or the query throws.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return uri.getPath();
    }
}
