package happy.util;

/**
 * 首次退出直播间推荐弹窗的回调
 */
public interface FirstExitListener {

    /** 取消观看 / 关闭 */
    void onClose();

    /** 选中了推荐列表中的主播 */
    void onRoomSelected(int roomId, int fromRoomId);
}
