/*
 * Draws text with an outline by keeping a second TextView, built from the same attributes, whose
 * paint strokes the glyphs 4 px wide in white. Layout params, measure and layout calls are
 * mirrored to it. It is painted before the normal text so the fill sits on top of the stroke.
 */
package happy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

public class StrokeTextView extends TextView {

    private TextView strokeTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeTextView = new TextView(context);
        setupStrokePaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeTextView = new TextView(context, attrs);
        setupStrokePaint();

    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeTextView = new TextView(context, attrs, defStyle);
        setupStrokePaint();
    }

    public void setupStrokePaint() {
        TextPaint strokePaint = strokeTextView.getPaint();
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeTextView.setTextColor(getResources().getColor(R.color.white));
        // Gravity is copied at this call, so later gravity changes on this view aren't passed on.
        strokeTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence stroke = strokeTextView.getText();
        // The text is copied at measure time, so the outline follows setText without overriding
        // it.
        if (stroke == null || !stroke.equals(getText())) {
            strokeTextView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the fill from super over it.
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
