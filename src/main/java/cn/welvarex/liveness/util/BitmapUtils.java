package cn.welvarex.liveness.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.TimingLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtils {

    private static final String TAG = "STTiming";
    private static byte[] yuvBuffer;

    /**
     * Get the average brightness of an NV21 raw image by calculating the average Y channel.
     *
     * @param data   Original raw image.
     * @param width  Width of image.
     * @param height Height of image.
     * @return Average brightness of raw image.
     */
    public static long getAverageLuma(byte[] data, int width, int height) {
        long totalPixels = width * height;
        if (Math.abs(data.length - totalPixels * 1.5f) < 1e-5f) {
            long lumaSum = 0;
            for (int i = 0; i < totalPixels; i += 10) {
                lumaSum += data[i] & 0xFF;
            }
            return lumaSum / (totalPixels / 10);
        }
        // 数据长度不符时返回明亮的值
        return 100;
    }

    /**
     * Crop the image from the original image in the center direction.
     *
     * @param srcBitmap     Original bitmap.
     * @param cropPiexlSize Percentage of the original size to keep.
     * @return Cropped bitmap.
     */
    public static Bitmap cropCenter(Bitmap srcBitmap, int cropPiexlSize) {

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        double pcent = 0.5D - cropPiexlSize * 0.5D / 100d;
        int x = (int) (pcent * srcWidth);
        int y = (int) (pcent * srcHeight);

        int width = cropPiexlSize * srcWidth / 100;
        int height = cropPiexlSize * srcHeight / 100;

        return Bitmap.createBitmap(srcBitmap, x, y, width, height);
    }

    /**
     * Scale Bitmap to (width, height).
     *
     * @param bmp    Bitmap to be scaled.
     * @param width  Required width.
     * @param height Required height.
     * @return The scaled image/bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {

        int srcWidth = bmp.getWidth();
        int srcHeight = bmp.getHeight();

        float scaleX = (float) width / srcWidth;
        float scaleY = (float) height / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, false);

        return dstbmp;
    }

    /**
     * Clear yuv buffer.
     */
    public static void clearBuffer() {
        yuvBuffer = null;
    }

    /**
     * Reallocate the yuv buffer if its size does not match, and return it.
     *
     * @param width  Image width.
     * @param height Image height.
     */
    private static byte[] getBuffer(int width, int height) {
        if (yuvBuffer == null || yuvBuffer.length != width * height * 3 / 2) {
            yuvBuffer = new byte[width * height * 3 / 2];
        }
        return yuvBuffer;
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        bitmap = downscaleToMax(bitmap, 1024);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Scale the bitmap down so that its longer side is at most {@code max}; smaller bitmaps are returned as is.
     */
    private static Bitmap downscaleToMax(Bitmap bitmap, int max) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSide = width >= height ? width : height;

        if (maxSide <= max) {
            return bitmap;
        }

        float scale = (float) max / (float) maxSide;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Convert NV21 format byte buffer to format for Bitmap's ARGB8888.
     *
     * @param imageSrc        The byte array of the original image to be converted.
     * @param width           Width of the original image.
     * @param height          Height of the original image.
     * @return The processed bitmap of ARGB8888 format.
     */
    @SuppressLint("NewApi")
    public static Bitmap nv21ToBitmap(byte[] imageSrc, int width, int height) {

        Bitmap bitmap = null;

        TimingLogger mTimingLogger = new TimingLogger(TAG, "NV21ToRGBABitmap");
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(imageSrc, ImageFormat.NV21, width, height, null);
        mTimingLogger.addSplit("NV21 bytes to YuvImage");
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(rect, 90, baos);
            byte[] jdata = baos.toByteArray();
            mTimingLogger.addSplit("YuvImage crop and compress to Jpeg Bytes");
            rect.right = rect.right - rect.left;
            rect.left = 0;
            rect.bottom = rect.bottom - rect.top;
            rect.top = 0;
            bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);

            mTimingLogger.addSplit("Jpeg Bytes to Bitmap");
            mTimingLogger.dumpToLog();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copy the incoming bitmap pixels into a byte array.
     *
     * @param bitmap      The bitmap to be converted.
     */
    public static byte[] bitmapToRgbaBytes(Bitmap bitmap) {

        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);

        return buf.array();
    }


    public static byte[] rotateNv21By90(byte[] nv21Data, int imgWidth, int imgHeight) {

        byte[] rotatedData = getBuffer(imgWidth, imgHeight);

        int planeIdx = 0;
        // convert nv21 to nv21 rotate 90
        // y plane
        for (int x = imgWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imgHeight; y++) {
                rotatedData[planeIdx] = nv21Data[y * imgWidth + x];
                planeIdx++;
            }
        }
        // uv plane
        int ySize = imgWidth * imgHeight;
        int uvPlaneIdx = ySize;
        for (int x = imgWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imgHeight / 2; y++) {
                rotatedData[uvPlaneIdx] = nv21Data[(y * imgWidth) + ySize + x - 1];
                uvPlaneIdx++;
                rotatedData[uvPlaneIdx] = nv21Data[ySize + (y * imgWidth) + x];
                uvPlaneIdx++;
            }
        }
        return rotatedData;
    }
}
