/*
 * Account-security screen that sends the user to real-name verification, phone binding or account
 * cancellation, depending on the logged-in user's real-name record from DataCenter. The user
 * object is read once in onCreate, and onResume refreshes the two status labels from it each time
 * the page comes back to the foreground. Phone binding and cancellation open WebViewActivity with
 * type, weburl and webtitle extras. A successful result from the cancellation page logs the user
 * out.
 */
package happy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.util.AppUtils;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;

public class AccountSecureActivity extends BaseTitleActivity implements
		View.OnClickListener {

	TextView certificationText, bindPhoneText;
	UserDetailBean userDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_secure);
		userDetail = DataCenter.getInstance().getCurLoginUser();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getRealNameTexts returns an array whose first element labels certification and whose
		// second labels phone binding. Running this in onResume re-labels the page after a
		// sub-page closes, using the same userDetail object read in onCreate.
		String[] rn = AppUtils.getRealNameTexts(this, userDetail
				.getRealName1());
		certificationText.setText(rn[0]);
		bindPhoneText.setText(rn[1]);
	}

	private void initViews() {
		setTitleText(getString(R.string.account_secure));

		findViewById(R.id.rl_certification).setOnClickListener(this);
		certificationText = (TextView) findViewById(R.id.txt_certification);

		findViewById(R.id.rl_bind_phone).setOnClickListener(this);
		bindPhoneText = (TextView) findViewById(R.id.txt_bindphone);

		findViewById(R.id.rl_unregister).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_certification:
			// A non-empty real ID means the user is already verified. Otherwise verification needs
			// a bound phone first, so users without one go to the phone-binding web page instead.
			if (!TextUtils.isEmpty(userDetail.getRealName1().getRealID())) {
				ToastUtils.showToast("已认证");
			} else {
				if (!TextUtils.isEmpty(userDetail.getRealName1().getPhoneNum())) {
					 startActivity(new Intent(this,
					 RealnameAuthentication.class));
				} else {
					Intent intent = new Intent(AccountSecureActivity.this,
							WebViewActivity.class);
					intent.putExtra("type", "phone");
					intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
					intent.putExtra("webtitle", "手机绑定");
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_bind_phone:
			// 跳转到绑定手机页面
			if (!TextUtils.isEmpty(userDetail.getRealName1().getPhoneNum())) {
				ToastUtils.showToast("已绑定过手机");
			} else {
				Intent intent = new Intent(AccountSecureActivity.this,
						WebViewActivity.class);
				intent.putExtra("type", "phone");
				intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
				intent.putExtra("webtitle", "手机绑定");
				startActivity(intent);
			}
			break;
		case R.id.rl_unregister:// 注销帐号
			if (AppStatus.useTestServers) {
				ToastUtils.showToast("测试服不支持该功能");
			} else {
				Intent intent = new Intent(AccountSecureActivity.this,
						WebViewActivity.class);
				intent.putExtra("type", "cancel");
				intent.putExtra("weburl", LiveApiUrls.event190830Url());
				intent.putExtra("webtitle", "注销账户");
				// Request code 98 is matched in onActivityResult to pick out the cancellation
				// page's result.
				startActivityForResult(intent, 98);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注销页在账户注销后关闭（RESULT_OK）：退出登录，回到启动页
		if (requestCode == 98 && resultCode == RESULT_OK) {
			AppStatus.logout(this);
		}
	}

}
