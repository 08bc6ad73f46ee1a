/*
 * configure takes the camera as an argument but uses the id chosen by open for the display
 * orientation, so open must run first. Every method that touches the stored camera skips the call
 * while none is open, so calls before open or after release do nothing. width and height keep
 * 640x480 until configure finds supported sizes.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The front camera used by the liveness preview: opens it, chooses a preview size near 640x480
 * in NV21, and passes buffers and callbacks through.
 */
public class Packet {
    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    private final Context context;
    private Camera camera;
    private int cameraId;
    private int width = PREFERRED_WIDTH;
    private int height = PREFERRED_HEIGHT;

    public Packet(Context context) {
        this.context = context;
    }

    public void open() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0 when no front-facing camera exists.
        cameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        // Camera.open throws when the camera cannot be opened, and that is not caught here.
        camera = Camera.open(cameraId);
    }

    /** Sets NV21 and the preview size; false when there is no camera. */
    public boolean configure(Camera c) {
        if (c == null) {
            return false;
        }
        try {
            Camera.Parameters p = c.getParameters();
            p.setPreviewFormat(ImageFormat.NV21);
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                // Picks the supported size whose summed width and height difference from 640x480
                // is least, with ties going to the earlier size since the test is strict. E.g.
                // 1280x720, 640x360 and 800x600 score 880, 120 and 280, so 640x360 wins.
                Camera.Size best = sizes.get(0);
                for (Camera.Size s : sizes) {
                    if (Math.abs(s.width - PREFERRED_WIDTH) + Math.abs(s.height - PREFERRED_HEIGHT)
                            < Math.abs(best.width - PREFERRED_WIDTH) + Math.abs(best.height - PREFERRED_HEIGHT)) {
                        best = s;
                    }
                }
                // With no supported sizes listed, the previous width and height are requested
                // unchanged.
                width = best.width;
                height = best.height;
            }
            p.setPreviewSize(width, height);
            c.setParameters(p);
            // Display rotation is passed as 0.
            CameraUtils.setCameraDisplayOrientation(0, cameraId, c);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void addBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            // The callback is detached before stopping and releasing, and the field is nulled so
            // later calls are no-ops.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
