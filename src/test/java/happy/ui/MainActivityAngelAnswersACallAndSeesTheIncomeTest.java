/*
 * Plays the angel's side of a paid 1v1 call: Carol logs in to the video hall, and a raw socket
 * acting as Alice calls her, waits for her to answer, then renews. Carol hangs up, and the end
 * page shows her income. Alice's 1000 coins drop by 30 and Carol's 5000 rise by 30.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import happy.entity.DataCenter;
import happy.ui.chat.VideoChatActivity;
import happy.ui.chat.VideoChatFragment;
import happy.ui.chat.VideoChatReceiveFragment;
import happy.ui.chat.VideoEndFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAngelAnswersACallAndSeesTheIncomeTest extends VideoChatTestBase {
    /**
     * Message kind the caller's client sends to extend a running call; send() writes it the same
     * way as CALL.
     */
    static final int RENEWAL = 0x300008;

    /** The angel's side: carol's app rings when alice calls, carol answers, alice renews; carol hangs up and sees her income. */
    @Test
    public void angelAnswersAndSeesTheIncome() throws Exception {
        mainInHall("carol");
        Socket alice = client(10001);
        // The call is sent only after the server counts Alice's socket as online.
        assertTrue(app.runUntil(30000, () -> servers.video.online(10001)));
        send(alice, CALL, 20001, 2);
        // The ring page reflects the call's last argument as the minutes shown.
        assertTrue(app.runUntil(30000, () -> page() instanceof VideoChatReceiveFragment && shows("Alice") && shows("已通话 2 分钟")));
        app.click(R.id.answer);
        assertTrue(app.runUntil(30000, () -> page() instanceof VideoChatFragment));
        send(alice, RENEWAL, 20001, 1);
        // The renewal credits Carol's logged-in user to 5030 crystal before she hangs up.
        assertTrue(app.runUntil(10000, () -> DataCenter.getInstance().getCurLoginUser().getCrystal() == 5030));
        app.click(R.id.hangup);
        assertTrue(app.runUntil(10000, () -> page() instanceof VideoEndFragment));
        assertEquals("本次收益", text(R.id.tv_video_cost_sub));
        assertEquals("30", text(R.id.tv_video_cost));
        // The rating view stays hidden on the answering side.
        assertFalse(app.current.findViewById(R.id.view_evaluate).isShown());
        app.click(R.id.btn_video_end);
        assertTrue(app.runUntil(5000, () -> !(app.current instanceof VideoChatActivity)));
        assertEquals(970, servers.accounts.byIdx(10001).coins);
        assertEquals(5030, servers.accounts.byIdx(20001).coins);
        alice.close();
    }
}
