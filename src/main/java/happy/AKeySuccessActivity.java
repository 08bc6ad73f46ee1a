/*
 * Shows a confirmation screen titled with the update-certification string and offers two exits:
 * one only closes the page, and the other opens StartingLiveActivity and then closes this page.
 */
package happy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

public class AKeySuccessActivity extends BaseTitleActivity {
	private TextView titleText;
	private View premiereButton;
	private View sureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akey_success);
		initViews();
	}

	/**
	 * Looks up both buttons and the title view from activity_akey_success, so it must run after
	 * setContentView in onCreate.
	 */
	private void initViews() {
		sureButton = findViewById(R.id.akey_sure);
		premiereButton = findViewById(R.id.akey_premiere);

		titleText = (TextView) findViewById(R.id.title_center_text);
		titleText.setText(R.string.update_certification);

		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishPage();
			}
		});

		premiereButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AKeySuccessActivity.this, StartingLiveActivity.class);
				startActivity(intent);
				finishPage();
			}
		});

	}
}
