/*
 * A dialog, built in code as a vertical layout, showing a user's id and room plus two status
 * lines: follow state and mute state. Both lines start as not followed and allowed to speak.
 * Callers update them through setFollowed and setTalkForbidden while the dialog is open. Every
 * dismissal, however it happens, is passed on to the optional DismissListener.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

/**
 * 房间内用户卡片: the user's id and room, and whether the user is followed and muted; both states
 * follow the room's notices while the card is open.
 */
public class RoomDialog extends Dialog {

    private final TextView followView;
    private final TextView talkView;
    private DismissListener dismissListener;

    public RoomDialog(Context context, int userId, int roomId) {
        super(context, R.style.Dialog_Tip);
        // 16 dp converted to pixels with the screen density; for example, density 3 gives 48 px of
        // padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView idView = new TextView(context);
        idView.setText("ID: " + userId + "    房间: " + roomId);
        followView = new TextView(context);
        talkView = new TextView(context);
        layout.addView(idView);
        layout.addView(followView);
        layout.addView(talkView);
        setContentView(layout);
        // The status texts are set here so the card never opens with blank lines before the caller
        // reports the real state.
        setFollowed(false);
        setTalkForbidden(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener field is read at dismiss time, so setDismissListener may be called
                // after construction.
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    public void setFollowed(boolean followed) {
        followView.setText(followed ? "已关注" : "未关注");
    }

    public void setTalkForbidden(boolean forbidden) {
        talkView.setText(forbidden ? "已禁言" : "可发言");
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
