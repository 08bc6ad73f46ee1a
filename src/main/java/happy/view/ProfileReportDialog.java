/*
 * Shows a list dialog of five report reasons. Tapping one sends a GET request in which the
 * logged-in user reports userId for that reason. The listener, if one is set, then gets the
 * outcome. The dialog is built once in the constructor and reused by show(). The listener is read
 * only when the response arrives, so it may be set before or after show().
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

import happy.entity.DataCenter;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;

/**
 * 举报用户: the user picks a reason, the report is sent, and the server's JSON answer (null when
 * it failed or could not be read) goes to the listener.
 */
public class ProfileReportDialog {

    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告骚扰", "侮辱谩骂", "其他"};
    private final AlertDialog dialog;
    private ProfileReportListener listener;

    public ProfileReportDialog(Context context, final int userId) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("举报")
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped row's index into REASONS, so the reason sent is
                        // exactly the label the user tapped.
                        report(userId, REASONS[which]);
                    }
                })
                .create();
    }

    private void report(int userId, String reason) {
        // The reporter id is read when a reason is tapped, so it is whoever is logged in at that
        // moment.
        int myId = DataCenter.getInstance().getCurLoginUser().getUserid();
        ApiRequests.get(LiveApiUrls.userReportUrl(myId, userId, reason), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // json stays null when parsing throws, so the listener gets null both for a failed
                // request and for a body that is not JSON.
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) listener.onReportResult(json);
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) listener.onReportResult(null);
            }
        });
    }

    public void setListener(ProfileReportListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface ProfileReportListener {
        void onReportResult(JSONObject result);
    }
}
