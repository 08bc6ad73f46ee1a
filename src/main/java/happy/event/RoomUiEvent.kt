package happy.event

/**
 * The second argument to Packet (extra) is always -1 for room UI events.
 */
class RoomUiEvent(action: Int, vararg params: Any?) : Packet(action, -1, *params) {

    companion object {
        /**
         * 显示个人信息弹框
         */
        const val ACTION_SHOW_PERSION_DIALOG = 1
    }
}
