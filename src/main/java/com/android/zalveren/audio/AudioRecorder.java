/*
 * start launches two threads that share the running and paused flags and the queue. stop lets
 * capture end after its current read while delivery drains what is queued, whereas release also
 * empties the queue and interrupts both threads. onAudioData runs on the delivery thread and
 * onError on the capture thread, so the two callbacks arrive on different threads.
 */
package com.android.zalveren.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Captures PCM audio from the microphone (44.1 kHz, 16 bit, stereo). A capture thread queues the
 * buffers and a delivery thread hands them to the callback in order; while paused, captured audio
 * is dropped.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = AudioFormat.CHANNEL_IN_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 4096 bytes is 1024 stereo 16-bit frames, about 23 ms at 44.1 kHz.
     */
    private static final int FRAME_BYTES = 4096;

    public interface Callback {
        void onAudioData(byte[] data, int length);

        void onError(int code);
    }

    private final Callback callback;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean running;
    private volatile boolean paused;
    private Thread captureThread, deliverThread;

    public AudioRecorder(Callback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        // A second start while running is ignored.
        if (running) {
            return;
        }
        running = true;
        captureThread = new Thread(new Runnable() {
            @Override public void run() {
                capture();
            }
        }, "AudioRecorder-capture");
        deliverThread = new Thread(new Runnable() {
            @Override public void run() {
                deliver();
            }
        }, "AudioRecorder-deliver");
        captureThread.start();
        deliverThread.start();
    }

    private void capture() {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNELS, ENCODING);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNELS, ENCODING,
                Math.max(min, FRAME_BYTES * 2));
        try {
            record.startRecording();
            while (running) {
                // A fresh array is used per read because queued arrays are handed on and must not
                // be refilled.
                byte[] buf = new byte[FRAME_BYTES];
                int n = record.read(buf, 0, buf.length);
                // A negative result is an AudioRecord error code; it is reported and capture ends.
                if (n < 0) {
                    if (callback != null) {
                        callback.onError(n);
                    }
                    break;
                }
                // While paused, the microphone is still read but the data is dropped, so resuming
                // delivers no old audio.
                if (n > 0 && !paused) {
                    // Short reads are trimmed to their length, so callers see only filled bytes.
                    byte[] data = n == buf.length ? buf : java.util.Arrays.copyOf(buf, n);
                    queue.offer(data);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(AudioRecord.ERROR_INVALID_OPERATION);
            }
        } finally {
            // The recorder is released however the loop ends.
            record.release();
        }
    }

    private void deliver() {
        try {
            // The loop keeps going after stop until the queue is empty, so audio captured before
            // stop is still delivered.
            while (running || !queue.isEmpty()) {
                // The 100 ms timeout lets the loop recheck running when no data arrives.
                byte[] data = queue.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (data != null && callback != null) {
                    callback.onAudioData(data, data.length);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, such as from release, ends delivery and restores the interrupt flag.
            Thread.currentThread().interrupt();
        }
    }

    /** True when every captured buffer has been handed on. */
    public boolean isIdle() {
        return queue.isEmpty();
    }

    public int getBufferedCount() {
        return queue.size();
    }

    public void pauseCapture() {
        paused = true;
    }

    public void resumeCapture() {
        paused = false;
    }

    public synchronized void stop() {
        // Only clears the flag, and both threads finish on their own.
        running = false;
    }

    public synchronized void release() {
        running = false;
        // Unlike stop, this drops audio not yet delivered.
        queue.clear();
        if (captureThread != null) {
            captureThread.interrupt();
        }
        if (deliverThread != null) {
            deliverThread.interrupt();
        }
    }
}
