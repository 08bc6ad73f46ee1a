/*
 * Checks that going live turns Erin into the anchor of room 20003 and pushes camera frames to the
 * local rtmp address. The room must end up recording her stream as normal, with no failure toast
 * and the activity still running. pushCamera reaches the push fragment's camera by reflection, so
 * the test can feed it preview frames.
 */
package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.ui.MainActivity;
import happy.view.AnchorLeaveView;
import happy.view.ConsentDialog;
import server.Accounts;
import server.ExtraCommands;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityTest extends LivingTransitActivityTestBase {
    @Test
    public void liveButtonGoesLiveAsAnchorPushesTheCameraAndTellsTheRoomItsStreamIsNormal() throws Exception {
        // Registering a front camera at index 0 gives the push display a camera to open; without
        // one there would be nothing to feed frames to.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppDriver app = new AppDriver();
        LiveShowActivity show = goLive(app);
        Accounts.User erin = servers.accounts.byIdx(20003);
        assertTrue(erin.live);
        assertEquals("晚间聊天", erin.roomName);
        assertTrue(AVConfig.isAnchor);
        assertEquals(20003, AVConfig.m_nRoomID);
        // The push URL is built from the room id 20003 on the local rtmp port 1935.
        assertEquals("rtmp://127.0.0.1:1935/live/20003", AVConfig.PushUrl);
        // the push connects through the device's rtmp library and the camera's frames go out; the app checks its
        // stream after 120 s and tells the room (35754775) it is normal while the frames come
        Camera[] camera = new Camera[1];
        // The push fragment builds its camera chain asynchronously, so this polls until the
        // reflection walk returns non-null; the one-slot array lets the lambda store the result.
        assertTrue(app.runUntil(5000, () -> (camera[0] = pushCamera(show)) != null));
        Camera.Size size = camera[0].getParameters().getPreviewSize();
        // This is one YUV 4:2:0 preview frame at 1.5 bytes a pixel; a 640×480 preview, for
        // example, gives 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The 130 s limit covers the 120 s stream check with a margin, and every poll delivers
        // another frame so the stream keeps flowing until the check runs.
        assertTrue(app.runUntil(130000, () -> {
            shadowOf(camera[0]).invokePreviewCallback(frame);
            return ExtraCommands.streamNormal.containsKey(20003);
        }));
        // The key being present is not enough: the value the room recorded must be true.
        assertEquals(Boolean.TRUE, ExtraCommands.streamNormal.get(20003));
        assertFalse(ShadowToast.showedToast(app.current.getString(R.string.load_fail)));
        assertFalse(ShadowToast.showedToast(app.current.getString(R.string.connect_video_socket_error)));
        assertFalse(app.current.isFinishing());
    }

    /** The camera the anchor's push display opened (the device's front camera). */
    static Camera pushCamera(LiveShowActivity show) {
        // The walk goes push fragment → pusher → renderer → camera. A null link means the chain is
        // not built yet, and null is returned so the caller polls again.
        try {
            Object o = show.getPushFragment();
            for (String name : new String[] {"pusher", "renderer", "camera"}) {
                if (o == null) return null;
                // getDeclaredField looks only at the object's own class, so each field must be
                // declared there, not inherited.
                java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
                f.setAccessible(true);
                o = f.get(o);
            }
            return (Camera) o;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test outright instead of being polled forever.
            throw new AssertionError(e);
        }
    }
}
