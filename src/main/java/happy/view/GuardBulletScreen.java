/*
 * A StarBulletScreen variant whose setTextView fills the views as the parent does, then overwrites
 * the inherited roomName text with the message's livehome value.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import happy.room.ChatMessage;

/**
 * 守护弹幕
 */

public class GuardBulletScreen extends StarBulletScreen {

	public GuardBulletScreen(Context context) {
		super(context);
	}

	public GuardBulletScreen(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GuardBulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setTextView(ChatMessage content) {
		super.setTextView(content);
		roomName.setText(content.livehome);
	}
}
