package happy;

import static org.junit.Assert.assertTrue;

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
        servers = AppDriver.servers();
    }

    /** A message pushed over the hall socket is stored, lights the Mine tab's dot and is listed in the message centre. */
    @Test
    public void pushedMessageShowsInTheMessageCentre() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        MainActivity main = (MainActivity) app.current;
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains("Bob")));
        servers.hall.pushMessage(servers.accounts.byAccount("carol"), servers.accounts.byAccount("bob"), "你好");
        assertTrue(app.runUntil(10000, () -> main.findViewById(R.id.iv_circle_red).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.iv_message).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof MessageCenterActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Carol")));
    }
}
