package happy.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityForcedLogoutDoesNotLogBackInTest extends VideoChatTestBase {
    /** The 1v1 hall logs alice out (-2): the app ends her session and asks for a login instead of logging her back in. */
    @Test
    public void forcedLogoutEndsTheSession() throws Exception {
        mainInHall("alice");
        servers.video.forceLogout(10001);
        assertTrue(app.runUntil(15000, () -> {
            app.allowPermissions();
            return app.current instanceof LoginActivity;
        }));
        app.run(5000);
        assertTrue(app.current instanceof LoginActivity);
        assertFalse(servers.hall.online(10001) || servers.video.online(10001));
    }
}
