// Stand-in for the game module's private SoundManager (package sound, not served): plays downloaded sound files,
// short effects through a SoundPool and looping music through a MediaPlayer, at one shared volume.
package sound;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;

public class SoundManager {
    /** Stream id of the last effect played. */
    public static int current;
    private static float volume = 1f;
    private static SoundPool pool;
    private static MediaPlayer music;

    public static synchronized void setVolume(float value) {
        volume = value;
        if (music != null) music.setVolume(value, value);
        if (pool != null && current != 0) pool.setVolume(current, value, value);
    }

    public static synchronized void playEffect(String fileName, String folder) {
        File file = SoundDownloader.file(folder, fileName);
        if (!file.exists()) return;
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(8).build();
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) current = soundPool.play(sampleId, volume, volume, 1, 0, 1f);
                }
            });
        }
        pool.load(file.getPath(), 1);
    }

    public static synchronized void playMusic(String fileName, String folder) {
        File file = SoundDownloader.file(folder, fileName);
        if (!file.exists()) return;
        stopMusic();
        try {
            music = new MediaPlayer();
            music.setDataSource(file.getPath());
            music.setLooping(true);
            music.setVolume(volume, volume);
            music.prepare();
            music.start();
        } catch (Exception e) {
            stopMusic();
        }
    }

    private static void stopMusic() {
        if (music != null) {
            music.release();
            music = null;
        }
    }

    public static synchronized void stop(int streamId) {
        if (pool != null) pool.stop(streamId);
    }

    public static synchronized void stopAll() {
        stopMusic();
        if (pool != null) pool.autoPause();
    }
}
