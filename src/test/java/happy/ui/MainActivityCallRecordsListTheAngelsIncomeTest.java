package happy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.ui.anchor.AnchorDetailActivity;
import happy.ui.chat.CallRecordActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCallRecordsListTheAngelsIncomeTest extends VideoChatTestBase {
    /** Carol's call records (mine tab) list alice's call to her with its minutes and points; the row opens alice's page. */
    @Test
    public void callRecordsListTheCallAndOpenTheCallersPage() throws Exception {
        MainActivity main = main("carol");
        openMineEntry(main, "通话记录");
        assertTrue(app.runUntil(10000, () -> app.current instanceof CallRecordActivity && shows("Alice")
                && shows("通话 1 分钟，获得 10 积分")));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "Alice"));
        assertTrue(app.runUntil(10000, () -> app.current instanceof AnchorDetailActivity && shows("Alice")));
    }
}
