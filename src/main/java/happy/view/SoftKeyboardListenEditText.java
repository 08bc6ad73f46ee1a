/*
 * An EditText that reports soft keyboard show and hide events to a KeyboardListener. It infers the
 * keyboard state from where the field sits on screen during global layout passes. It also reports
 * a hide when Back is pressed while the input method is up. onGlobalLayout only runs once a caller
 * registers this view with a ViewTreeObserver.
 */
package happy.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

public class SoftKeyboardListenEditText extends AppCompatEditText
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private KeyboardListener keyboardListener;
    private boolean isKeyboardShown;

    /**
     * Read once in the constructor from the display metrics, in pixels.
     */
    private float screenHeight;

    public SoftKeyboardListenEditText(Context context) {
        this(context, null);
    }

    public SoftKeyboardListenEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardListenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readScreenHeight();
    }

    private void readScreenHeight() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
            super.onKeyPreIme(keyCode, event);
            // Returning false after notifying lets the Back event continue to the input method,
            // which then closes the keyboard itself.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        if (keyboardListener == null) return;
        // The field's visible top is compared with two thirds of the screen height. On a 1920
        // pixel screen the line is 1280: a top of 900 counts as shown, a top of 1500 as hidden,
        // and exactly 1280 changes nothing. isKeyboardShown makes each transition report only
        // once.
        if (isKeyboardShown && (rect.top > screenHeight * 2 / 3)) {
            //当前显示状态 且输入框在屏幕下方
            isKeyboardShown = false;
            keyboardListener.onKeyboardHidden();
        } else if (!isKeyboardShown && (rect.top < screenHeight * 2 / 3)) {
            isKeyboardShown = true;
            keyboardListener.onKeyboardShown();
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
