/*
 * Runs a three-page swipe guide whose indicator dots are the ImageView children of the ll layout.
 * onPageSelected drives updateDots, which moves the single disabled dot to the selected page.
 */
package happy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huanle.live.R;

import happy.view.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class Guide extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private GuideAdapter guideAdapter;

	private List<View> pageViews;

	private ImageView[] dots;

	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		initViewPager();

		initDots();
	}

	/**
	 * 初始化viewpager的内容。
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.start_guide_1, null));
		pageViews.add(inflater.inflate(R.layout.start_guide_2, null));
		pageViews.add(inflater.inflate(R.layout.start_guide_3, null));

		guideAdapter = new GuideAdapter(pageViews, Guide.this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(guideAdapter);
		// The activity itself receives the page events as the listener.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化最下方小圆点的状态。
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// Expects ll to hold at least as many ImageView children as there are pages. Every dot
		// starts enabled, and page 0's dot is then disabled to mark the current page.
		dots = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentPage = 0;
		dots[currentPage].setEnabled(false);
	}

	/**
	 * 根据当前选中的页改变小圆点的状态。
	 */
	private void updateDots(int position) {
		// Out-of-range or unchanged positions are ignored. Example: moving from page 0 to page 2
		// disables dots[2], re-enables dots[0] and sets currentPage to 2.
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
			return;
		}

		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);

		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		updateDots(arg0);
	}

}
