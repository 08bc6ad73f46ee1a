/*
 * Wraps an Android Dialog built from an inflated layout with a title, content text and two
 * buttons, configured through chained calls. The constructor only captures the default display.
 * build() inflates the view, creates the dialog and sizes it, and it must run before setTitle,
 * setContent or either listener setter, because they touch views assigned there. show, isShowing
 * and dismiss check the dialog first, so before build() they do nothing or report false.
 */
package cn.welvarex.liveness.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welvarex.liveness.R;

public class FailDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleText, contentText;
    private Button cancelButton, okButton;
    private Display display;
    public FailDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FailDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.welvarex_dialog_liveness_detct_fail, null);

        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.dialog_title);
        contentText = (TextView) view.findViewById(R.id.dialog_content);
        cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        okButton = (Button) view.findViewById(R.id.dialog_ok);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Being non-cancelable, the dialog ignores the back key and outside touches. Its
        // background is then sized to 85% of the display width, e.g. 918 px on a 1080-px display.
        dialog.setCancelable(false);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }
    public FailDialog setTitle(String title) {

        // An empty or null title leaves the title view's visibility as the layout defines it.
        // setContent, by contrast, hides the content view for empty input.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        return this;
    }

    public FailDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        } else {
            contentText.setVisibility(View.GONE);
        }

        return this;
    }

    public FailDialog setOkListener(View.OnClickListener listener) {
        // A null listener keeps whatever listener the button already had.
        if (listener!= null) {
            okButton.setOnClickListener(listener);
        }

        return this;
    }

    public FailDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }

        return this;
    }
    public void show() {
        if (dialog != null) {
            dialog.show();
        }

    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();

        }
    }

}
