/*
 * Checks that when the server drops the hall socket, the app reconnects and its session is
 * restored. Response2 events are recorded as code/extra strings starting just after login. The
 * test requires the 201/-1 event to arrive before the 15728642/1 event.
 */
package happy.room;

import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import happy.AppDriver;
import happy.event.Response2;
import server.StandIns;

/** When the hall drops the socket, ConnectionManager reconnects and restores the session with the saved token. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private static StandIns servers;
    private final AppDriver app = new AppDriver();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @Subscribe
    public void on(Response2 r) {
        events.add(r.code + "/" + r.extra);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        app.closeAll();
    }

    @Test
    public void droppedSocketReconnectsAndRestoresTheSession() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        // Registered after login so that only events caused by the drop are recorded.
        EventBus.getDefault().register(this);
        servers.hall.dropClients();
        assertTrue(app.runUntil(15000, () -> events.contains("15728642/1")));
        // indexOf returns -1 for a missing entry, so the contains check is needed. Without it, a
        // missing 201/-1 would still satisfy the ordering comparison.
        assertTrue(events.contains("201/-1") && events.indexOf("201/-1") < events.indexOf("15728642/1"));
        assertTrue(ConnectionManager.getInstance().isLogined());
    }
}
