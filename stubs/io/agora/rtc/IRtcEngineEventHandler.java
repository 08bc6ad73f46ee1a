// Stand-in for the agora RTC SDK's IRtcEngineEventHandler (io.agora.rtc; the served AAR's engine is native and cannot
// load here): engine callbacks, all empty by default, and the call statistics they carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
        public int totalDuration, txBytes, rxBytes, txKBitRate, rxKBitRate, users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onError(int err) {
    }
}
