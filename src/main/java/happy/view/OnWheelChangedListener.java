package happy.view;

/**
 * 滚轮视图滚动时的监听器
 *
 */
public interface OnWheelChangedListener {

    /**
     * 系更改回调方法
     *
     * @param wheel 滚轮视图
     * @param oldPosition 旧的位置下标
     * @param newPosition 新的位置下标
     */
    void onChanged(WheelView wheel, int oldPosition, int newPosition);
}
