/*
 * Displays a guardian announcement. showContent inflates the guardian layout directly into this
 * view and finds its content TextView before the parent's showContent runs. setTextView then
 * writes a sentence made of the sender and receiver names, with only the sender's name colored. It
 * needs showContent to have run with a non-null inflater, or contentView3 is null.
 */
package happy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huanle.live.R;

import happy.room.ChatMessage;
import happy.util.EmptyUtils;

/**
 * 守护弹幕
 */

public class GuardianBulletScreen extends BulletScreen {
	private TextView contentView3;

	public GuardianBulletScreen(Context context) {
		super(context);
	}

	public GuardianBulletScreen(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GuardianBulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void showContent() {

		if (inflater != null) {
			inflater.inflate(R.layout.guardian_bullet_screen, this, true);

			contentView3 = (TextView) findViewById(R.id.guard_bullet_content);

		}

		super.showContent();
	}

	@Override
	public void setTextView(ChatMessage content) {

		// An empty sender is replaced by a fixed placeholder, and this changes the message object
		// itself.
		if (EmptyUtils.isEmpty(content.sFromUser)) content.sFromUser = "某某某";

		SpannableString spannableString = new SpannableString(content.sFromUser + "成为了" + content.sToUser + "的守护");
		// The span runs from 0 to the sender name's length, so only the name at the start of the
		// text gets the color.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe59b")), 0, content.sFromUser.length(), 17);
		contentView3.setText(spannableString);
	}
}
