package happy.ui.activityRoom;

import happy.entity.ActivityRoomInfo;

/**
 * A video view of the activity room that shows the invited dancer joining and leaving.
 */
public interface ActivityRoomViewIterface {
    void danceJoin(ActivityRoomInfo roomInfo);

    void danceLeave(int removeUserId);
}
