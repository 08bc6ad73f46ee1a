// Stand-in for the SenseTime effects sample's camera effects display (sensetime.senseme.com.effects.display.b_2,
// obfuscated, not served; its GL/native effects engine and encoder cannot run here). While previewing it takes the
// preview frames of the device's camera (front first; none on a device without that camera) and hands each on as it
// is, without effects or encoding; it keeps the settings it is given but renders nothing.
package sensetime.senseme.com.effects.display;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.util.ArrayDeque;

public class b_2 {
    /** Receives the id of each rendered texture. */
    public interface a_2 {
        void a(int textureId);
    }

    private final d_2 callback;
    private Camera camera;
    private boolean front = true;
    /** When each frame of the last second was handed on. */
    private final ArrayDeque<Long> frameTimes = new ArrayDeque<>();

    public b_2(Context context, Object config, GLSurfaceView surfaceView, d_2 callback, int cameraFacing, int cameraId,
               int previewWidth, int previewHeight, int outputWidth, int fps) {
        this.callback = callback;
    }

    public void a(a_2 textureCallback) {
    }

    public void a(Handler handler) {
    }

    /** Enables the display's face tracking. */
    public void a(boolean enabled) {
    }

    /** Enables the display's rendering of effects. */
    public void c(boolean enabled) {
    }

    /** Starts (or restarts) preview: opens the camera on the chosen side, if the device has one. */
    public void h() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                final int cameraId = id;
                camera = Camera.open(id);
                camera.setPreviewCallback((data, c) -> frame(data, cameraId));
                camera.startPreview();
                return;
            }
        }
    }

    private void frame(byte[] data, int cameraId) {
        synchronized (frameTimes) {
            frameTimes.add(System.currentTimeMillis());
            z(); // drops the times older than a second
        }
        if (callback != null) {
            callback.a(data, data.length, cameraId);
        }
    }

    /** Resumes preview. */
    public void k() {
    }

    /** Pauses preview: the camera is let go. */
    public void i() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Releases the display. */
    public void l() {
        i();
    }

    /** Switches between front and back camera. */
    public void n() {
        front = !front;
        if (camera != null) {
            i();
            h();
        }
    }

    public void g(boolean mirror) {
    }

    public void h(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void a(int param, float value) {
    }

    public void a(float level) {
    }

    /** Sets the filter model. */
    public void a(String filterPath) {
    }

    /** Sets the sticker (or a filter value). */
    public void c(String path) {
    }

    /** Clears the filter. */
    public void j() {
    }

    /** Whether a frame has been rendered: never, as it renders nothing. */
    public boolean v() {
        return false;
    }

    /** The frame rate: the frames handed on in the last second. */
    public long z() {
        synchronized (frameTimes) {
            long now = System.currentTimeMillis();
            while (!frameTimes.isEmpty() && now - frameTimes.peek() >= 1000) {
                frameTimes.poll();
            }
            return frameTimes.size();
        }
    }
}
