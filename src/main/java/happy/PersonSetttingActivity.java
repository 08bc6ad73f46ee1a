/*
 * Settings screen whose two switches persist to the private Setting preferences: live alert
 * defaults on and is written directly, while do-not-disturb defaults off and is written through
 * HallMsgCenter with the same preferences. It also opens the account security page and logs out.
 */
package happy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.HallMsgCenter;
import happy.util.LiveApiUrls;
import happy.util.prefs.UserPrefs;

/**
 * 设置：开播提醒、免打扰、账号与安全、退出登录
 */
public class PersonSetttingActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        setTitleText(getString(R.string.setting_title));
        // Mode 0 is MODE_PRIVATE; both switch handlers share this one instance.
        final SharedPreferences sp = getSharedPreferences("Setting", 0);
        Switch liveAlert = findViewById(R.id.sw_live_alert);
        // The stored value is applied before the listener is attached, so loading it does not
        // write it back.
        liveAlert.setChecked(sp.getBoolean("liveAlert", true));
        liveAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("liveAlert", isChecked).apply();
            }
        });
        Switch noneCall = findViewById(R.id.sw_none_call);
        noneCall.setChecked(sp.getBoolean("none_call", false));
        noneCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HallMsgCenter.getInstance().setNoneCall(sp, isChecked);
            }
        });
        findViewById(R.id.rl_account_secure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountSecureActivity.class));
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request is sent with a bare callback, and local logout follows at
                // once without waiting for its reply.
                ApiRequests.get(LiveApiUrls.logoutUrl(UserPrefs.getIdxAsInt()), new HttpCallback());
                AppStatus.logout(PersonSetttingActivity.this);
            }
        });
    }
}
