/*
 * Holds the current channel name and a list of listeners, and provides an engine event handler.
 * That handler forwards each of its six callbacks to every registered VideoEventListener in the
 * order they were added.
 */
package happy.video;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the RTC engine's events of the current channel on to the registered listeners
 * (MicAudioFragment, PKVideoFragment, ChatPushFragment, BaseVideoAgoraFragment), each under the
 * engine's own name.
 */
public class StreamSession {

    /**
     * Copy-on-write lets the engine's callback thread iterate over the list while listeners are
     * added or removed elsewhere; each loop sees a snapshot.
     */
    private final List<VideoEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Package-private; RtcWorkerThread writes it on its own thread when joining and leaving.
     */
    String channelName;

    public void addEventListener(VideoEventListener listener) {
        // A listener that is already registered is not added again, so it receives each event only
        // once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeEventListener(VideoEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * RtcWorkerThread passes this handler to RtcEngine.create, so these methods run on whatever
     * thread the engine calls back on.
     */
    final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (VideoEventListener l : listeners) l.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (VideoEventListener l : listeners) l.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (VideoEventListener l : listeners) l.onUserOffline(uid, reason);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (VideoEventListener l : listeners) l.onLeaveChannel(stats);
        }

        @Override
        public void onStreamPublished(String url, int error) {
            for (VideoEventListener l : listeners) l.onStreamPublished(url, error);
        }

        @Override
        public void onError(int err) {
            for (VideoEventListener l : listeners) l.onError(err);
        }
    };
}
