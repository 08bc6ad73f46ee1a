package happy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.room.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomWithoutTheHallSaysEntryFailedTest extends MainActivityTestBase {
    /** The hall server goes away while Alice is on the home list; she taps Carol's room: it says the entry failed and closes. */
    @Test
    public void roomWithoutTheHallSaysEntryFailedAndCloses() throws Exception {
        MainActivity main = main("alice");
        assertTrue(app.runTimedUntil(60000, () -> shows("Carol")));
        servers.hall.stop();
        assertTrue(app.runTimedUntil(30000, () -> !ConnectionManager.getInstance().isLogined()));
        assertTrue(tapRow(main.getWindow().getDecorView(), "Carol"));
        assertTrue(app.runUntil(10000, () -> "进入房间失败".equals(AppDriver.lastToast())));
        assertTrue(app.runUntil(10000, () -> app.current == main));
        assertTrue(app.opened.stream().anyMatch(a -> a instanceof LiveShowActivity && a.isDestroyed()));
    }
}
