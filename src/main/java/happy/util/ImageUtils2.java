package happy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Prepares images for sharing and shrinks images for upload. resolveImagePath copies a local file,
 * or downloads an http or https URL, into one fixed file named SHARE_IMAGE_NAME, overwriting it
 * each time, and returns that file's absolute path. compressImage decodes an image downscaled by a
 * power of two until both sides fit targetSize, then encodes it as JPEG, trying once more at lower
 * quality when it is over targetKB.
 */
public class ImageUtils2 {

    /**
     * One fixed name, so each call replaces the previous share image and concurrent callers write
     * the same file.
     */
    private final static String SHARE_IMAGE_NAME = "share_image.jpg";

    /**
     * 得到分享的图片路径
     * @param context
     * @return
     * @throws Exception
     */
    public static String resolveImagePath(Context context, String imagePath) throws Exception {
        File f = getShareImageFile(context);
        File file = new File(imagePath);
        // An existing local file takes precedence; HttpUrl.parse returns null for anything that is
        // not an http or https URL.
        if (file.exists()) {
            return copyFile(file, f);
        } else if (HttpUrl.parse(imagePath) != null) {
            return downloadToFile(imagePath, f);
        } else {
            throw new IllegalArgumentException("Please input a file path or http url");
        }
    }


    private static String downloadToFile(String link, File cacheFile) throws IOException {
        // A new client per call, and execute blocks, so this must run off the Android main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(link).build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected response code " + response.code());
        }
        // Only a successful body is written; the response is only closed if
        // writing succeeds.
        BufferedSink buffer = Okio.buffer(Okio.sink(cacheFile));
        buffer.writeAll(response.body().source());
        buffer.close();
        response.close();
        return cacheFile.getAbsolutePath();
    }


    private static File getShareImageFile(Context context) {
        File dir = com.facebook.fresco.a.e.c_2.a(context);
        return new File(dir, SHARE_IMAGE_NAME);
    }

    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 4 KB blocks and closes both streams when done, so the caller must not reuse
        // them.
        byte[] buff = new byte[4096];
        int count;
        while (-1 != (count = in.read(buff))) {
            out.write(buff, 0, count);
        }
        out.flush();
        in.close();
        out.close();
    }

    private static String copyFile(File source, File dist) throws IOException {
        FileInputStream fi = new FileInputStream(source);
        // false truncates any earlier share image instead of appending to it.
        FileOutputStream fo = new FileOutputStream(dist, false);
        copyStream(fi, fo);
        return dist.getAbsolutePath();
    }

    /**
     * 将长宽缩小再压缩
     * @param imagePath
     * @param targetSize
     * @param targetKB
     * @return byte[]
     */
    public static byte[] compressImage(String imagePath, int targetSize, int targetKB) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        int h = options.outHeight;
        int w = options.outWidth;
        // Doubles until both sides fit, e.g. 4000x3000 with targetSize 1080: 2 gives 2000 (too
        // big), 4 gives 1000x750, so sampleSize is 4.
        while (h / sampleSize > targetSize || w / sampleSize > targetSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A file that can't be decoded as an image yields null.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // baos.size() is in bytes, so targetKB is converted; only one retry at quality 90 is made, so
        // the result may still be over the limit.
        if (baos.size() > targetKB * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        }
        byte[] data;
        // The encoded bytes are already in baos, so the bitmap's pixel memory can be freed before
        // copying them out.
        bitmap.recycle();
        data = baos.toByteArray();
        return data;
    }

}
