package happy.video;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the RTC engine's events of the current channel on to the registered listeners.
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
            for (VideoEventListener l : listeners) l.onJoinChannel(channel);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (VideoEventListener l : listeners) l.onUserJoined(channelName, uid, elapsed);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            for (VideoEventListener l : listeners) l.onConnectionChanged(state, reason);
        }

        @Override
        public void onError(int err) {
            for (VideoEventListener l : listeners) l.onError(err);
        }
    };
}
