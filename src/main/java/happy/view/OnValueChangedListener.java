/*
 * Callback that receives an integer value before and after it changes.
 */
package happy.view;

public interface OnValueChangedListener {
    /**
     * 数据变化监听接口
     */
    abstract void onValueChanged(int oldValue, int newValue);
}
