/*
 * Builds its layout in code from a DailyBean: a centred text block, then a send-gift button. A
 * click on the button goes to the optional OnSendListener and then dismisses the dialog, so the
 * listener runs while the dialog is still on screen.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

import happy.entity.DailyBean;

/**
 * 每日之星: the day's star anchor, the stars reached, and a button to send that anchor a gift
 * (the button carries the anchor's id as its tag).
 */
public class DailyStarDialog extends Dialog {

    private OnSendListener listener;

    public DailyStarDialog(Context context, final DailyBean bean) {
        super(context, R.style.Dialog_Tip);
        // 16 dp converted to pixels; at density 2.0 the padding is 32 px, and the int cast drops
        // any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView info = new TextView(context);
        // Three lines: the user name, the room name, then the star count followed by 星.
        info.setText(bean.getFUserName() + "\n" + bean.getRoomName() + "\n" + bean.getnStar() + "星");
        info.setGravity(Gravity.CENTER);
        layout.addView(info);
        Button send = new Button(context);
        send.setText("送礼物");
        send.setTag(bean.getnFIdx());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the button, so it can read the id tag set above, and the
                // user name as its text. With no listener, the click only closes the dialog.
                if (listener != null) listener.onSend(v, bean.getFUserName());
                dismiss();
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    public interface OnSendListener {
        void onSend(View v, String text);
    }
}
