/*
 * Owns an RTC worker thread and builds Agora LiveTranscoding layouts for two users. The
 * constructor starts the worker and waits on it before returning. The getters all forward to that
 * worker, so they must not be used after release has nulled it. The two builders share tile sizes,
 * bitrate and frame rate. They differ in where the second user's tile goes and in whether audio
 * output settings are set.
 */
package happy.video;

import android.content.Context;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LiveVideoManager {

    private RtcWorkerThread worker;

    public LiveVideoManager(Context context) {
        // The worker gets the context only through a WeakReference, so it does not keep the
        // context reachable by itself.
        worker = new RtcWorkerThread(new WeakReference<>(context));
        worker.start();

        // The wait happens before the constructor returns, so no caller holds the manager while
        // the worker is still getting ready.
        worker.waitForReady();
    }

    public void release() {
        worker.exit();

        worker = null;
    }

    public RtcWorkerThread getWorker() {
        return worker;
    }

    public RtcEngine getRtcEngine() {
        return worker.getRtcEngine();
    }

    public StreamSession getSession() {
        return worker.getSession();
    }

    /**
     * 并屏
     *
     * @param left      左边用户uid
     * @param right     右边用户uid
     */
    public LiveTranscoding buildSideBySideTranscoding(int left, int right) {
        // Two users, so the list is sized for exactly two entries.
        final int size = 2;
        final ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>(size);

        // 处理主播的视频像素，分辨率
        {
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

            user.uid = left;
            user.x = 0;
            user.y = 0;
            user.width = 360;
            user.height = 640;
            user.zOrder = 1;
            // Both users get the same audioChannel value, 0, here and in the picture-in-picture
            // layout.
            user.audioChannel = 0;

            transcodingUsers.add(user);
        }

        // 处理视频像素，分辨率
        {
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

            user.uid = right;
            // The right tile starts where the left one ends: 0 + 360 = 360, and it reaches 360 +
            // 360 = 720, the canvas width.
            user.x = 360;
            user.y = 0;
            user.width = 360;
            user.height = 640;
            user.zOrder = 1;
            user.audioChannel = 0;

            transcodingUsers.add(user);
        }

        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.setUsers(transcodingUsers);

        // A 720 x 640 canvas holds the two 360 x 640 tiles side by side with no overlap and no
        // gap. Audio output fields are not set, so LiveTranscoding's own defaults apply.
        transcoding.width = 720;
        transcoding.height = 640;
        transcoding.videoBitrate = 800;
        transcoding.videoFramerate = 15;
        transcoding.lowLatency = true;

        return transcoding;
    }

    /**
     * bg fills the whole canvas, and pip is drawn on top of it in a small tile at the top-left
     * corner.
     */
    public LiveTranscoding buildPipTranscoding(int bg, int pip) {
        final int size = 2;
        final ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>(size);

        // 处理主播的视频像素，分辨率
        {
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

            user.uid = bg;
            user.x = 0;
            user.y = 0;
            user.width = 360;
            user.height = 640;
            // The bg user lies below (zOrder 1) and the pip user's tile above it (zOrder 2).
            user.zOrder = 1;
            user.audioChannel = 0;

            transcodingUsers.add(user);
        }


        // 处理视频像素，分辨率
        {
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

            user.uid = pip;
            user.x = 0;
            user.y = 0;
            // The pip tile is 16 x 16 at origin (0, 0), so it covers only that corner of the 360 x
            // 640 background.
            user.width = 16;
            user.height = 16;
            user.zOrder = 2;
            user.audioChannel = 0;

            transcodingUsers.add(user);
        }

        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.setUsers(transcodingUsers);

        // Only this layout sets audio output fields: 44.1 kHz, 2 channels, bitrate 48.
        transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
        transcoding.audioChannels = 2;
        transcoding.audioBitrate = 48;

        // The canvas is exactly the bg tile's size, so the bg user covers all of it.
        transcoding.width = 360;
        transcoding.height = 640;
        transcoding.videoBitrate = 800;
        transcoding.videoFramerate = 15;
        transcoding.lowLatency = true;

        return transcoding;
    }
}
