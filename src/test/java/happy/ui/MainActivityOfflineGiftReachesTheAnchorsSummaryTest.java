package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.SearchActivity;
import happy.ui.anchor.AnchorDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOfflineGiftReachesTheAnchorsSummaryTest extends MainActivityTestBase {
    /**
     * Alice finds Erin (not live) by search, and on her page gives a 么么哒 (100) from the offline gift button:
     * the page tells Erin's gift and Alice's 900 coins left, and the gift is kept for Erin's offline summary.
     */
    @Test
    public void offlineGiftIsRecordedAndShownInTheAnchorsSummary() throws Exception {
        MainActivity main = main("alice");
        main.findViewById(R.id.fl_hall_search).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof SearchActivity));
        app.type(R.id.et_search, "erin");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> shows("ID: 20003")));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "ID: 20003"));
        assertTrue(app.runUntil(8000, () -> app.current instanceof AnchorDetailActivity && shows("Erin")));

        app.click(R.id.iv_send_offline);
        View panel = popup();
        assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "100"));
        panel.findViewById(R.id.sendBtn).performClick();
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("Alice") && t.contains("送你") && t.contains("么么哒"))));
        assertEquals("900", ((TextView) panel.findViewById(R.id.gif_txt)).getText().toString());
        assertEquals(900, servers.accounts.byIdx(10001).coins);

        // kept for Erin's offline summary (/Live/NoBroadcasting_zhubo.aspx): sender, intimacy, score
        java.util.List<long[]> kept = servers.accounts.giftsWhileOffline.get(20003);
        assertEquals(1, kept.size());
        assertEquals(java.util.Arrays.asList(10001L, 100L, 100L), java.util.Arrays.asList(kept.get(0)[0], kept.get(0)[1], kept.get(0)[2]));
    }
}
