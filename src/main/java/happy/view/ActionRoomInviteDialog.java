/*
 * Shows an invitation to an activity room with the inviter's name and a running countdown, and
 * reports the answer to an OnActionDialogClickListener. A Handler bound to the creating thread's
 * looper steps the countdown with a chain of delayed messages, one per second. An accept tap, a
 * cancel tap or the countdown running out tells the listener and closes the dialog. Closing drops
 * any pending tick. The name can be given before or after onCreate.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

public class ActionRoomInviteDialog extends Dialog {

    private OnActionDialogClickListener listener;
    private TextView nameView;
    private TextView timeView;
    /**
     * Decremented before each tick is queued, so the shown values run from 29 down to 0, and the
     * tick after that (countdown at -1) ends the invitation.
     */
    private int countdown = 30;
    /**
     * Holds a name given before onCreate, while nameView does not exist yet.
     */
    private String pendingName = null;

    public ActionRoomInviteDialog(@NonNull Context context) {
        super(context);
    }

    public ActionRoomInviteDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_action_room_invite);

        // 主播昵称
        nameView = (TextView) findViewById(R.id.tx_dialog_action_inviter_name);
        // 剩余倒计时
        timeView = (TextView) findViewById(R.id.tx_dialog_action_inviter_time);

        // 取消邀请按钮
        TextView dismissButton = (TextView) findViewById(R.id.btn_dialog_action_invite_cancel);
        // 确定同意按钮
        TextView acceptButton = (TextView) findViewById(R.id.btn_dialog_action_invite_ok);

        // Neither the back key nor an outside tap closes it, so it ends only through a button or
        // the timeout.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 启动倒计时
        Message message = Message.obtain();
        // The first tick arrives after one second and shows 29s; until then the time view keeps
        // its layout text.
        message.arg1 = --countdown;
        handler.sendMessageDelayed(message, 1000);

        // 更新主播昵称
        if (pendingName != null) {
            nameView.setText(pendingName);
        }

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.cancelClick();
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.agreeClick();
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Null names are ignored; before onCreate the name is stored in pendingName and applied there.
     */
    public void setInviterName(String name) {
        if (name == null) {
            return;
        }

        if (nameView != null) {
            nameView.setText(name);
        } else {
            // 保存起来在 onCreate 中使用
            pendingName = name;
        }
    }

    public void setInviteListener(OnActionDialogClickListener listener) {
        // A null listener is ignored, so this cannot clear a listener once it is set.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // 取消倒计时消息发送
        if (handler != null) {
            // Clearing every queued message stops the countdown, so no later tick can report a
            // timeout after the dialog is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The tick carrying 0 shows 0s and queues one carrying -1; that next tick takes the
            // else branch, so the timeout comes about 31 seconds after onCreate and is reported as
            // a cancel.
            if (countdown >= 0) {
                if (timeView != null) {
                    timeView.setText(String.valueOf(msg.arg1).concat("s"));
                }
                Message msg1 = Message.obtain();
                msg1.arg1 = --countdown;
                handler.sendMessageDelayed(msg1, 1000);
            } else {
                if (listener != null) {
                    listener.cancelClick();
                }
                if (isShowing()) {
                    dismiss();
                } else {
                    // When the dialog is not showing, dismiss is skipped and only the remaining
                    // queued messages are dropped.
                    cancelCountdown();
                }
            }
            return false;
        }
    });

    public interface OnActionDialogClickListener {
        void agreeClick();
        void cancelClick();
    }
}
