package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.ui.MainActivity;
import happy.view.AnchorLeaveView;
import happy.view.ConsentDialog;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityTest extends LivingTransitActivityTestBase {
    @Test
    public void liveButtonGoesLiveAsAnchorAndPushFailsWithoutNativeRtmp() throws Exception {
        AppDriver app = new AppDriver();
        goLive(app);
        Accounts.User erin = servers.accounts.byIdx(20003);
        assertTrue(erin.live);
        assertEquals("晚间聊天", erin.roomName);
        assertTrue(AVConfig.isAnchor);
        assertEquals(20003, AVConfig.m_nRoomID);
        assertEquals("rtmp://127.0.0.1:1935/live/20003", AVConfig.PushUrl);
        // librtmp cannot load here: the pusher reports a failed connection (event 3) and the app shows load_fail
        String loadFail = app.current.getString(R.string.load_fail);
        assertTrue(app.runUntil(10000, () -> loadFail.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(app.current.isFinishing());
    }
}
