/*
 * Camera helpers: a density conversion, a preview-orientation setter that combines sensor mounting
 * with display rotation, and a crop that cuts a rectangle out of an NV21 frame while keeping its
 * Y-then-VU layout.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtils {
    public final static String PACKAGE = "cn.welvarex.liveness";

    /**
     * Convert pixel units to dp units.
     */
    public static int dpToPx(Context context, float dp) {
        // Divides by density and rounds half up by truncation; for dp 30 at density 3 this gives
        // (int) 10.5 = 10.
        return (int) (dp / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Set the orientation of camera preview.
     */
    public static void setCameraDisplayOrientation(final int activityRotation, final int cameraId, final Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activityRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the display rotation, then mirror; sensor orientation 270 with
            // ROTATION_90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Adding 360 keeps the operand non-negative, e.g. 90 - 270 + 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The pivotX by pivotY window at (leftEyeX, leftEyeY) must lie inside the frame or arraycopy
     * throws; output is the luma bytes followed by half as many chroma bytes.
     */
    public static byte[] cropNv21(byte[] nv21Data, int leftEyeX, int leftEyeY, int pivotX, int pivotY, int imgWidth, int imgHeight) {
        int len = pivotX * pivotY;
        byte[] yData = new byte[pivotX * pivotY];
        byte[] uvData = new byte[len / 2];
        for (int row = leftEyeY; row < leftEyeY + pivotY; row++) {
            System.arraycopy(nv21Data, row * imgWidth + leftEyeX, yData, (row - leftEyeY) * pivotX, pivotX);
        }
        // Chroma rows are half-height; leftEyeY 10 and pivotY 20 copy rows 5 to 14, ten rows of
        // pivotX bytes, filling uvData exactly.
        for (int row = leftEyeY / 2; row < (pivotY + leftEyeY) / 2; row++) {
            System.arraycopy(nv21Data, imgWidth * imgHeight + leftEyeX + row * imgWidth, uvData, (row - leftEyeY / 2) * pivotX, pivotX);
        }
        byte[] result = new byte[pivotX * pivotY * 3 / 2];
        System.arraycopy(yData, 0, result, 0, pivotX * pivotY);
        System.arraycopy(uvData, 0, result, pivotX * pivotY, pivotX * pivotY / 2);

        return result;
    }
}
