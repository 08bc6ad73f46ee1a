/*
 * Real-name verification: it reads a trimmed name and ID number, rejects an empty field with a
 * toast, and sends both in a GET to the real-name credit URL. On a JSON reply with code 1, it
 * writes the pair into DataCenter's current user, saves that user through UserPrefs and closes the
 * page. Any other code shows the server's msg. A reply that fails to parse shows a generic failure
 * toast.
 */
package happy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import org.json.JSONObject;

/**
 * 实名认证：姓名 + 身份证号
 */
public class RealnameAuthentication extends BaseTitleActivity {

    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        setTitleText(getString(R.string.realname_title));
        nameEdit = findViewById(R.id.et_name);
        idEdit = findViewById(R.id.et_id);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String name = nameEdit.getText().toString().trim();
        final String id = idEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            ToastUtils.showToast(getString(R.string.realname_empty));
            return;
        }
        ApiRequests.get(LiveApiUrls.realNameCreditUrl(name, id), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jb = new JSONObject(s);
                    // optInt gives 0 when code is missing, so a reply without a code takes the
                    // failure branch.
                    if (jb.optInt("code") == 1) {
                        UserDetailBean user = DataCenter.getInstance().getCurLoginUser();
                        user.getRealName1().setRealName_(name);
                        user.getRealName1().setRealID(id);
                        // Saves the updated user in prefs as well as in memory.
                        UserPrefs.saveUser(user);
                        ToastUtils.showToast(getString(R.string.realname_ok));
                        finishPage();
                    } else {
                        // Uses the local failure text when the reply has no msg.
                        ToastUtils.showToast(jb.optString("msg", getString(R.string.realname_fail)));
                    }
                } catch (Exception e) {
                    // Reached when the reply is not a JSON object.
                    ToastUtils.showToast(getString(R.string.realname_fail));
                }
            }
        });
    }
}
