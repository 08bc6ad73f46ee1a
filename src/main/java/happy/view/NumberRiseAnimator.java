package happy.view;

/**
 * 数字文本控件动画接口
 */
public interface NumberRiseAnimator {

    void start();

    /**
     * 设置数字范围
     *
     * @param from 开始
     * @param end  结束
     */
    void setRange(float from, float end);

    /**
     * Sets the value of one digit, with i as its index.
     */
    void setDigitValue(int i, float value);

    void stop();

    void setDuration(long duration);

    /**
     * Registers a callback for when the animation ends.
     */
    void setOnEndListener(RiseNumberTextView.AnimationEndListener l);
}
