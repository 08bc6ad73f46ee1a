/*
 * Stand-in for the ijkplayer-based player (native decoder and renderer): a player with nothing attached.
 * play() goes through the player's states as a real one does (1 preparing, 2 ready) on the main thread,
 * keeps the url, mute and playing state, and renders nothing.
 */
package com.zalveren.rtmpplay.manger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalveren.rtmpplay.media.IjkVideoView;

public class PlayerManager {
    public static final int STATE_PREPARING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_STOPPED = 3;

    public interface PlayerStateListener {
        void onPlayerState(int state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IjkVideoView videoView;
    private PlayerStateListener listener;
    private String url;
    private boolean playing;
    private boolean released;

    public PlayerManager(Context context, IjkVideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        this.listener = listener;
    }

    public boolean isPlayerSupport() {
        return !released;
    }

    public void play(String url) {
        this.url = url;
        playing = true;
        report(STATE_PREPARING);
        report(STATE_READY);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        report(STATE_STOPPED);
    }

    public void resume() {
        if (url != null && !released) {
            play(url);
        }
    }

    public void setMute(boolean mute) {
        videoView.setMute(mute);
    }

    public void release() {
        playing = false;
        released = true;
        listener = null;
    }

    private void report(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerState(state);
                }
            }
        });
    }
}
