package happy.ui.minetab;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.AttentionListActivity;
import happy.ui.MainActivity;
import happy.view.bottombar.BottomView;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentFansListFollowsBackTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /** Mine tab -> my fans: Bob follows his fan Carol back, and a second tap on her icon asks before unfollowing. */
    @Test
    public void fanFollowedBackIsUnfollowedAfterTheConfirmation() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob"), carol = servers.accounts.byAccount("carol");
        servers.accounts.follow(carol, bob);
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        MainActivity main = (MainActivity) app.current;
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains("Bob")));
        main.findViewById(R.id.ll_fan).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof AttentionListActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Carol(" + carol.idx + ")")));
        RecyclerView list = AppDriver.find(app.current.getWindow().getDecorView(), RecyclerView.class);
        list.getChildAt(0).findViewById(R.id.iv_attentionOrFans).performClick();
        assertTrue(app.runUntil(10000, () -> bob.follows.contains(carol.idx)));
        list.getChildAt(0).findViewById(R.id.iv_attentionOrFans).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(10000, () -> !bob.follows.contains(carol.idx)));
        app.closeAll();
    }
}
