// Stand-in for the SenseTime effects sample's camera effects display (sensetime.senseme.com.effects.display.b_2,
// obfuscated, not served; its camera capture and GL/native effects engine cannot run here). A display with no camera
// attached: it keeps the settings it is given but captures, renders and delivers no frames.
package sensetime.senseme.com.effects.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

public class b_2 {
    /** Receives the id of each rendered texture. */
    public interface a_2 {
        void a(int textureId);
    }

    public b_2(Context context, Object config, GLSurfaceView surfaceView, d_2 callback, int cameraFacing, int cameraId,
               int previewWidth, int previewHeight, int outputWidth, int fps) {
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

    /** Starts (or restarts) preview. */
    public void h() {
    }

    /** Resumes preview. */
    public void k() {
    }

    /** Pauses preview. */
    public void i() {
    }

    /** Releases the display. */
    public void l() {
    }

    /** Switches between front and back camera. */
    public void n() {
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

    /** Whether a frame has been rendered: never, with no camera. */
    public boolean v() {
        return false;
    }

    /** Milliseconds spent rendering the last frame. */
    public long z() {
        return 0;
    }
}
