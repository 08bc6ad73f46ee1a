/*
 * Sign-in success dialog that shows a title and passes taps on its confirm button to a
 * SignInSuccessListener. A title set before onCreate is cached and applied when the layout is
 * inflated.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import happy.util.LogUtil;

public class SignInSuccessDialog extends Dialog {

    private SignInSuccessListener listener;
    private TextView titleView;
    private String title;

    protected SignInSuccessDialog(@NonNull Context context) {
        super(context);
    }

    protected SignInSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sign_in_success);

        TextView confirmBtn = (TextView) findViewById(R.id.btn_dialog_sign_in);

        // 对话框标题
        titleView = (TextView) findViewById(R.id.tx_dialog_sign_in_title);

        LogUtil.e("zero", "titleContent==null=" + (title == null));
        // Applies a title that setTitleText received before onCreate, while titleView was still
        // null.
        if(title != null) {
            titleView.setText(title);
        }

        // The click only notifies the listener. The dialog is not dismissed here.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignInConfirmed();
                }
            }
        });
    }

    public void setTitleText(CharSequence text) {
        LogUtil.e("zero", "title==null=" + (titleView == null));
        if(titleView != null) {
            titleView.setText(text);
        }

        // A null text is not cached, so an earlier title stays in effect for a later onCreate.
        if(text != null) {
            title = text.toString();
        }
    }

    /**
     * 设置确定签到按钮的监听器
     *
     * @param listener 监听器
     */
    public void setSignInSuccessListener(SignInSuccessListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface SignInSuccessListener {
        void onSignInConfirmed();
    }
}
