package happy.ui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huanle.live.R;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorsDailyStarRisesWithGiftsTest extends LiveRoomTestBase {
    /**
     * Bob watches Carol's room, whose daily star task shows no star yet; Alice's client gives Carol ten 100-coin
     * gifts (the 1000 coins of the first star), and the room's task entry shows Carol's first star.
     */
    @Test
    public void anchorsDailyStarRisesWithGifts() throws Exception {
        LiveShowActivity room = enterRoom("bob", "Carol");
        assertTrue(app.runUntil(10000, () -> stars(room).equals("0")));
        try (Socket alice = client("alice", "alice123", 20001)) {
            // a normal gift (GiftResult {-, item 4 (100 coins), to, num})
            alice.getOutputStream().write(packet(1057537, 40).putInt(16 + 4, 4).putInt(16 + 8, 20001).putInt(16 + 12, 10).array());
            read(alice, 17928772);
            assertTrue(app.runUntil(10000, () -> stars(room).equals("1")));
        }
    }

    private static String stars(LiveShowActivity room) {
        TextView num = room.findViewById(R.id.daily_star_num);
        return num == null ? "" : num.getText().toString();
    }
}
