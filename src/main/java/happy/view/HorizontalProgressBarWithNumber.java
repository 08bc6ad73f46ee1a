/*
 * Draws a horizontal progress bar as a reached line, the progress number followed by "%", and an
 * unreached line. Field defaults come from the constants, readAttributes overrides them from XML,
 * and then the paint gets the final text size and color. onMeasure keeps the given width, derives
 * the height from the text and bar sizes, and stores the inner width that onDraw uses. onDraw puts
 * the label at the progress position, pulls it left if it would overflow, and draws the lines on
 * either side with a textOffset gap.
 */
package happy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalveren.hz.happy88.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

	// 默认值
	private static final int DEFAULT_TEXT_SIZE = 10;// sp
	private static final int DEFAULT_TEXT_COLOR = 0XFFFC00D1;
	private static final int DEFAULT_UNREACHED_COLOR = 0xFFD3D6DA;
	private static final int DEFAULT_REACHED_HEIGHT = 2;// dp
	private static final int DEFAULT_UNREACHED_HEIGHT = 2;// dp
	private static final int DEFAULT_TEXT_OFFSET = 10;// dp

	/**
	 * painter of all drawing things
	 */
	protected Paint paint = new Paint();
	/**
	 * color of progress number
	 */
	protected int textColor = DEFAULT_TEXT_COLOR;

	/**
	 * size of text (sp)
	 */
	protected int textSize = spToPx(DEFAULT_TEXT_SIZE);


	/**
	 * left right padding of progress number
	 */
	protected int textOffset = dpToPx(DEFAULT_TEXT_OFFSET);

	/**
	 * height of reached progress bar
	 */
	protected int reachedBarHeight = dpToPx(DEFAULT_REACHED_HEIGHT);

	/**
	 * color of reached bar
	 */
	protected int reachedColor = DEFAULT_TEXT_COLOR;

	/**
	 * color of unreached bar
	 */
	protected int unreachedColor = DEFAULT_UNREACHED_COLOR;

	/**
	 * height of unreached progress bar
	 */
	protected int unreachedBarHeight = dpToPx(DEFAULT_UNREACHED_HEIGHT);

	/**
	 * view width except padding
	 */
	protected int drawWidth;


	protected static final int DEFAULT_VALUE = 0;


	/**
	 * whether progress number is visible
	 */
	protected boolean isTextVisible = true;

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must come before the paint setup so any XML text size and color reach the paint.
		readAttributes(attrs);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec's size is used whatever its mode, so WRAP_CONTENT widths take the full size
		// offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);

		// onDraw depends on this value, so it stays 0 until the first measure.
		drawWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
	}

	/**
	 * determine the height of this view
	 *
	 * @param measureSpec
	 * @return the true height
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = size;
		// Example: text height 14, bars 2 and 2, padding 4 and 4 give 4 + 4 + max(2, 14) = 22;
		// under AT_MOST 20 the result is 20.
		if (mode != MeasureSpec.EXACTLY) {
			float textHeight = (paint.descent() - paint.ascent());
			result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));

			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	/**
	 * get the styled attributes
	 *
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
		textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
		// If no reached color is set, it falls back to the resolved text color, not to the default
		// constant.
		reachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
		unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_UNREACHED_COLOR);
		reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
		unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);

		textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
		// Any non-zero visibility value hides the number.
		int textVisible = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, DEFAULT_VALUE);
		if (textVisible != DEFAULT_VALUE) {
			isTextVisible = false;
		}
		typedArray.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// Moves the origin to the left padding and the vertical center, so every line is drawn at
		// y=0.
		canvas.translate(getPaddingLeft(), getHeight() / 2);
		boolean noNeedUnR = false;
		// Example: progress 40, max 100, drawWidth 500 give ratio 0.4 and a label at x=200.
		float radio = getProgress() * 1.0f / getMax();
		float progressPosX = (int) (drawWidth * radio);
		String text = getProgress() + "%";
		float textWidth = paint.measureText(text);
		// Half of descent plus ascent; drawing at the negative of it centers the text vertically
		// on the line.
		float textHeight = (paint.descent() + paint.ascent()) / 2;
		// Example: progress 100, drawWidth 500, text width 30 give 500 + 30 > 500, so the label
		// moves to x=470 and the unreached line is skipped.
		if (progressPosX + textWidth > drawWidth) {
			progressPosX = drawWidth - textWidth;
			noNeedUnR = true;
		}
		// textOffset / 2 is integer division. With textOffset 20, the reached line ends 10 px
		// before the label; at zero progress endX is not positive, so no reached line is drawn.
		float endX = progressPosX - textOffset / 2;
		if (endX > 0) {
			paint.setColor(reachedColor);
			paint.setStrokeWidth(reachedBarHeight);
			canvas.drawLine(0, 0, endX, 0, paint);
		}
		if (isTextVisible) {
			paint.setColor(textColor);
			canvas.drawText(text, progressPosX, -textHeight, paint);
		}
		if (!noNeedUnR) {
			// The unreached line starts half the offset past the label's right edge.
			float start = progressPosX + textOffset / 2 + textWidth;
			paint.setColor(unreachedColor);
			paint.setStrokeWidth(unreachedBarHeight);
			canvas.drawLine(start, 0, drawWidth, 0, paint);
		}
		canvas.restore();
	}

	protected int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	protected int spToPx(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

}
