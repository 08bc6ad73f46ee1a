/*
 * Lets an editable text view with clickable spans report a touch as consumed only when it lands on
 * a link. The view clears touchConsumed and lets super run its movement method. While
 * fixTouchConsume is set, it returns that flag instead of super's result. LinkTouchMovementMethod
 * sets the flag when it handles a link, so other touches go on to the parent.
 */
package happy.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewFixTouchConsume extends EditText {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When false, onTouchEvent returns the superclass result unchanged.
     */
    boolean fixTouchConsume = true;
    boolean touchConsumed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so the flag reflects only this event.
        touchConsumed = false;
        boolean consume = super.onTouchEvent(event);
        if (fixTouchConsume)
            consume = touchConsumed;
        return consume;
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * One lazily created instance, so the recorded down position is shared by every widget
         * that uses it.
         */
        static LinkTouchMovementMethod instance;
        private int upX;
        private int upY;
        private int downX;
        private int downY;

        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll; a touch at y 50 with top padding 10 and scroll 30 looks up the line at y
                // 70.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans covering the character offset under the finger; only the first is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        // 抬起点离按下点不超过10像素才算点击
                        if (Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10) {
                            links[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]));
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).touchConsumed = true;
                    }
                    // 落在链接上的触摸由这里消费
                    return true;
                } else {
                    // Touches off any link clear the highlight, and the event then goes to
                    // Touch.onTouchEvent; move events skip the link check entirely.
                    Selection.removeSelection(buffer);
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

}
