package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.dialog.GiftDrawDialogFragment;
import happy.view.CustomView;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomDrawnGiftReachesTheAnchorTest extends LiveRoomTestBase {
    /**
     * The hand-drawn branch: in Carol's room Alice opens the gift panel's draw tab and taps 爱心 (20): the draw
     * dialog opens with the gift's picture; she draws loops on it until 50 hearts stand and send lights up, then
     * sends: her 1000 coins go to Carol (score up by 1000), her room's drawing view plays the 50 hearts and the gift
     * panel shows her 0 coins.
     */
    @Test
    public void drawnGiftReachesTheAnchor() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 1000 && AppStatus.inRoomIsLiving));
        long score = servers.accounts.byIdx(20001).score;

        app.click(R.id.chat_txt_giftBtn);
        View panel = popup();
        panel.findViewById(R.id.gift_drawbtn).performClick();
        assertTrue(app.runTimedUntil(10000, () -> tapRow(panel.findViewById(R.id.rv_draw_gift), "20")));
        GiftDrawDialogFragment draw = (GiftDrawDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(GiftDrawDialogFragment.class.getSimpleName());
        Dialog dialog = draw.getDialog();
        View canvas = dialog.findViewById(R.id.custom_view), send = dialog.findViewById(R.id.tv_send);
        // the picture loads and the dialog stays open
        assertTrue(app.runUntil(10000, () -> canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, canvas, 0))));
        assertTrue(dialog.isShowing());
        for (int step = 1; !send.isEnabled() && step < 2000; step++) {
            canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, canvas, step));
        }
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, canvas, 0));
        assertEquals("已画 50 个爱心，共 1000 金币", ((TextView) dialog.findViewById(R.id.tv_number)).getText().toString());
        // the room's gift effects run for seconds: frames come only as the clock moves, so the 3 s play is seen
        ShadowChoreographer.setPaused(true);
        send.performClick();

        assertTrue(app.runUntil(30000, () -> servers.accounts.byIdx(10001).coins == 0 && room.roomSession.userInfo.m_nUserCash == 0));
        assertEquals(score + 1000, servers.accounts.byIdx(20001).score);
        // her room's drawing view plays the drawing: shown, with the 50 hearts inside it
        CustomView shown = room.findViewById(R.id.custom_view);
        assertTrue(app.runUntil(10000, () -> shown.isShown()));
        assertEquals(50, shown.getGiftSize());
        for (PointF p : shown.getGiftPointF()) assertTrue(p.y > 0 && p.y < shown.getHeight());
        ShadowChoreographer.setPaused(false);
        app.click(R.id.chat_txt_giftBtn);
        assertEquals("0", ((TextView) popup().findViewById(R.id.gif_txt)).getText().toString());
    }

    /** A finger on the canvas going round a circle about its centre, a few degrees a step. */
    private static MotionEvent touch(int action, View canvas, int step) {
        double a = Math.toRadians(step * 3), r = Math.min(canvas.getWidth(), canvas.getHeight()) / 3.0;
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, (float) (canvas.getWidth() / 2.0 + r * Math.cos(a)),
                (float) (canvas.getHeight() / 2.0 + r * Math.sin(a)), 0);
    }
}
