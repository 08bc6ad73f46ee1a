package happy.view;

/**
 * 滚轮视图当前选中状态变更时的接口
 *
 */
public interface OnWheelSelectListener {

    /**
     * 系更改回调方法
     *
     * @param wheel 滚轮视图
     * @param selected 新的位置下标
     */
    void onSelected(WheelView wheel, int selected);
}
