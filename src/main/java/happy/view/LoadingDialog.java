package happy.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框: a progress dialog with a message, as ActivityPrizeWeb.LoadingDialog but for any
 * context and message.
 */
public class LoadingDialog {

    private final ProgressDialog progressDialog;

    public LoadingDialog(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        progressDialog.show();
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void dismissDialog() {
        progressDialog.dismiss();
    }
}
