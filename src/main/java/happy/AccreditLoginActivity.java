/*
 * Authorization screen that shows the logged-in user's avatar, nickname, sex, level and ID, and
 * lets the user confirm a request addressed by the "text" intent extra. Each confirm button builds
 * a request to that address with a rec flag of 0 or 1. It also adds a key encrypted from a random
 * number plus the stored user name and password. The page closes whether the request succeeds or
 * fails. The activity registers itself with ActivityStack in onCreate and removes itself in
 * onDestroy.
 */
package happy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.application.ActivityStack;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.AppUtils;
import happy.util.CryptoUtil;

/**
 * 授权
 */
public class AccreditLoginActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private View leftButton;
	private SimpleDraweeView headImage;
	private TextView nickText;
	private ImageView sexImage;
	private ImageView levelImage;
	private TextView idText;
	private View allButton;
	private View oneButton;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.pushActivity(this);
		setContentView(R.layout.activity_accredit_login);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("text");
		}
		initViews();
		refreshUserInfo();
	}

	/**
	 * Fills the profile views from DataCenter's current login user. A sex value of 1 picks the
	 * male icon, and any other value picks the female one.
	 */
	private void refreshUserInfo() {
		loadHeadImage(
				headImage,
				DataCenter.getInstance().getCurLoginUser().getHeadImg());
		idText.setText("ID:"
				+ DataCenter.getInstance().getCurLoginUser().getUserid());
		nickText.setText(DataCenter.getInstance().getCurLoginUser()
				.getNickName());
		if (DataCenter.getInstance().getCurLoginUser().getUserSex() == 1) {
			sexImage.setImageResource(R.drawable.profile_male);
		} else {
			sexImage.setImageResource(R.drawable.profile_female);
		}
		levelImage.setImageBitmap(AppUtils.getLevelBitmap(this, DataCenter
				.getInstance().getCurLoginUser().getBaseLevel()));
	}

	private void initViews() {
		View viewTitle = findViewById(R.id.title_layout);
		headImage = (SimpleDraweeView) findViewById(R.id.image_head);
		nickText = (TextView) findViewById(R.id.txt_nick);
		sexImage = (ImageView) findViewById(R.id.txt_sex);
		levelImage = (ImageView) findViewById(R.id.txt_level);
		idText = (TextView) findViewById(R.id.txt_id);
		allButton = findViewById(R.id.accredit_btn_all);
		oneButton = findViewById(R.id.accredit_btn_one);

		titleText = (TextView) viewTitle.findViewById(R.id.title_center_text);
		leftButton = viewTitle.findViewById(R.id.title_left_btn);

		titleText.setText(R.string.accredit_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back);

		leftButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		oneButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the avatar, nickname and sex refresh on every start, but only while the network
		// is available. ID and level are set only through onCreate.
		if (AppUtils.isNetworkAvailable(this)) {
			loadHeadImage(
					headImage,
					DataCenter.getInstance().getCurLoginUser().getHeadImg());
			nickText.setText(DataCenter.getInstance().getCurLoginUser()
					.getNickName());
			if (DataCenter.getInstance().getCurLoginUser().getUserSex() == 1) {
				sexImage.setImageResource(R.drawable.profile_male);
			} else {
				sexImage.setImageResource(R.drawable.profile_female);
			}
		}
	}

	private void loadHeadImage(ImageView img, String url) {
		if (!url.startsWith("http"))
			url = "http://" + url;
		com.facebook.fresco.a.a_2.b(headImage, url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.accredit_btn_all:
			requestAccredit(0);
			break;
		case R.id.accredit_btn_one:
			requestAccredit(1);
			break;
		}
	}

	/**
	 * Returns without sending anything when no address was supplied.
	 */
	private void requestAccredit(int rec) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		StringBuffer sb = new StringBuffer().append(url + "&rec=" + rec + "&key=");
		// Math.random() lies in [0,1), so pre falls between 100000 and 999999. For example, 0.5
		// gives (1 + 4.5) * 100000 = 550000.
		int pre = (int) ((1 + (Math.random() * (9))) * 100000);
		String userName = AppStatus.userInfo.GetUserName();
		String usePwd = AppStatus.userInfo.GetPassword();
		String originalString = pre + "_" + userName + "_" + usePwd;
		String key;
		try {
			key = CryptoUtil.encrypt(originalString);
			sb.append(new String(CryptoUtil.encode(key)));
			ApiRequests.get(sb.toString(), new HttpCallback(){

				@Override
				public void onSuccess() {
					super.onSuccess();
					finish();
				}

				@Override
				public void onFailure() {
					super.onFailure();
					finish();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
