package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.SearchActivity;
import happy.entity.AVConfig;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.PreferenceHelper;
import happy.view.bottombar.BottomView;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityExternalLinkOpensTheAnchorsRoomOnceTest extends MainActivityTestBase {
    /** A logged-in user, the app closed, taps a link to Carol's room: the app starts and offers to enter it. */
    @Test
    public void externalLinkOpensTheAnchorsRoomOnce() throws Exception {
        // main("bob") logs Bob in first; closeAll then ends the open activities, so the link is
        // handled by a newly launched StartActivity.
        main("bob");
        app.closeAll();
        app.launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("huanle://room?useridx=20001")));
        assertTrue(app.runUntil(10000, () -> {
            // Permission prompts may come up during start-up, so each poll grants them before
            // looking for the dialog.
            app.allowPermissions();
            return app.current instanceof MainActivity && ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Carol (IDX:20001) 正在"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started() gives the activity the dialog started; the room to enter is read from the
        // AVConfig statics checked next.
        assertEquals(LiveShowActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(20001, AVConfig.peerid);
        assertEquals("127.0.0.1", AVConfig.m_sIP);
        assertFalse(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "isBrowsable", true));
    }
}
