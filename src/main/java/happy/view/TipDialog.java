/*
 * The Builder creates the TipDialog at once: a text view over a horizontal button row. Each setter
 * edits that live dialog, so calls made after show() still take effect. Buttons share the row's
 * width equally. Negative buttons are inserted at the left and positive ones appended at the
 * right. A click calls the given listener with the dialog and the button constant. The click does
 * not dismiss the dialog, so the listener must do that if needed.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

/**
 * 提示框 of the live room; the Builder makes a text tip whose buttons can be added after it is
 * shown.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final TipDialog dialog;
        private final TextView contentView;
        private final LinearLayout buttonLayout;

        public Builder(Context context) {
            this.context = context;
            dialog = new TipDialog(context, R.style.Dialog_Tip);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            contentView = new TextView(context);
            buttonLayout = new LinearLayout(context);
            layout.addView(contentView);
            layout.addView(buttonLayout);
            dialog.setContentView(layout);
        }

        public Builder setCancelable(boolean cancelable) {
            // This goes straight to the dialog, so it can also be changed while the dialog is
            // showing.
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * @param paddingDp space around the text
         * @param gravity   text gravity
         */
        public Builder setContent(String content, int paddingDp, int gravity) {
            // The same padding is used on all four sides of the text.
            int pad = dp(paddingDp);
            contentView.setPadding(pad, pad, pad, pad);
            contentView.setGravity(gravity);
            contentView.setText(content);
            return this;
        }

        /** @param marginDp space around the button */
        public Builder setPositiveButton(int marginDp, DialogInterface.OnClickListener listener) {
            // Each call adds one more button; calling twice gives two confirm buttons.
            return addButton("确定", marginDp, DialogInterface.BUTTON_POSITIVE, listener);
        }

        public Builder setNegativeButton(int marginDp, DialogInterface.OnClickListener listener) {
            return addButton("取消", marginDp, DialogInterface.BUTTON_NEGATIVE, listener);
        }

        private Builder addButton(String text, int marginDp, final int which, final DialogInterface.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button does nothing, and the dialog stays open.
                    if (listener != null) listener.onClick(dialog, which);
                }
            });
            // Zero width with weight 1 splits the row equally among all buttons, whatever their
            // text length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            int margin = dp(marginDp);
            params.setMargins(margin, margin, margin, margin);
            // Index 0 puts the cancel button first, even when it is added after the confirm
            // button.
            if (which == DialogInterface.BUTTON_NEGATIVE) buttonLayout.addView(button, 0, params);
            else buttonLayout.addView(button, params);
            return this;
        }

        private int dp(int dp) {
            // Converts dp to pixels and truncates; for example, 10 dp at density 1.5 gives 15 px.
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        public TipDialog show() {
            dialog.show();
            // Returns the dialog so the caller can dismiss it later.
            return dialog;
        }
    }
}
