/*
 * Records frames to an MP4 in the app cache's capture directory through Mp4Muxer and hands the
 * file path to callers once the muxer reports it has finished. start() lazily creates the muxer,
 * only on API 18 and up, with a timestamped file name and a one-shot latch. writeFrame calls
 * start() first, so the first frame opens the file. getPath() blocks until onMuxerFinished counts
 * the latch down, and returns null if nothing was started or the muxer reported no file.
 */
package cn.welvarex.liveness.video;

import android.content.Context;
import android.os.Build;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import cn.welvarex.liveness.callback.PathSupplier;

public class VideoRecorder implements PathSupplier, Mp4Muxer.MuxerListener {

    private Mp4Muxer muxer;
    private String dir;
    private int width, height;
    private String path;
    private CountDownLatch latch;

    public VideoRecorder(Context context) {
        dir = context.getCacheDir() + "/capture";
    }

    @WorkerThread
    @Override
    public String getPath() {
        if (latch == null) {
            return null;
        }
        try {
            // If the wait is interrupted, the path is returned without waiting for the muxer to
            // finish.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void start() {
        if (muxer == null) {
            if (Build.VERSION.SDK_INT >= 18) {
                latch = new CountDownLatch(1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                path = dir + "/" + sdf.format(new Date()) + ".mp4";
                new File(path).getParentFile().mkdirs();
                muxer = new Mp4Muxer(path);
                muxer.setListener(this);
                // Width and height are read here, so they must be set before the first frame
                // arrives.
                muxer.start(width, height);
            }
        }
    }

    public void stop() {
        if (muxer != null) {
            muxer.stop();
            // Clearing the muxer lets a later start() open a new file with a new latch.
            muxer = null;
        }
    }
    public void writeFrame(byte[] data) {
        start();
        muxer.addFrame(data);
    }

    public String getDir() {
        return dir;
    }

    /**
     * Releases getPath() callers; a null path (the file was never opened) clears the stored one.
     */
    @Override
    public void onMuxerFinished(String path) {
        if (path == null) {
            this.path = null;
        }
        latch.countDown();
    }
}
