package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.LiveShowActivity;
import happy.LivingTransitActivityTestBase;
import happy.application.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorHomeKeyTellsViewersAwayAndBackTest extends LiveRoomTestBase {
    /**
     * Erin is live and Bob's client watches her room; she presses the home key (the system's close-dialogs
     * broadcast, then the home screen covers the app): Bob hears she is away (34669158, mode 0); back in the app, he
     * hears she is back (mode 1).
     */
    @Test
    public void anchorHomeKeyTellsViewersAwayAndBack() throws Exception {
        LiveShowActivity live = LivingTransitActivityTestBase.goLive(app);
        assertTrue(app.runUntil(30000, () -> AppStatus.inRoomIsLiving && inRoom(live)));
        Socket viewer = client("bob", "bob123", 20003);
        read(viewer, 1049217);

        live.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Activity home = app.launch(Activity.class, new Intent(Intent.ACTION_MAIN));
        ByteBuffer away = anchorState(viewer);
        assertEquals(20003, away.getInt(16));
        assertEquals(0, away.getInt(20));

        home.finish();
        app.followStarts();
        assertTrue(app.current == live);
        ByteBuffer back = anchorState(viewer);
        assertEquals(20003, back.getInt(16));
        assertEquals(1, back.getInt(20));
        viewer.close();
    }

    /** The next anchor state (34669158 {anchor, mode}) the viewer's client gets, read while the app runs. */
    private ByteBuffer anchorState(Socket viewer) throws Exception {
        Future<ByteBuffer> next = Executors.newSingleThreadExecutor().submit(() -> read(viewer, 34669158));
        assertTrue(app.runUntil(20000, next::isDone));
        return next.get();
    }
}
