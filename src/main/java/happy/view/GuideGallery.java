/*
 * Makes a Gallery advance by itself. Each constructor starts a thread that schedules a TimerTask
 * every intervalMs, first after the same delay. The task posts message 1 to a Handler, which moves
 * one item right or jumps back to item 0 from the last item. A fling becomes a single key step, so
 * one fling moves exactly one item. stop() cancels the task and the timer, and a cancelled Timer
 * cannot be scheduled again, so auto-scroll stays off for this instance.
 */
package happy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时自动滚动的Gallery
 */
public class GuideGallery extends Gallery {

	private int intervalMs = 4000; // 间隔时间
	private final Timer timer = new Timer();// 计时器
	private TimerTask timerTask = null;// 定时任务

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scrollThread.start();
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollThread.start();
	}

	public GuideGallery(Context context) {
		super(context);
		scrollThread.start();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		if (isMovingRight(e1, e2)) {
			// 向右移动
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			// 向左移动
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A directional key press replaces the Gallery's own fling, which limits each fling to one
		// item.
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * 定时任务
	 */
	private Thread scrollThread = new Thread() {
		public void run() {

			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer thread only posts a message. The selection change runs in
					// handleMessage, on the Looper of the thread that built the view.
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(timerTask, intervalMs, intervalMs);
		}

	};

	/**
	 * 处理定时滚动消息
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// At the last item the gallery goes back to the first item.
				if (getSelectedItemPosition() >= getCount() - 1) {
					setSelection(0);// 回到第一项
				} else {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);// 自动向右滚动
				}
			}
		}
	};

	/**
	 * 停止定时任务
	 */
	public void stop() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (scrollThread != null) {
			scrollThread = null;
		}
	}

}
