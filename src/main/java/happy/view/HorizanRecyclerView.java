/*
 * A RecyclerView that decides during each gesture whether its parent may intercept. A down blocks
 * the parent, and each move hands the gesture to the parent only when the drag from the down point
 * is mostly vertical.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HorizanRecyclerView extends RecyclerView {

	private float lastX;
	private float lastY;
	private int touchSlop;

	public HorizanRecyclerView(Context context) {
		this(context, null);
	}

	public HorizanRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down position is recorded only here, so every move is measured against it.
			lastX = e.getX();
			lastY = e.getY();
			this.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = e.getX();
			float currentY = e.getY();
			// A mostly vertical drag lets the parent intercept; any other drag
			// keeps the parent from intercepting.
			if (Math.abs(currentY - lastY) > touchSlop && Math.abs(currentX - lastX) < touchSlop * 2) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.onTouchEvent(e);
	}

	private int spareInt1, spareInt2, spareInt3;
}
