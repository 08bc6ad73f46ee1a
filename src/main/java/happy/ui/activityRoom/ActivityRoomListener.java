package happy.ui.activityRoom;

import happy.entity.ActivityRoomInfo;

/**
 * Told by the activity room controller about the show mode and the invited dancer.
 */
public interface ActivityRoomListener {
    default void changeShowType(int showType) {
    }

    void onRoomInfoChanged(ActivityRoomInfo info);

    default void removeUserId(int userId) {
    }

    default void onStreamUserChanged(int userId) {
    }
}
