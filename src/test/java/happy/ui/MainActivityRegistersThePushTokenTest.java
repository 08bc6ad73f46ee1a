package happy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountExtraRoutes;

/** The main screen registers for push (live alerts on) and sends the device token to the server for the user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRegistersThePushTokenTest extends MainActivityTestBase {
    @Test
    public void pushTokenIsRecordedForTheUser() throws Exception {
        main("alice");
        assertTrue(app.runUntil(5000, () -> AccountExtraRoutes.pushTokens.containsKey(10001)));
        assertTrue(AccountExtraRoutes.pushTokens.get(10001).matches("[0-9a-f]{40}"));
    }
}
