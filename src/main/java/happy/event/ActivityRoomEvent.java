package happy.event;

/**
 * Activity-room (dance/show) event posted from the room handler to ActivityRoomController.
 */
public class ActivityRoomEvent {
    public int code;
    public Object[] args;

    public ActivityRoomEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
