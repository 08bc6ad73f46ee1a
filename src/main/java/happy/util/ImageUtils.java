/*
 * Recompresses an image file to JPEG, reads a photo's EXIF orientation as degrees, and rotates a
 * Bitmap. compressImage and getImageDegree return the source path or 0 on failure instead of
 * throwing. rotateBitmap hands back its input when there is nothing to rotate.
 */
package happy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩与旋转
 */
public class ImageUtils {

    /** 把 srcPath 的图片按 quality 压缩成 JPEG 存到 destPath，返回 destPath（失败返回 srcPath） */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) return srcPath;
        File dest = new File(destPath);
        // The result of mkdirs is not checked; if the folder is still missing, FileOutputStream
        // throws and srcPath is returned.
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            // quality runs from 0 to 100 for JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return destPath;
        } catch (Exception e) {
            LogUtil.logException(e);
            return srcPath;
        }
    }

    /** 照片的 EXIF 旋转角度 */
    public static int getImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default and count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // No rotation returns the same instance, so the result is not always a new bitmap.
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 degrees the width and height swap, e.g. 400x300 becomes 300x400; true
        // enables filtering while resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
