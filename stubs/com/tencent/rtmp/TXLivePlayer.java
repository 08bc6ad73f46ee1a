// Stand-in for Tencent LiteAV's TXLivePlayer (not served; its decoder and renderer are native). Renders nothing, but
// reports for the stream it is given what the player reports when a stream starts: loading (2007), resolution
// (2009), first I-frame (2003), play begin (2004); an empty URL or a negative type is refused (-1) with no events.
// Snapshots are null because nothing has been rendered.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    private static final int PLAY_EVT_PLAY_LOADING = 2007;
    private static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    private void report(final int event, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPlayEvent(event, new android.os.Bundle());
            }
        }, delayMillis);
    }

    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl) || playType < 0) return -1;
        handler.removeCallbacksAndMessages(null);
        playing = true;
        report(PLAY_EVT_PLAY_LOADING, 0);
        report(PLAY_EVT_CHANGE_RESOLUTION, 100);
        report(PLAY_EVT_RCV_FIRST_I_FRAME, 100);
        report(PLAY_EVT_PLAY_BEGIN, 100);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setMute(boolean mute) {
    }

    public void snapshot(final ITXSnapshotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(null);
            }
        });
    }
}
