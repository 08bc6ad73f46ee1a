package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.huanle.live.R;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.LivingTransitActivityTestBase;
import happy.ui.pk.PKRankListDialogFragment;
import happy.ui.pk.PKRecordFragment;
import happy.ui.pk.PKRuleFragment;
import happy.ui.pk.PkEntranceFragment;
import happy.ui.video.PKVideoFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorsPkInviteScoreAndEndTest extends LiveRoomTestBase {
    /**
     * Erin, live on the default screen, sees each button of her bar at its text's width at least, and 礼物 opens
     * the gift panel. Following no live anchor, she taps PK: the sheet shows 随机PK, PK规则, 我的战绩 and 排行榜 above
     * its empty view, and 随机PK's random invite reaches Carol, the one live anchor free. Then she follows Carol, taps
     * PK and invites her from the PK sheet; Carol's client (a raw socket in her own room) gets the invite and accepts;
     * Erin's room turns to PK with Carol's name and the PK video. Bob's gift of 100 coins to Erin moves the score in
     * both rooms; when the 7 minutes are up Erin's room names her the winner, and her PK button, now ending the PK,
     * closes it in both rooms; her PK record lists the won PK, PK规则 shows the rules' page in full, and the 排行榜's row
     * names her.
     */
    @Test
    public void anchorsPkInviteAcceptGiftScoreAndEnd() throws Exception {
        try (Socket carol = client("carol", "carol123", 20001)) {
            LiveShowActivity room = LivingTransitActivityTestBase.goLive(app);
            assertTrue(app.runUntil(30000, () -> inRoom(room)));
            // her bar on the default screen: each shown button is as wide as its text at least; 礼物 opens the gift panel
            assertTrue(room.findViewById(R.id.btn_pk).isShown() && room.findViewById(R.id.chat_txt_giftBtn).isShown());
            for (int id : new int[]{R.id.chat_txt_sendBtn, R.id.btn_pk, R.id.chat_txt_moreBtn, R.id.chat_txt_setBtn, R.id.chat_txt_giftBtn}) {
                Button b = room.findViewById(id);
                assertTrue(!b.isShown() || b.getWidth() >= b.getPaddingLeft() + b.getPaddingRight() + b.getPaint().measureText(b.getText().toString()));
            }
            // following no live anchor, her PK sheet shows its four entries above the empty view; 随机PK's random invite reaches Carol
            AppDriver.touch(room.findViewById(R.id.btn_pk));
            assertTrue(app.runUntil(30000, () -> shown(room, PkEntranceFragment.class) != null
                    && shown(room, PkEntranceFragment.class).findViewById(R.id.iv_empty) != null
                    && shown(room, PkEntranceFragment.class).findViewById(R.id.iv_empty).isShown()));
            View sheet = shown(room, PkEntranceFragment.class);
            int[] empty = new int[2], entry = new int[2];
            ((View) sheet.findViewById(R.id.iv_empty).getParent()).getLocationOnScreen(empty);
            for (int id : new int[]{R.id.tv_pk_random, R.id.tv_pk_rule, R.id.tv_pk_record, R.id.tv_pk_rank}) {
                View shownEntry = sheet.findViewById(id);
                assertTrue(shownEntry != null && shownEntry.isShown());
                shownEntry.getLocationOnScreen(entry);
                assertTrue(entry[1] + shownEntry.getHeight() <= empty[1]);
            }
            AppDriver.touch(sheet.findViewById(R.id.tv_pk_random));
            assertTrue(app.runUntil(10000, () -> shown(room, PkEntranceFragment.class) == null));
            assertEquals(20003, read(carol, 35754761).getInt(16 + 4));
            servers.accounts.byIdx(20003).follows.add(20001);
            AppDriver.touch(room.findViewById(R.id.chat_txt_giftBtn));
            assertTrue(app.runUntil(5000, () -> popupShows(R.id.gift_recyclerview)));
            app.click(R.id.btn_pk);
            assertTrue(app.runUntil(30000, () -> shown(room, PkEntranceFragment.class) != null
                    && AppDriver.texts(shown(room, PkEntranceFragment.class)).contains("Carol")));
            shown(room, PkEntranceFragment.class).findViewById(R.id.tv_invite).performClick();

            ByteBuffer invite = read(carol, 35754617);
            assertEquals(20003, invite.getInt(16 + 4));
            ByteBuffer accept = packet(35754633, 964);
            accept.put(invite.array(), 16, 964);
            accept.putInt(16, 1).putInt(16 + 456, 20001);
            carol.getOutputStream().write(accept.array());
            assertTrue(app.runTimedUntil(30000, () -> room.videoFragment instanceof PKVideoFragment
                    && AppDriver.texts(room.getWindow().getDecorView()).contains("Carol")));

            try (Socket bob = client("bob", "bob123", 20003)) {
                ByteBuffer gift = packet(1057537, 40);
                gift.putInt(16 + 4, 4).putInt(16 + 8, 20003).putInt(16 + 12, 1);
                bob.getOutputStream().write(gift.array());
                ByteBuffer score = read(carol, 35754753);
                assertEquals(100, score.getLong(16 + 8));
                // Bob is ranked on Erin's side of the PK
                assertTrue(app.runUntil(10000, () -> ((ViewGroup) room.findViewById(R.id.rank_left)).getChildCount() == 1));
            }

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
            assertTrue(app.runUntil(10000, () -> AppDriver.texts(room.getWindow().getDecorView()).contains("恭喜 Erin 获得PK胜利")));
            app.click(R.id.btn_pk);
            read(carol, 35754756);
            assertTrue(app.runTimedUntil(30000, () -> room.liveHelper == null && !(room.videoFragment instanceof PKVideoFragment)));

            app.click(R.id.btn_pk);
            assertTrue(app.runUntil(10000, () -> shown(room, PkEntranceFragment.class) != null));
            assertTrue(tapText(shown(room, PkEntranceFragment.class), "我的战绩"));
            assertTrue(app.runUntil(30000, () -> shown(room, PKRecordFragment.class) != null
                    && AppDriver.texts(shown(room, PKRecordFragment.class)).containsAll(Arrays.asList("1次", "100%", "Carol"))));

            AppDriver.touch(shown(room, PKRecordFragment.class).findViewById(R.id.iv_back));
            assertTrue(app.runUntil(10000, () -> shown(room, PKRecordFragment.class) == null));
            // PK规则 shows the rules' page at least 300dp high, wholly inside the window
            AppDriver.touch(shown(room, PkEntranceFragment.class).findViewById(R.id.tv_pk_rule));
            assertTrue(app.runUntil(10000, () -> shown(room, PKRuleFragment.class) != null));
            WebView rules = shown(room, PKRuleFragment.class).findViewById(R.id.wv_rule);
            // Robolectric's WebView sets no frame of its own: its measured height and the room its sheet gives it are read
            View content = (View) rules.getParent();
            int[] at = new int[2];
            content.getLocationOnScreen(at);
            assertTrue(rules.isShown() && rules.getMeasuredHeight() >= 300 * room.getResources().getDisplayMetrics().density
                    && content.getHeight() >= rules.getMeasuredHeight() && at[1] >= 0 && at[1] + content.getHeight() <= content.getRootView().getHeight());
            assertTrue(rules.getUrl(), rules.getUrl().startsWith(servers.api.baseUrl() + "/event/pkTips/index.html"));
            AppDriver.touch(shown(room, PKRuleFragment.class).findViewById(R.id.iv_back));
            assertTrue(app.runUntil(10000, () -> shown(room, PKRuleFragment.class) == null));
            AppDriver.touch(shown(room, PkEntranceFragment.class).findViewById(R.id.tv_pk_rank));
            assertTrue(app.runUntil(30000, () -> shown(room, PKRankListDialogFragment.class) != null && AppDriver.texts(
                    shown(room, PKRankListDialogFragment.class).findViewById(R.id.rcy_base_pk)).contains(servers.accounts.byIdx(20003).nickName)));
        }
    }
}
