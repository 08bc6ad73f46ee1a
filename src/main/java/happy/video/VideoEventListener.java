package happy.video;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Callbacks for video channel events; values are passed through from the RTC engine.
 */
public interface VideoEventListener {
    void onConnectionChanged(int state, int reason);

    void onVideoSizeChanged(int uid, int width, int height, int rotation);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onJoinChannel(String channelName);

    void onUserJoined(String channelName, int uid, int elapsed);

    void onUserMuted(String channelName, int muted);

    void onNetworkQuality(int txQuality, int rxQuality);

    void onError(int err);
}
