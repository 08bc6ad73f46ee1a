/*
 * Hosts a row of tab titles and a sliding indicator, both driven from an IndicatorAdapter.
 * setTitleView must run first: it inflates the layout, adds one title per adapter item and marks
 * item 0 selected. Each layout pass then measures the titles into itemPositions and snaps the
 * indicator under the selected one, and onPageSelected later moves the selection, deselecting the
 * previous title and animating the indicator. selectedIndex is the state these paths share.
 */
package happy.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huanle.live.R;

import happy.util.DensityUtil;
import happy.view.indicator.indicator.IndicatorView;
import happy.view.indicator.title.ContentBoundsProvider;
import happy.view.indicator.title.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TitleContainer extends FrameLayout implements PageChangeListener{

	private IndicatorAdapter adapter;
	private LinearLayout titleLayout;
	private IndicatorView indicatorView;
	/**
	 * Stays -1 until setTitleView selects the first title; onLayout clamps it to 0 before using
	 * it.
	 */
	private int selectedIndex = -1;
	private Context context;
	
	
	/**
	 * The same list instance is handed to the indicator in onLayout and refilled in place on each
	 * layout, so the indicator reads the latest bounds.
	 */
	private List<PositionData> itemPositions = new ArrayList<>();
	

	public TitleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public TitleContainer(Context context) {
		this(context, null, 0);
	}

	public TitleContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setTitleView(IndicatorAdapter adapter) {
		if (adapter == null) {
			return;
		}
		this.adapter = adapter;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_indicator, this);
		titleLayout = (LinearLayout) view.findViewById(R.id.title_container);
		LinearLayout indicatorContainer = (LinearLayout) view.findViewById(R.id.indicator_container);
		for (int i = 0; i < this.adapter.getCount(); i++) {
			TitleView titleView = this.adapter.getTitleView(context, i, titleLayout);
			titleLayout.addView((View) titleView);
			if(i==0){
				titleView.onPageSelected(0, 0, this.adapter.getCount());
				selectedIndex = 0;
			}
		}

		if (this.adapter != null) {
			indicatorView = this.adapter.getIndicatorView(context);
			if (indicatorView instanceof View) {
				// The indicator gets a fixed 70 by 70 dp box, converted to pixels for the current
				// screen density.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 70), DensityUtil.dpToPx(context, 70));
				indicatorContainer.addView((View) indicatorView, params);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Before setTitleView there are no titles to measure, so layout stops here.
		if(adapter == null){return;}
		refreshPositions();
		if (this.indicatorView != null) {
			this.indicatorView.setPositionData(itemPositions);
			// Passing -1 as the previous position makes ImageIndicatorView jump without animating,
			// so after every layout the marker sits under the selected title.
			indicatorView.onPageSelected(Math.max(selectedIndex, 0), -1, 0);
		}
	}

	@Override
	public void onPageSelected(int index, int totals, int rawTotals) {
		// Out-of-range indices and calls made before setup are ignored, so selectedIndex only ever
		// holds a valid child index.
		if (index < 0 || titleLayout == null || index > (titleLayout.getChildCount() - 1)) {
			return;
		}
		onPageDeselected(selectedIndex, rawTotals);
		// The indicator is given the old selectedIndex before it changes, so it animates from
		// there; indicatorView must already have been set by setTitleView.
		indicatorView.onPageSelected(index, selectedIndex, adapter.getCount());
		View view = titleLayout.getChildAt(index);
		if (view != null) {
			((TitleView) view).onPageSelected(index, selectedIndex, rawTotals);
			selectedIndex = index;
		}

	}

	@Override
	public void onPageDeselected(int index, int rawTotals) {
		if (index < 0 || titleLayout == null || index > (titleLayout.getChildCount() - 1)) {
			return;
		}
		View view = titleLayout.getChildAt(index);
		if(view !=null)
		((TitleView) view).onPageDeselected(index,rawTotals);
	}

	@Override
	public void onPageScrolled(int i, int i1, float v, boolean b) {

	}

	@Override
	public void onPageScrollEnd(int i, int i1, float v, boolean b) {

	}

	
	private void refreshPositions() {
		itemPositions.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			PositionData data = new PositionData();
			View child = titleLayout.getChildAt(i);
			data.setLeft(child.getLeft());
			data.setRight(child.getRight());
			data.setTop(child.getTop());
			data.setBottom(child.getBottom());
			// Titles that report their own content bounds use them; any other child uses its full
			// frame as its content bounds.
			if (child instanceof ContentBoundsProvider) {
				ContentBoundsProvider contentBoundsProvider = (ContentBoundsProvider) child;
				data.setContentLeft(contentBoundsProvider.getContentLeft());
				data.setContentRight(contentBoundsProvider.getContentRight());
				data.setContentTop(contentBoundsProvider.getContentTop());
				data.setContentBottom(contentBoundsProvider.getContentBottom());
			} else {
				data.setContentLeft(data.getLeft());
				data.setContentRight(data.getRight());
				data.setContentTop(data.getTop());
				data.setContentBottom(data.getBottom());
			}
			itemPositions.add(data);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
