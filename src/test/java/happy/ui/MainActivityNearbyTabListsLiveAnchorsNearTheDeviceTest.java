/*
 * Places the device in Beijing through the happy.location property and adds Fay as a live user in
 * Shanghai. Bob then opens the nearby tab, and the test expects a list naming Dave before Carol
 * and leaving out Fay.
 */
package happy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNearbyTabListsLiveAnchorsNearTheDeviceTest extends MainActivityTestBase {
    /** The device stands nearer Dave than Carol (both in Beijing); an anchor live in Shanghai is too far to be listed. */
    @Test
    public void nearbyTabListsLiveAnchorsNearTheDeviceNearestFirst() throws Exception {
        // The property begins with latitude and longitude; it is set before main(), so the screen
        // finds it when it starts.
        System.setProperty("happy.location", "39.93,116.39,中国,北京市,北京市");
        Accounts.User far = servers.accounts.addUser(20009, "Fay", 10, 0, "Fay的直播间", true);
        // Fay's coordinates are in Shanghai, far from the device's Beijing position.
        far.lat = 31.23;
        far.lng = 121.47;
        MainActivity main = main("bob");
        assertTrue(app.runTimedUntil(8000, () -> shows("附近")));
        assertTrue(tapText(main.getWindow().getDecorView(), "附近"));
        // Location permission is granted after the tab is tapped; the result of this wait is not
        // checked.
        app.runUntil(3000, app::allowPermissions);
        // lists collects the text of each list on screen; one list must contain Carol, show Dave
        // at a lower index than Carol, and not contain Fay.
        assertTrue(app.runTimedUntil(8000, () -> lists(main.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(
                l -> l.contains("Carol") && l.indexOf("Dave") >= 0 && l.indexOf("Dave") < l.indexOf("Carol") && !l.contains("Fay"))));
    }
}
