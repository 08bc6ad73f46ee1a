/*
 * Declares callbacks for video channel events: user join and offline, video size change, stream
 * publish and unpublish, channel join and leave, and error codes.
 */
package happy.video;

import io.agora.rtc.IRtcEngineEventHandler;

public interface VideoEventListener {
    void onUserJoined(int uid, int elapsed);

    void onVideoSizeChanged(int uid, int width, int height, int rotation);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onStreamUnpublished(String url);

    void onJoinChannelSuccess(String channelName, int uid, int elapsed);

    void onStreamPublished(String url, int error);

    void onUserOffline(int uid, int reason);

    void onError(int err);
}
