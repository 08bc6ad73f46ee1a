/*
 * Shows a two-part level badge: a text view holding a consume level number and an image view
 * holding a level icon bitmap. Construction inflates the layout into this view and looks up both
 * children. The setters then make one or both children visible and fill them. The icon comes from
 * AppUtils.getLevelBitmap, or, for the city variant, from one of two drawables chosen by a
 * boolean.
 */
package happy.view.combinationView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.huanle.live.R;

import happy.util.AppUtils;

public class ArchorLevelView extends RelativeLayout {

	private Context context;
	@BindView(R.id.v_dt_consume_level)
	TextView vDtConsumeLevel;
	@BindView(R.id.v_dt_base_level)
	ImageView vDtBaseLevel;

	public ArchorLevelView(Context context) {
		this(context, null);
	}

	public ArchorLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArchorLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}


	private void initView() {
		// Inflates with attachToRoot true, so the layout's children become children of this
		// RelativeLayout; the findViewById lookups below depend on that and fill the fields
		// without any binding class.
		LayoutInflater.from(context).inflate(R.layout.include_archor_level,this,true);
		vDtConsumeLevel = (TextView) findViewById(R.id.v_dt_consume_level);
		vDtBaseLevel = (ImageView) findViewById(R.id.v_dt_base_level);
	}
	public void setLevel(int consumeLevel, int userLevelIcon) {
		vDtBaseLevel.setVisibility(VISIBLE);
		vDtConsumeLevel.setVisibility(VISIBLE);
		vDtConsumeLevel.setText(String.valueOf(consumeLevel));
		vDtBaseLevel.setImageBitmap(AppUtils.getLevelBitmap(context,userLevelIcon ));
	}
	public void setUserLevelIcon(int userLevelIcon) {
		vDtBaseLevel.setVisibility(VISIBLE);
		vDtBaseLevel.setImageBitmap(AppUtils.getLevelBitmap(context,userLevelIcon ));
	}
	/**
	 * Touches only the image; true picks the cityman drawable and false the citywoman one, and
	 * either is decoded into a new bitmap on each call.
	 */
	public void setUserLevelCity(boolean isman) {
		vDtBaseLevel.setVisibility(VISIBLE);
		int resid = isman ? R.drawable.dialog_cityowner_cityman : R.drawable.dialog_cityowner_citywoman;
		vDtBaseLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),resid));

	}
	public void setUserConsumeLevelIcon(int consumeLevel) {
		vDtConsumeLevel.setVisibility(VISIBLE);
		vDtConsumeLevel.setText(String.valueOf(consumeLevel));

	}

	public ImageView getUserLeveView() {
		return vDtBaseLevel;
	}

	public TextView getConsumeLeveView() {
		return vDtConsumeLevel;
	}
	/**
	 * The argument goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or
	 * GONE despite the parameter name; both children get the same value.
	 */
	public void setAllVisible(int consumeLevel) {
		vDtBaseLevel.setVisibility(consumeLevel);
		vDtConsumeLevel.setVisibility(consumeLevel);
	}
}
