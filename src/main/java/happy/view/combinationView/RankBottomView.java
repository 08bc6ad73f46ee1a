/*
 * Displays the user's own rank line with a toggle icon and a close icon, and stays hidden for the
 * rest of the day once closed. On inflation it reads the showRank setting and the stored close
 * time. updateRank then shows either the rank number or a hidden-rank message. The toggle calls
 * the OnHideChangeListener only when AppUtils.isFastClick reports false. The close icon stores the
 * current time under spKey plus AppStatus.selfIdx.
 */
package happy.view.combinationView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveren.hz.happy88.R;

import happy.application.AppStatus;
import happy.util.AppUtils;
import happy.util.LogUtil;
import happy.util.PreferenceHelper;
import happy.util.ToastUtils;

public class RankBottomView extends RelativeLayout {

	// view
	private ImageView toggleView;

	private ImageView closeTipView;

	private TextView rankText;

	private Context context;

	/**
	 * Read once from the Setting preferences with default true; nothing here updates it later, so
	 * updateRank always uses the value from inflation.
	 */
	private boolean showRank;


	private OnHideChangeListener hideChangeListener;
	/**
	 * Prefix of the preference key that stores the last close time. The first rankBottom attribute
	 * can override it, and AppStatus.selfIdx is appended so each login state keeps its own
	 * record.
	 */
	private String spKey = "close_myrank_time";


	public RankBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Must finish before initView, which reads the stored close time under spKey.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rankBottom);
		if (typedArray != null) {
			if (typedArray.hasValue(0)) {
				spKey = typedArray.getString(0);
			}
			typedArray.recycle();
		}
		initView();
	}

	public RankBottomView(Context context) {
		this(context, null);
	}

	public RankBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(com.huanle.live.R.layout.include_rank_bottom, this, true);
		toggleView = (ImageView) view.findViewById(com.huanle.live.R.id.iv_room_toggle);
		rankText = (TextView) view.findViewById(com.huanle.live.R.id.tv_own_rank);
		closeTipView = (ImageView) view.findViewById(com.huanle.live.R.id.iv_colse_tip);
		showRank = context.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("showRank", true);
		if (!showRank) {
			showHiddenRank();
		}
		// The default 1L is an instant long past, so a user who never closed the view is not
		// treated as having closed it today.
		long longtime = PreferenceHelper.getLong(context, spKey + AppStatus.selfIdx, 1L);
		// A close time from an earlier day leaves the view visible; a view hidden today stays gone
		// until it is inflated again on a later day.
		if (DateUtils.isToday(longtime)) {
			setVisibility(GONE);
			LogUtil.e("当天点击过叉叉或者时间五分钟");
		}
		setListeners();
	}

	private void setListeners() {
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fast click only shows a toast and skips the listener.
				if (AppUtils.isFastClick()) {
					Toast.makeText(context, "您切换频率过快,请稍后再操作", Toast.LENGTH_SHORT).show();
				} else {
					if (hideChangeListener != null) {
						hideChangeListener.onHide();
					}
				}
			}
		});
		closeTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(context.getString(com.huanle.live.R.string.today_no_hint));
				setVisibility(GONE);
				// Stored after hiding, so any inflation later the same day keeps the view gone.
				PreferenceHelper.putLong(context, spKey + AppStatus.selfIdx, System.currentTimeMillis());

			}
		});
	}

	public void updateRank(boolean hidden, int rank) {
		// Example: showRank true, hidden false and rank 3 give the text with 3 and the on icon;
		// any other combination shows the hidden message with the off icon.
		if (showRank && !hidden) {
			showRankText(rank);
		} else {
			showHiddenRank();
		}

	}

	private void showRankText(int rank) {
		rankText.setText("我当前排名\t第" + rank + "位");
		toggleView.setImageResource(com.huanle.live.R.drawable.btn_ranking_on);
	}

	private void showHiddenRank() {
		rankText.setText("您隐藏了您的排名");
		toggleView.setImageResource(com.huanle.live.R.drawable.btn_ranking_off);
	}

	public void showCustomText(String text) {
		rankText.setText(text);
		// Clears the toggle icon; the next updateRank call sets it again.
		toggleView.setImageDrawable(null);
	}


	public boolean isShowRank() {
		return showRank;
	}

	public void setHideChange(OnHideChangeListener hideChange) {
		this.hideChangeListener = hideChange;
	}


	public interface OnHideChangeListener {
		void onHide();
	}
}
