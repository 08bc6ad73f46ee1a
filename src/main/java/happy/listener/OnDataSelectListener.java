package happy.listener;

public interface OnDataSelectListener {
    /**
     * 选择数据
     * @param data
     */
    void onSelect(Object data);
}
