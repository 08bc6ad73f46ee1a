package happy.view;

/**
 * 滚轮视图滚动状态的监听器
 *
 */
public interface OnWheelScrollStateListener {

    /**
     * Callback method to be invoked when scrolling state changed
     * @param wheel 滚轮视图
     */
    void onScrollStart(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling state changed
     * @param wheel 滚轮视图
     */
    void onScrollEnd(WheelView wheel);
}
