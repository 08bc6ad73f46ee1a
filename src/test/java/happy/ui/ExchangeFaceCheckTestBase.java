package happy.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Before;

import cn.welvarex.liveness.ui.LivenessActivity;
import cn.welvarex.liveness.ui.LivenessPreview;
import happy.AppDriver;
import happy.ExchangeDollsActivity;
import happy.view.bottombar.BottomView;

/** The exchange centre's face check: the phone's front camera and video encoder, and the way from the mine tab to the check. */
public abstract class ExchangeFaceCheckTestBase extends MainActivityTestBase {
    @Before
    public void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        // and its video encoder (hands the frames on as they are)
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_VIDEO_AVC,
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1 << 21, 1 << 21, (in, out) -> out.put(in)));
    }

    /** Erin (an anchor with her real name bound) opens 主播管理后台 and taps its 人证合一 button: the face check shows. */
    void openFaceCheck() throws Exception {
        MainActivity main = main("erin");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runTimedUntil(15000, () -> shows("主播管理后台")));
        assertTrue(tapRow(main.getWindow().getDecorView(), "主播管理后台"));
        assertTrue(app.runUntil(5000, () -> app.current instanceof ExchangeDollsActivity));
        app.tapPageButton(AppDriver.find(app.current.getWindow().getDecorView(), WebView.class), "welvarexCallback", "callWelvarex");
        app.runUntil(3000, app::allowPermissions);
        assertTrue(app.runUntil(5000, () -> app.current instanceof LivenessActivity && camera() != null));
    }

    /** The camera the face check opened (null once it let it go). */
    Camera camera() {
        if (!(app.current instanceof LivenessActivity)) return null;
        try {
            java.lang.reflect.Field f = LivenessActivity.class.getDeclaredField("previewController");
            f.setAccessible(true);
            LivenessPreview preview = (LivenessPreview) f.get(app.current);
            return preview == null ? null : preview.getCameraHelper().getCamera();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The camera delivers one preview frame (NV21 of its preview size). */
    void frame() {
        Camera camera = camera();
        if (camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        app.runTimedUntil(100, () -> false);
    }
}
