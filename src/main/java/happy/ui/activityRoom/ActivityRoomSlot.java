/*
 * Holds one slot's head view, container and transcoding user, chained to the following slot
 * through next.
 */
package happy.ui.activityRoom;

import android.view.ViewGroup;

import happy.view.ActivityRoomHead;

import io.agora.rtc.live.LiveTranscoding;

@Deprecated
class ActivityRoomSlot {
    public ActivityRoomHead head;
    public ViewGroup container;
    public LiveTranscoding.TranscodingUser transcodingUser;
    public ActivityRoomSlot next;
}
