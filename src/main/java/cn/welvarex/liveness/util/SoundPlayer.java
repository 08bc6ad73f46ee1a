/*
 * One static player shared by all callers, and every method locks the class so play, stop and
 * release don't interleave.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one motion prompt at a time.
 */
public class SoundPlayer {
    private static MediaPlayer player;

    public static synchronized void play(Context context, int resId) {
        // The previous prompt is released first, so a new one cuts off the old.
        release();
        // create returns null when the resource cannot be played, and then nothing plays.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public static synchronized void stop() {
        if (player != null && player.isPlaying()) {
            // Stopping keeps the player until release or the next play frees it.
            player.stop();
        }
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
