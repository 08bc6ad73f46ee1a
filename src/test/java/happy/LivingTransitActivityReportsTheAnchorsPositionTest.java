package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityReportsTheAnchorsPositionTest extends LivingTransitActivityTestBase {
    /** The live button's start page asks for the location; allowed, it reports where the device is as the anchor's address. */
    @Test
    public void startPageReportsTheDevicePositionAsTheAnchorsAddress() throws Exception {
        System.setProperty("happy.location", "30.27,120.15,中国,浙江省,杭州市");
        AppDriver app = new AppDriver();
        main(app, "erin", "erin123").findViewById(R.id.iv_open_live).performClick(); // the live button
        assertTrue(app.runUntil(5000, () -> app.current instanceof LivingTransitActivity));
        Accounts.User erin = servers.accounts.byIdx(20003);
        assertTrue(app.runUntil(10000, () -> {
            app.allowPermissions();
            return "杭州市".equals(erin.city);
        }));
        assertEquals(30.27, erin.lat, 1e-9);
        assertEquals(120.15, erin.lng, 1e-9);
    }
}
