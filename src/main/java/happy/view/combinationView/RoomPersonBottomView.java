/*
 * Shows four action buttons for a person in a room: mention, follow, gift and mute. bind stores
 * the user id, follow state and name. It then enables buttons by whether the user is the logged-in
 * user and whether the LiveShowActivity host has that user in its room. Clicks pass the stored
 * values to a single OnPersonActionListener. setFollowed and setForbidden update both the stored
 * flag and the button label, so a caller reflects an action's result by calling them.
 */
package happy.view.combinationView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.DataCenter;

/**
 * 房间个人信息底部按钮
 */

public class RoomPersonBottomView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private TextView atBtn;
	private TextView concernBtn;
	private TextView giftBtn;
	private TextView forbiddenBtn;

	private int userId;

	public RoomPersonBottomView(Context context) {
		this(context, null);
	}

	public RoomPersonBottomView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public RoomPersonBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflates with this as root, so the layout's children attach directly to this
		// LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.custom_person_bottom, this);
		atBtn = (TextView) findViewById(R.id.btn_at);
		concernBtn = (TextView) findViewById(R.id.btn_concern);
		giftBtn = (TextView) findViewById(R.id.btn_gift);
		forbiddenBtn = (TextView) findViewById(R.id.btn_forbidden);
		atBtn.setOnClickListener(this);
		concernBtn.setOnClickListener(this);
		forbiddenBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
	}

	private boolean followed;
	private boolean forbidden;
	private String userName;

	@Override
	public void onClick(View v) {
		// Without a listener every click is ignored, including clicks on enabled buttons.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_at:
				listener.onAt(userId);
				break;
			case R.id.btn_concern:
				listener.onConcern(userId, followed);
				break;
			case R.id.btn_forbidden:
				listener.onForbidden(userId, forbidden);
				break;
			case R.id.btn_gift:
				listener.onGift(userId, userName);
				break;
			default:
				break;
		}
	}

	/**
	 * 绑定数据
	 *
	 * @param context
	 * @param userId
	 * @param followed
	 */
	public void bind(Context context, int userId, boolean followed, String userName) {
		// Replaces the context given at construction; the LiveShowActivity check below uses this
		// one.
		this.context = context;
		this.userId = userId;
		this.followed = followed;
		this.userName = userName;
		setFollowed(followed);

		// Users cannot follow themselves. Each bind sets the follow button's enabled state afresh
		// for the bound user.
		concernBtn.setEnabled(userId != DataCenter.getInstance().getCurLoginUser().getUserid());
		if (context instanceof LiveShowActivity) {
			LiveShowActivity liveShowActivity = (LiveShowActivity) context;
			boolean contain = liveShowActivity.hasRoomUser(userId);
			if (contain) {
				atBtn.setEnabled(true);
				giftBtn.setEnabled(true);
				forbiddenBtn.setEnabled(true);
				// Mute state is read only when the user is in the room; otherwise forbidden keeps
				// its earlier value while the button is disabled.
				forbidden = liveShowActivity.roomView.isUserTextMuted(userId);
				setForbidden(forbidden);
			} else {
				// Outside the room, or outside LiveShowActivity, only the follow button can remain
				// enabled.
				atBtn.setEnabled(false);
				giftBtn.setEnabled(false);
				forbiddenBtn.setEnabled(false);
			}
		} else {
			atBtn.setEnabled(false);
			giftBtn.setEnabled(false);
			forbiddenBtn.setEnabled(false);
		}
	}


	public void setFollowed(boolean followed) {
		this.followed = followed;
		concernBtn.setText(followed ? "已关注" : "关注");

	}

	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
		forbiddenBtn.setText(forbidden ? "已禁言" : "禁止");
	}


	private OnPersonActionListener listener;

	public interface OnPersonActionListener {
		void onAt(int userId);

		void onGift(int userId, String userName);

		void onConcern(int userId, boolean isFollowed);

		void onForbidden(int userId, boolean forbidden);
	}

	public void setListener(OnPersonActionListener listener) {
		this.listener = listener;
	}
}
