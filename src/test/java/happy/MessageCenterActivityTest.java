/*
 * Logs Bob in, then the hall socket pushes two messages, one to Alice and one to Bob. Only Bob's
 * message may light the Mine tab's red dot, appear in the message centre under its sender Carol,
 * and show its text once the conversation row is opened.
 */
package happy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.ui.MainActivity;
import happy.view.bottombar.BottomView;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        // The servers are started once per class, before any test runs.
        servers = AppDriver.servers();
    }

    /**
     * A message pushed over the hall socket to the user is stored, lights the Mine tab's dot, is listed in the message
     * centre and shows as text in its conversation; one to another user does not reach this one.
     */
    @Test
    public void pushedMessageShowsInTheMessageCentre() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        MainActivity main = (MainActivity) app.current;
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        // The wait for Bob's name on the Mine tab ensures his profile and hall session are up
        // before any message is pushed.
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains("Bob")));
        // This message goes from Dave to Alice, so Dave must never show up on Bob's screens.
        servers.hall.pushMessage(servers.accounts.byAccount("dave"), servers.accounts.byAccount("alice"), "给Alice");
        servers.hall.pushMessage(servers.accounts.byAccount("carol"), servers.accounts.byAccount("bob"), "你好");
        // The red dot turns visible only after Carol's message to Bob has been received and
        // stored.
        assertTrue(app.runUntil(10000, () -> main.findViewById(R.id.iv_circle_red).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.iv_message).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof MessageCenterActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Carol")));
        // Dave's message went to Alice, so the list must not name him.
        assertFalse(AppDriver.texts(app.current.getWindow().getDecorView()).contains("Dave"));
        // The list holds only Carol's conversation, so its first row is the one opened.
        AppDriver.find(app.current.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains("你好")));
    }
}
