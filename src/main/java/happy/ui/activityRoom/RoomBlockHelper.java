package happy.ui.activityRoom;

import android.content.res.Resources;

import happy.entity.ActivityRoomInfo;

import io.agora.rtc.live.LiveTranscoding;

/**
 * Holds the current activity room (host and invited dancer), decides which chat lines belong to
 * it, and gives the sizes of the small video boxes and the transcoding tiles.
 */
public class RoomBlockHelper {

    public static final RoomBlockHelper instance = new RoomBlockHelper();

    public static ActivityRoomInfo roomInfo;

    public static void setRoomInfo(ActivityRoomInfo info) {
        roomInfo = info;
    }

    public ActivityRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ActivityRoomInfo getCurrentRoom() {
        return roomInfo;
    }

    public ActivityRoomInfo getRoomData() {
        return roomInfo;
    }

    /**
     * With the block filter on, lines from or to the activity room's host or invited user are
     * shown as they come; all others (every line in a normal room) go through the filter.
     */
    public boolean isAllowed(int fromUser, int toUser) {
        return Companion.isRelevant(fromUser, toUser);
    }

    private static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** width of the small 9:16 box, a fifth of the screen */
    public static int getSubViewWidth() {
        return screenWidth() / 5;
    }

    public static int getSubViewTopMargin() {
        return dp(80);
    }

    public static int getSubViewRightMargin() {
        return dp(10);
    }

    public static int getNoDanceWidth() {
        return getSubViewWidth();
    }

    public static int getTopMargin() {
        return getSubViewTopMargin();
    }

    public static int getRightMargin() {
        return getSubViewRightMargin();
    }

    /**
     * Tile of a 720x640 side-by-side canvas: the host on the left half, the other user on the
     * right half.
     */
    public static LiveTranscoding.TranscodingUser getTranscodingUser(int userId, boolean isHost) {
        return updateTranscodingUser(new LiveTranscoding.TranscodingUser(), userId, isHost);
    }

    public static LiveTranscoding.TranscodingUser updateTranscodingUser(LiveTranscoding.TranscodingUser user,
                                                                        int userId, boolean isHost) {
        user.uid = userId;
        user.x = isHost ? 0 : 360;
        user.y = 0;
        user.width = 360;
        user.height = 640;
        user.zOrder = 1;
        user.audioChannel = 0;
        return user;
    }

    public static final class Companion {

        /** true when the line is from or to the room's host or invited user */
        public static boolean isRelevant(int fromUser, int toUser) {
            ActivityRoomInfo info = roomInfo;
            if (info == null) return false;
            return fromUser == info.getHostIdx() || toUser == info.getHostIdx()
                    || (info.getInvateShowID() != 0 && (fromUser == info.getInvateShowID() || toUser == info.getInvateShowID()));
        }
    }
}
