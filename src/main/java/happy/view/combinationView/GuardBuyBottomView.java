/*
 * Renders a balance line and a buy button for guard purchases, and forwards button clicks to a
 * registered OnBuyClickListener. The constructor reads a type attribute before inflating because
 * initView uses it to choose the button's text and background. Inside LiveShowActivity, the
 * balance comes from the room session's user cash. In any other context it is the logged-in user's
 * crystal count, set through updateMyCoin.
 */
package happy.view.combinationView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalveren.hz.happy88.R;

import happy.LiveShowActivity;
import happy.entity.DataCenter;
import happy.util.LogUtil;

/**
 * guard_pk 上下两部分textview 封装自定义view
 */

public class GuardBuyBottomView extends ConstraintLayout implements View.OnClickListener {
	private Context context;
	private TextView myCoinText;
	private TextView buyText;
	private OnBuyClickListener listener;
	private int type;

	public GuardBuyBottomView(Context context) {
		this(context, null);
	}

	public GuardBuyBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuardBuyBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.guardBottom);
		if (typedArray != null) {
			// Reads index 0 of the guardBottom styleable; a missing attribute gives 0, which
			// selects the image-only button style below.
			type = typedArray.getInt(0, 0);
			typedArray.recycle();
		}
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(com.huanle.live.R.layout.custom_guardbuy, this, true);
		myCoinText = (TextView) findViewById(com.huanle.live.R.id.my_coin);
		buyText = (TextView) findViewById(com.huanle.live.R.id.buy);
		// When the activity has no room session or user info, the balance text stays as inflated;
		// updateMyCoin is not called as a fallback in that branch.
		if (context instanceof LiveShowActivity) {
			if (((LiveShowActivity) context).roomSession != null && ((LiveShowActivity) context).roomSession.userInfo != null) {
				myCoinText.setText("我的余额: " + ((LiveShowActivity) context).roomSession.userInfo.GetUserCash());
			}
		} else {
			updateMyCoin();
		}
		// Any type other than 0 or 1 leaves the button text and background as the layout defines
		// them.
		switch (type) {
			case 0:
				buyText.setText("");
				buyText.setBackgroundResource(com.huanle.live.R.drawable.guard_pk_big);
				break;
			case 1:
				buyText.setText("开通守护");
				buyText.setBackgroundResource(com.huanle.live.R.drawable.cor_red_25);
				break;
			default:
				break;
		}
		buyText.setOnClickListener(this);
	}

	public void setConumeMoney(int money) {
		buyText.setText("开通守护" + money + "----------------");


	}

	public void setConumeMoneyStr(String msg) {
		buyText.setText(msg);
	}

	public void updateMyCoin() {
		myCoinText.setText("我的余额: " + DataCenter.getInstance().getCurLoginUser().getCrystal());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.huanle.live.R.id.buy:
				LogUtil.debug("守护 onClick buy");
				// Clicks that arrive before setListener is called are logged and otherwise
				// dropped.
				if (listener != null) {
					listener.onBuyClick();
				}
				break;
		}
	}

	public void setListener(OnBuyClickListener listener) {
		this.listener = listener;
	}

	public interface OnBuyClickListener {
		void onBuyClick();
	}
}
