package happy.listener;

public interface BooleanCheckListener {
    /**
     * 查询是否已选择
     * @return
     */
    boolean isChecked();

    /**
     * 查询是否启用
     * @return
     */
    boolean isEnabled();
}
