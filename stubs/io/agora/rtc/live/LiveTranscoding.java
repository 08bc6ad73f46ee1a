// Stand-in for the agora RTC SDK's LiveTranscoding (io.agora.rtc.live; engine not on the build): the layout and
// encoding of the composited stream pushed to a CDN.
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {
    public enum AudioSampleRateType {TYPE_32000, TYPE_44100, TYPE_48000}

    public static class TranscodingUser {
        public int uid, x, y, width, height, zOrder, audioChannel;
    }

    public int width = 360, height = 640, videoBitrate = 400, videoFramerate = 15;
    public boolean lowLatency;
    public AudioSampleRateType audioSampleRate = AudioSampleRateType.TYPE_44100;
    public int audioChannels = 1, audioBitrate = 48;
    private int backgroundColor;
    private final ArrayList<TranscodingUser> users = new ArrayList<>();

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users.clear();
        if (users != null) this.users.addAll(users);
    }

    public int addUser(TranscodingUser user) {
        if (user == null || user.uid == 0) return -2;
        removeUser(user.uid);
        users.add(user);
        return 0;
    }

    public int removeUser(int uid) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).uid == uid) users.remove(i);
        }
        return 0;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
