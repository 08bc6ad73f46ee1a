package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.view.LiveShowSlideGiftView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomGiftTakesCoinsAndRefusesWhenShortTest extends LiveRoomTestBase {
    /**
     * In Carol's room (opened from the hot list) the gift panel shows Alice's 1000 coins from the room server;
     * a 跑车 (1000) goes to the anchor: the coins go to 0 on the server and in the room, Carol's score goes up, the
     * room shows the gift; the 背包 tab opens her bag page; a 玫瑰 then is refused for lack of coins with the app's
     * "余额不足" dialog.
     */
    @Test
    public void giftTakesCoinsAndIsRefusedWhenShort() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 1000 && AppStatus.inRoomIsLiving));

        app.click(R.id.chat_txt_giftBtn);
        View panel = popup();
        assertEquals("1000", ((TextView) panel.findViewById(R.id.gif_txt)).getText().toString());
        // the lucky 幸运星 (10) wears the corner badge the server's gift sign config gives it
        android.view.ViewGroup gifts = panel.findViewById(R.id.gift_recyclerview);
        assertTrue(java.util.stream.IntStream.range(0, gifts.getChildCount()).mapToObj(gifts::getChildAt)
                .anyMatch(row -> AppDriver.texts(row).contains("10") && row.findViewById(R.id.dialog_attack).isShown()));
        assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "1000"));
        panel.findViewById(R.id.sendBtn).performClick();
        assertTrue(app.runUntil(30000, () -> servers.accounts.byIdx(10001).coins == 0 && room.roomSession.userInfo.m_nUserCash == 0));
        assertEquals(1000, servers.accounts.byIdx(20001).score);
        // the gift runs in the room's gift lane: sender and receiver
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(AppDriver.find(room.getWindow().getDecorView(),
                LiveShowSlideGiftView.class)).containsAll(java.util.Arrays.asList("Alice", "Carol"))));

        app.click(R.id.chat_txt_giftBtn);
        panel = popup();
        assertEquals("0", ((TextView) panel.findViewById(R.id.gif_txt)).getText().toString());
        // the tab that reads 背包 opens Alice's bag page in place of the gift list; 礼物 brings the list back
        touchWord(panel, "背包");
        assertFalse(panel.findViewById(R.id.gift_ll).isShown());
        WebView bag = AppDriver.find(panel, WebView.class);
        assertTrue(bag.isShown());
        assertTrue(shadowOf(bag).getLastLoadedUrl().contains("/bag/index.html?display=beibao&account=alice&idx=10001"));
        touchWord(panel, "礼物");
        assertFalse(bag.isShown());
        assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "1"));
        panel.findViewById(R.id.sendBtn).performClick();
        assertTrue(app.runUntil(30000, () -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足")));
        assertEquals(0, servers.accounts.byIdx(10001).coins);
        assertEquals(1000, servers.accounts.byIdx(20001).score);
    }

    private static void touchWord(View panel, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        panel.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        AppDriver.touch(found.get(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
