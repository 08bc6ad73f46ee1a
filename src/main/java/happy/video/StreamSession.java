package happy.video;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the RTC engine's events of the current channel on to the registered listeners. The
 * listeners (MicAudioFragment, PKVideoFragment, ChatPushFragment, BaseVideoAgoraFragment) take
 * each event under another VideoEventListener name, as their log texts tell: join success comes
 * as onUserJoined(channel, uid, elapsed), a remote user joining as onConnectionChanged(uid,
 * elapsed), a remote user leaving as onNetworkQuality(uid, reason), leaving as onRtcStats and a
 * published stream as onUserMuted(url, error).
 */
public class StreamSession {

    private final List<VideoEventListener> listeners = new CopyOnWriteArrayList<>();
    String channelName;

    public void addEventListener(VideoEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeEventListener(VideoEventListener listener) {
        listeners.remove(listener);
    }

    final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (VideoEventListener l : listeners) l.onUserJoined(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (VideoEventListener l : listeners) l.onConnectionChanged(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (VideoEventListener l : listeners) l.onNetworkQuality(uid, reason);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (VideoEventListener l : listeners) l.onRtcStats(stats);
        }

        @Override
        public void onStreamPublished(String url, int error) {
            for (VideoEventListener l : listeners) l.onUserMuted(url, error);
        }

        @Override
        public void onError(int err) {
            for (VideoEventListener l : listeners) l.onError(err);
        }
    };
}
