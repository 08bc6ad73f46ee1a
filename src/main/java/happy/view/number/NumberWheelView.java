/*
 * Shows a non-negative integer as a row of one-digit wheels, one per decimal digit, and rolls them
 * to new values. setNum records the previous value, then updateDigits adds or drops leading wheels
 * to match the digit count and sets each wheel's digit; newly added leading wheels get their
 * digits from the layout listener once they are laid out. After the update, either a 500 ms delay
 * or a scale bounce ends by calling the finish listener.
 */
package happy.view.number;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

//垂直翻滚的滚轮
public class NumberWheelView extends LinearLayout {

    /**
     * -1 means no number yet; it becomes previousNum on the first setNum, which makes updateDigits
     * treat every digit as new.
     */
    private int num = -1;
    private int previousNum;
    private boolean animating;
    /**
     * Number of digits gained by the last updateDigits, negative when digits were lost; only a
     * positive value lets the layout listener act.
     */
    private int extraDigits;
    private OnAnimationFinishListener animationListener;
    private LinearLayout.LayoutParams itemParams;
    private Context context;
    //滚轮集合
    private List<WheelView> wheelViews = new ArrayList<>();
    
    public NumberWheelView(Context context) {
        this(context, null);
    }

    public NumberWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NumberWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemParams = new LayoutParams(dpToPx(16), ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(HORIZONTAL);
        //监听View的位置变化
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int childCount = getChildCount();
                String numLen = String.valueOf(num);
                //数字长度
                int len = numLen.length();
                // Acts only when the last update added leading wheels and all of them are
                // attached; e.g. going from 95 to 120 leaves extraDigits at 1 and three children,
                // so wheel 0 is set to 1 here.
                if (extraDigits > 0 && extraDigits <= len && childCount == len) {
                    for (int i = 0; i < extraDigits; i++) {
                        if (i < len) {
                            //当前滚轮
                            WheelView wheel = (WheelView) getChildAt(i);
                            int curDigit = Integer.valueOf(String.valueOf(num).substring(i, i + 1));//当前数字
                            wheel.setCurrentItem(curDigit, animating, false);
                        }
                    }
                }
            }
        });
    }


    public void setNum(int number, boolean needAni) {
        previousNum = num;
        num = number;
        // Without animation the wheels are set directly and the listener is told at once.
        if (!needAni) { //不需要播放动画
            animating = false;
            setVisibility(VISIBLE);
            updateDigits(num, previousNum, false);
            notifyAnimationFinished();
            return;
        }
        if (getVisibility() == VISIBLE) {
            // A visible view rolls only when the value rises by more than 9, e.g. 5 to 20 rolls
            // while 5 to 8 bounces; a hidden view becomes visible and rolls for any value above 9.
            animating = (num - previousNum) > 9;
        } else {
            setVisibility(VISIBLE);
            animating = num > 9;
        }
        updateDigits(num, previousNum, animating);
        if (animating) {
            // The listener fires 500 ms after the roll starts, independent of when the wheels
            // stop.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyAnimationFinished();
                }
            }, 500L);
        } else {
            playBounceAnimation();
        }
    }

    private void notifyAnimationFinished() {
        if (animationListener != null) {
            animationListener.onAnimationFinished();
        }
    }

    private void updateDigits(int num, int previousNum, boolean animating) {
        synchronized (this) {
            // Negative numbers are ignored, leaving the wheels as they were.
            if (num < 0) {
                return;
            }
            String nums = String.valueOf(num);
            String prvs = String.valueOf(previousNum);
            int digits = nums.length();
            // The initial -1 counts as zero digits, so the first number takes the growth branch
            // and creates all its wheels.
            int prevDigits = previousNum == -1 ? 0 : prvs.length();
            int k = findChangedDigitIndex(num, previousNum);
            if (digits == prevDigits) {
                int size = wheelViews.size();
                for (int i = 0; i < size; i++) {
                    if (i < digits) {
                        WheelView wheel = wheelViews.get(i);
                        int digit = Integer.valueOf(nums.substring(i, i + 1));
                        
                        // Example: 123 to 153 gives k of 2, so the flag is true for wheels 1 and 2
                        // (size minus i of 2 and 1) and false for wheel 0.
                        wheel.setCurrentItem(digit, animating, (size - i) <= k);
                    }
                }
            } else if (digits > prevDigits) {
                extraDigits = digits - prevDigits;
                // New wheels go in at the front because the added digits are the leading ones; the
                // existing wheels keep their order behind them.
                for (int i = 0; i < extraDigits; i++) {
                    if (wheelViews.size() <= digits) {
                        wheelViews.add(i, createWheel());
                        addView(wheelViews.get(i), i);
                    }
                }
                int size = wheelViews.size();
                for (int i = 0; i < size; i++) {
                    // Only the wheels that already existed are set here; the new leading ones are
                    // left to the layout listener.
                    if (i >= extraDigits && i < digits) {
                        WheelView wheel = wheelViews.get(i);
                        int digit = Integer.valueOf(nums.substring(i, i + 1));
                        wheel.setCurrentItem(digit, animating, (size - i) < k);
                    }
                }
            } else {
                extraDigits = digits - prevDigits;
                // Drops leading wheels so the remaining ones line up with the shorter number.
                for (int i = 0; i < -extraDigits; i++) {
                    removeViewAt(0);
                    wheelViews.remove(0);
                }
                for (int j = 0; j < wheelViews.size(); j++) {
                    if (j < digits) {
                        WheelView wheel = wheelViews.get(j);
                        int digit = Integer.valueOf(nums.substring(j, j + 1));
                        wheel.setCurrentItem(digit, this.animating, true);
                    }
                }
            }
        }
    }

    /**
     * Returns how many digits there are from the leftmost position whose digit grew to the end, or
     * -1 when the number fell, stayed the same or is negative. Examples: 123 to 153 gives 2; 95 to
     * 120 gives the new length 3; -1 to 7 gives 1.
     */
    private int findChangedDigitIndex(int newNum, int prevNum) {
        if (newNum < 0 || newNum < prevNum) {
            return -1;
        } else {
            String newNum2 = String.valueOf(newNum);
            String prevNum2 = String.valueOf(prevNum);
            int newNumDigits = newNum2.length();
            int prevNumDigits = prevNum2.length();
            if (prevNum < 0) {
                return newNumDigits;
            }

            if (newNumDigits == prevNumDigits) {
                int i = 0;
                while (i < newNumDigits) {
                    int newDigit = Integer.valueOf(newNum2.substring(i, i + 1));
                    int prevDigit = Integer.valueOf(prevNum2.substring(i, i + 1));
                    if (newDigit > prevDigit) {
                        return newNumDigits - i;
                    }
                    i++;
                }

                return -1;
            } else if (newNumDigits > prevNumDigits) {
                return newNumDigits;
            } else {
                return -1;
            }
        }
    }

    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 16 dp at density 1.5 is 24.5 before
        // truncation, so 24 px.
        return (int) (dp * scale + 0.5f);
    }

    private void playBounceAnimation() {
        // Both axes scale from 1.5 down to 0.8 and back to 1.0 together over 5000 ms, and the
        // listener is told only when the set ends.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.5F, 0.8F, 1.0F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.5F, 0.8F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.setDuration(5000L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyAnimationFinished();
            }
        });
        set.start();
    }

    //创建滚轮
    private WheelView createWheel() {
        WheelView wheel = new WheelView(context);
        // Every wheel shares this one 16 dp wide params object.
        wheel.setLayoutParams(itemParams);
        NumericWheelAdapter adapter = new NumericWheelAdapter(0, 9);
        adapter.setContext(context);
        // Each wheel cycles through digits 0 to 9 and shows one at a time.
        wheel.setAdapter(adapter).setCyclic(true).setVisibleItems(1).setInterpolator(new AccelerateDecelerateInterpolator()).setEnabled(false);
        return wheel;
    }

    //设置可见性
    @Override
    public void setVisibility(int visibility) {
        // Hiding moves every wheel to item 0, and the next animated setNum then uses the above-9
        // rule because the view was not visible.
        if (visibility != VISIBLE) {
            for (WheelView wheel : wheelViews) {
                wheel.setCurrentItem(0);
            }
        }
        super.setVisibility(visibility);
    }


    public void setOnAnimatorListener(OnAnimationFinishListener animationFinishListener) {
        this.animationListener = animationFinishListener;
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinished();
    }

}
