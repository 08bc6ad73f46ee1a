/*
 * Draws one dot image per page as child views and marks the current page's dot with the selected
 * drawable. setMaxPage rebuilds the dots and resets to page 0. setPage, nextPage and previousPage
 * then move the highlight by swapping the images of just the two affected dots.
 */
package happy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huanle.live.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {

    private Context context;
	private ArrayList<ImageView> dots;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;

	private int currentPage = 0;
	/**
	 * Starts at 0 so setPage rejects every page until setMaxPage runs, which keeps the still-null
	 * dots list from being read.
	 */
	private int maxPage = 0;

	public PageIndicator(Context context) {
		super(context);
		this.context = context;
		loadDrawables();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadDrawables();
	}

	private void loadDrawables() {
		Resources res = context.getResources();
		unselectedDrawable = res.getDrawable(R.drawable.dot_unselected);
		selectedDrawable = res.getDrawable(R.drawable.dot_selected);
	}

	public void setMaxPage(int max) {
		this.currentPage = 0;
		this.maxPage = max;
		rebuildDots();
	}

	private void rebuildDots() {
		// Clearing old children first keeps repeated setMaxPage calls from stacking dots; dot 0 is
		// selected to match currentPage being reset to 0.
		removeAllViews();
		dots = new ArrayList<>();

		if (maxPage <= 0) {
			return;
		}

		for (int i = 0; i < maxPage; i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(5, 0, 5, 0);
			addView(dot);

			if (i == 0) {
				dot.setImageDrawable(selectedDrawable);
				dots.add(dot);
			} else {
				dot.setImageDrawable(unselectedDrawable);
				dots.add(dot);
			}
		}
	}

	public void previousPage() {
        setPage(currentPage - 1);
	}

	public void nextPage() {
        setPage(currentPage + 1);
	}

	public void setPage(int page) {
		// There is no wrapping: with maxPage 3 and page 2 current, nextPage asks for 3, which
		// fails 3 >= 3 and changes nothing.
		if (page >= maxPage || page < 0 || page == currentPage) {
			return;
		}

		dots.get(page).setImageDrawable(selectedDrawable);
        // The old dot is read through currentPage before it is overwritten on the next line, so
        // these steps must stay in this order.
        dots.get(currentPage).setImageDrawable(unselectedDrawable);
        currentPage = page;
	}

}
