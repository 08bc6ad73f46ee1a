/*
 * A GridView meant to sit inside a scrolling parent, deciding for each touch whether the parent
 * may intercept. onScroll records the first, visible and total item counts, and isChecked and
 * isAtBottom read them to tell whether the grid rests at its top or bottom edge. On down,
 * onTouchEvent keeps the gesture for the grid. On move, it hands the gesture to the parent at an
 * edge once the drag passes touch slop in the matching direction, and sends the grid a cancel
 * event. onMeasure caps the height from the display height.
 */
package happy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import com.andview.refreshview.XScrollView;

import happy.application.AppStatus;
import happy.listener.BooleanCheckListener;
import happy.util.AppUtils;
import happy.util.LogUtil;

public class GridViewMy extends GridView implements AbsListView.OnScrollListener, BooleanCheckListener {
	private Context context;
	Drawable selector;
	private int touchSlop;
	private boolean needIntercept = true;
	private int scrollState = 0;
	private boolean touchHandled;
	private MotionEvent lastEvent;
	/**
	 * Y of the last ACTION_DOWN; move distances are measured from it, not from the previous move.
	 */
	private float downY;

	public GridViewMy(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor sets touchSlop and the scroll listener; with the other two,
	 * touchSlop stays 0.
	 */
	public GridViewMy(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.setOnScrollListener(this);
	}

	public GridViewMy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void setSelector(Drawable sel) {
		super.setSelector(sel);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The requested height is capped with AT_MOST at AppStatus.displayHeight minus 56dp,
		// and the incoming height spec is ignored.
		int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((AppStatus.displayHeight - AppUtils.dipToPx(context, 56)), MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, newWidthMeasureSpec);
	}

	/**
	 * Not calling super means the view's drawables, including the selector, do not update their
	 * state on press or focus changes.
	 */
	@Override
	protected void drawableStateChanged() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.debug("wang", "===down===");
			// Each gesture starts owned by the grid; only the move branch can release it to the
			// parent.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = ev.getY();
			lastEvent = ev;
			break;
		case MotionEvent.ACTION_MOVE:

			LogUtil.debug("wang", "===move===");
			if (isChecked() || isAtBottom()) {
				LogUtil.debug("wang", "===move===" + (ev.getY() - downY));
				if (isAtBottom()) {
					// Example with touchSlop 8: a finger going from y=300 to y=290 gives -10,
					// which is below -8, so at the bottom an upward drag goes to the parent.
					if (ev.getY() - downY < -touchSlop) {
						LogUtil.error("wang", "到底事件给父");
						getParent().requestDisallowInterceptTouchEvent(false);
						sendDownEvent(ev);
					}
				} else if (isChecked()) {
					// && binds tighter than ||, so this reads: a downward drag past slop, or an
					// upward drag past slop while the parent is not at its top.
					if (ev.getY() - downY > touchSlop || ev.getY() - downY < -touchSlop && !isParentAtTop()) {
						LogUtil.error("wang", "到顶事件给父");
						getParent().requestDisallowInterceptTouchEvent(false);
						sendDownEvent(ev);
					}
				}
			} else {
				// Away from both edges, the grid keeps the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastEvent = ev;
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.error("wang", "===up===");
			getParent().requestDisallowInterceptTouchEvent(true);

			lastEvent = ev;
			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.debug("wang", "===cancel===");
			// A cancelled gesture leaves the parent free to intercept again.
			getParent().requestDisallowInterceptTouchEvent(false);
			lastEvent = ev;
			break;
		}
		// super.onTouchEvent runs once per event here; its result is logged and returned.
		boolean handled = super.onTouchEvent(ev);
		LogUtil.debug("wang", "===touch===" + handled);
		return handled;
	}

	/**
	 * Despite its name, this builds an ACTION_CANCEL event from ev's times, position and meta
	 * state and dispatches it to the grid itself, so the grid stops its own handling once the
	 * parent takes over.
	 */
	private void sendDownEvent(MotionEvent ev) {
		LogUtil.debug("wang", "sendDownEvent");
		if (ev == null) {
			return;
		}
		dispatchTouch(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), ev.getMetaState()));
	}

	/**
	 * Goes straight to GridView's dispatchTouchEvent.
	 */
	public boolean dispatchTouch(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns the grandparent's a() when the grandparent is an XScrollView; any other grandparent
	 * gives false.
	 */
	public boolean isParentAtTop() {
		if (getParent().getParent() instanceof XScrollView) {
			XScrollView mXScrollView = (XScrollView) getParent().getParent();
			return mXScrollView.a();
		}
		return false;
	}

	/**
	 * OnScrollListener中的方法
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.debug("wang", "==滑动模式===" + scrollState);
		this.scrollState = scrollState;
		// A scroll-state change while at either edge releases interception to the parent.
		if (isChecked() || isAtBottom()) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * Only onScroll writes these. Before the first onScroll they are all 0.
	 */
	private int firstVisibleItem, visibleItemCount, totalItemCount;

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		LogUtil.error("wang", "==滑动===" + firstVisibleItem + "||" + visibleItemCount + "||" + totalItemCount);
	}

	public boolean isAtBottom() {
		// Example: first 6, visible 4, total 10 gives 10 == 10, so the last item is on screen; its
		// bottom must also equal the measured height exactly.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			final View lastChildView = getChildAt(getChildCount() - 1);
			if (lastChildView != null && getMeasuredHeight() == lastChildView.getBottom()) {
				LogUtil.error("wang", "到底部了");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isChecked() {
		int firstVisibleItem = this.firstVisibleItem;
		// Reports the top edge: adapter position 0 is first, and its child's top lies between
		// dipToPx(0) and dipToPx(9) inclusive. A true result also clears needIntercept.
		if (firstVisibleItem == 0) {
			final View firstChildView = this.getChildAt(firstVisibleItem);
			LogUtil.debug("wang", "====" + firstChildView + "||");
			if (firstChildView != null) {
				LogUtil.debug("wang", "====" + firstChildView.getTop() + "::" + AppUtils.pxToDip(context, firstChildView.getTop()));
				if (firstChildView.getTop() >= AppUtils.dipToPx(context, 0) && firstChildView.getTop() <= AppUtils.dipToPx(context, 9)) {
					LogUtil.debug("wang", "到顶部了");
					needIntercept = false;
					return true;
				}
			}
		}
		return false;
	}

}
