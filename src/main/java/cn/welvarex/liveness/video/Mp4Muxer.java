/*
 * addTrack, writeSample and stop share one lock, so no sample is written while the muxer is being
 * torn down. The started flag blocks writing until the track exists.
 */
package cn.welvarex.liveness.video;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;

/**
 * Writes the frames of a liveness run to an MP4 file: raw frames go to a VideoEncoder, which
 * adds the track once its format is known and hands back encoded samples.
 */
public class Mp4Muxer {

    public interface MuxerListener {
        void onMuxerFinished(String path);
    }

    private final String path;
    private MediaMuxer muxer;
    private VideoEncoder encoder;
    private MuxerListener listener;
    private int track = -1;
    private volatile boolean started;

    public Mp4Muxer(String path) {
        this.path = path;
    }

    public void setListener(MuxerListener listener) {
        this.listener = listener;
    }

    public void start(int width, int height) {
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        encoder = new VideoEncoder(this, width, height);
        encoder.prepare();
        encoder.startEncoding();
    }

    public void addFrame(byte[] data) {
        if (encoder != null) {
            encoder.offer(data);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void addTrack(MediaFormat format) {
        // Only the first format is taken, giving one track, and the muxer starts right after
        // adding it.
        if (muxer == null || started) {
            return;
        }
        track = muxer.addTrack(format);
        muxer.start();
        started = true;
    }

    public synchronized void writeSample(EncodedFrame frame) {
        // Samples arriving before the track is added are dropped.
        if (started) {
            muxer.writeSampleData(track, frame.getBuffer(), frame.getInfo());
        }
    }

    public synchronized void stop() {
        // Recorded before teardown so the listener still learns whether a file was opened.
        boolean opened = muxer != null;
        if (encoder != null) {
            // The encoder is stopped before the muxer is closed.
            encoder.stopEncoding();
            encoder = null;
        }
        if (muxer != null) {
            try {
                // MediaMuxer.stop is only valid after start, so it is skipped when no track was
                // added; a muxer that never started is just released.
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            muxer = null;
            started = false;
        }
        if (listener != null) {
            // The listener gets the path whenever a muxer was created, even with no samples
            // written, and null when creating it failed or start never ran.
            listener.onMuxerFinished(opened ? path : null);
        }
    }
}
