// Stand-in for the agora RTC SDK's RtcEngine (io.agora.rtc; the served AAR's engine is native code that cannot load
// here). A channel service inside this JVM: joining reports connecting, then connected, onJoinChannelSuccess with the
// channel and uid (uid 0 gets one assigned), and onUserJoined for each user already there; the others in the channel
// get onUserJoined for the newcomer. Leaving reports onLeaveChannel and gives the others onUserOffline. An empty
// channel is refused (-2); a publish URL is refused when empty and reported by onStreamPublished once in a channel.
// Nothing is captured, sent or drawn.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    /** the channels of this JVM: channel name to the engines in it */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int lastAssignedUid = 1000000000;
    private static final int ERR_INVALID_ARGUMENT = 2, ERR_NOT_READY = 3, ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int REASON_CONNECTING = 0, REASON_JOIN_SUCCESS = 1, REASON_LEAVE_CHANNEL = 5;
    private static final int USER_OFFLINE_QUIT = 0;

    private final IRtcEngineEventHandler handler;
    private int connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    /**
     * Does nothing in this stub, whereas the SDK's destroy releases the engine and its resources;
     * engines made by create stay usable.
     */
    public static synchronized void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Callbacks fire synchronously on the caller's thread before this returns, unlike the SDK,
     * which reports join events asynchronously from its own thread.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return -ERR_INVALID_ARGUMENT;
        List<RtcEngine> others;
        synchronized (channels) {
            if (channel != null) return -ERR_JOIN_CHANNEL_REJECTED;
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) channels.put(channelName, members = new ArrayList<>());
            others = new ArrayList<>(members);
            if (uid == 0) uid = ++lastAssignedUid;
            channel = channelName;
            this.uid = uid;
            joinedAt = System.currentTimeMillis();
            members.add(this);
        }
        connectionState = Constants.CONNECTION_STATE_CONNECTING;
        if (handler != null) handler.onConnectionStateChanged(connectionState, REASON_CONNECTING);
        connectionState = Constants.CONNECTION_STATE_CONNECTED;
        if (handler != null) {
            handler.onConnectionStateChanged(connectionState, REASON_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        for (RtcEngine other : others) {
            if (handler != null) handler.onUserJoined(other.uid, elapsed());
            if (other.handler != null) other.handler.onUserJoined(uid, other.elapsed());
        }
        return 0;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (channels) {
            if (channel == null) return 0;
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) channels.remove(channel);
            others = new ArrayList<>(members);
            stats.totalDuration = elapsed() / 1000;
            stats.users = members.size() + 1;
            channel = null;
        }
        connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
        if (handler != null) {
            handler.onConnectionStateChanged(connectionState, REASON_LEAVE_CHANNEL);
            handler.onLeaveChannel(stats);
        }
        for (RtcEngine other : others) {
            if (other.handler != null) other.handler.onUserOffline(uid, USER_OFFLINE_QUIT);
        }
        return 0;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * From here to setLiveTranscoding each setter only returns 0 and changes nothing, whereas the
     * SDK applies the role, video, preview, camera, audio and transcoding settings.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        return 0;
    }

    public int setLocalVideoRenderer(IVideoSink render) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    /**
     * Reports success at once with nothing pushed, whereas the SDK calls onStreamPublished only
     * after it has tried to push to the CDN.
     */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) return -ERR_INVALID_ARGUMENT;
        if (channel == null) return -ERR_NOT_READY;
        if (handler != null) handler.onStreamPublished(url, 0);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return 0;
    }
}
