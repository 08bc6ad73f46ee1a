/*
 * Draws the inherited progress as a ring: the full circle in the unreached colour, then an arc
 * from the top, clockwise, in the reached colour. The progress value with a percent sign goes in
 * the centre. The paint, colours, bar heights and text flag all come from the parent class.
 */
package happy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Round version of HorizontalProgressBarWithNumber: the unreached ring, the reached arc from the
 * top clockwise, and the percent in the middle.
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

	private final RectF arcRect = new RectF();

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is measured square, using the smaller of the two default sizes, so the ring is
		// a circle and not an oval.
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float stroke = Math.max(reachedBarHeight, unreachedBarHeight);
		// The ring is inset by half the wider stroke so neither stroke is clipped at the padding
		// edge.
		arcRect.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
				getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(unreachedColor);
		paint.setStrokeWidth(unreachedBarHeight);
		canvas.drawArc(arcRect, 0, 360, false, paint);
		paint.setColor(reachedColor);
		paint.setStrokeWidth(reachedBarHeight);
		// The sweep is progress/max of 360 degrees, starting at -90 (the top). For example, 25 of
		// 100 sweeps 90 degrees. The text shows the raw progress, so it reads as a percentage only
		// when max is 100.
		canvas.drawArc(arcRect, -90, getProgress() * 360f / getMax(), false, paint);
		if (isTextVisible) {
			String text = getProgress() + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			// ascent is negative, so subtracting descent and ascent and halving puts the text's
			// visual centre on the view's centre.
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
					(getHeight() - paint.descent() - paint.ascent()) / 2, paint);
		}
	}
}
