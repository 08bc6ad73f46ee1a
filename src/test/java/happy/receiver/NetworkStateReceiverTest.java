/*
 * Checks that MainActivity's network receiver closes the hall connection when connectivity is lost
 * and logs back in when Wi-Fi returns. The network helper sets the Wi-Fi and mobile entries and
 * the active network on the shadow ConnectivityManager, then optionally sends the connectivity
 * broadcast. Response2 events posted on EventBus are recorded as code/extra strings so the test
 * can wait for specific ones.
 */
package happy.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import happy.AppDriver;
import happy.event.Response2;
import happy.room.ConnectionManager;
import happy.util.AppUtils;

/** MainActivity's NetworkStateReceiver closes the hall socket when the network goes and reconnects when Wi-Fi comes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private final AppDriver app = new AppDriver();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Subscribe
    public void on(Response2 r) {
        // Stored as strings so a wait can look for one code/extra pair with contains, for example
        // code 202 with extra 10.
        events.add(r.code + "/" + r.extra);
    }

    @After
    public void close() {
        // Runs after every test and also closes every activity the driver opened.
        EventBus.getDefault().unregister(this);
        app.closeAll();
    }

    /** The device's networks change, then Android tells the registered receivers (a phone with Wi-Fi and mobile data). */
    private void network(int type, NetworkInfo.State wifi, NetworkInfo.State mobile, boolean broadcast) {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are created as available, with the given state and subtype 0.
        NetworkInfo w = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        // Any type other than TYPE_MOBILE makes Wi-Fi the active network. So the -1 passed below
        // still leaves the disconnected Wi-Fi entry active.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_MOBILE ? m : w);
        // With broadcast false only the device state changes, and the receiver learns of it only
        // through a later broadcast.
        if (broadcast) ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkLossClosesTheSocketAndWifiReconnects() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        // Sets Wi-Fi up without a broadcast, so that this is the starting state when the receiver
        // is registered.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED, false);
        // MainActivity registers the receiver when its window first gets focus
        app.current.onWindowFocusChanged(true);
        // Registered only after login, so events from the login itself cannot satisfy the waits
        // below.
        EventBus.getDefault().register(this);
        network(-1, NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED, true);
        assertTrue(app.runUntil(3000, () -> events.contains("202/10")));
        assertEquals(0, AppUtils.netState);
        assertFalse(ConnectionManager.getInstance().isLogined());
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED, true);
        // Reconnecting and logging in again is given up to 30 seconds, longer than the 3 seconds
        // allowed for the loss.
        assertTrue(app.runUntil(30000, () -> events.contains("15728642/1")));
        assertEquals(11, AppUtils.netState);
        assertTrue(ConnectionManager.getInstance().isLogined());
    }
}
