/*
 * Shows an image that slides horizontally to sit centered under the selected title, using the
 * position list handed over by its container; only selection moves it.
 */
package happy.view.indicator.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import happy.view.indicator.PositionData;

import java.util.List;

public class ImageIndicatorView extends SimpleDraweeView implements IndicatorView {

	/**
	 * Held by reference, so later refills of the owner's list are seen here.
	 */
	private List<PositionData> positionData;
	
    public ImageIndicatorView(Context context) {
        this(context, null, 0);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ImageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
	public void setPositionData(List<PositionData> list) {
		this.positionData = list;
	}

	@Override
	public void onPageSelected(int position, int lastPosition, int positionOffsetPixels) {
		// Without positions there is nothing to align to; otherwise position must be a valid index
		// into the list.
		if(positionData == null || positionData.isEmpty()){
			return;
		}
		PositionData pos = positionData.get(position);
		// Example: a center of 150 px and a width of 140 px give translationX 80; with
		// lastPosition -1 it is set at once, otherwise animated over 500 ms.
		if(lastPosition == -1){
			setTranslationX(pos.getCenterX() - getWidth() / 2f);
		}else{
			animate().translationX(pos.getCenterX() - getWidth() / 2f).setDuration(500).start();
		}
	}

	@Override
	public void onPageDeselected(int position, int rawTotalPositionCount) {
		
	}

	@Override
	public void onPageScrolled(int i, int i1, float v, boolean b) {

	}

	@Override
	public void onPageScrollEnd(int i, int i1, float v, boolean b) {

	}
}
