/*
 * Captures microphone PCM with AudioRecord and encodes it to AAC through MediaCodec on a
 * background EncodeThread, passing each encoded chunk to Callback.onEncodedData. prepare() reads
 * bitrate, sampleRate, channelCount and channelConfig when the thread begins, so configure() must
 * come before start(). start() spawns one thread and stop() clears its running flag; after its
 * loop ends, the thread releases the codec and the recorder. The thread reads muted and paused on
 * every pass: muting replaces samples with zeros, and pausing discards what was read.
 */
package com.android.tiange.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioEncoder {
    private final String tag = "AudioEncoder";
    String mimeType = "audio/mp4a-latm";
    int channelCount = 2;
    int sampleRate = 44100;
    int bitrate = 96000;
    int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    int inputTimeout = 10000;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    /**
     * prepare() replaces this with the recorder's minimum buffer size rounded up to 4096, and each
     * read() asks for this many bytes.
     */
    int bufferSize = 4096;

    private Callback callback = null;
    private EncodeThread encodeThread = null;

    private boolean muted = false;
    /**
     * prepare() fills this with bufferSize zero bytes, and they are copied over each input chunk
     * while muted, so the codec still gets data of the same length.
     */
    private byte[] silentData;

    /**
     * Reused for every encoded chunk and grown only when a chunk is larger, so onEncodedData gets
     * a shared array whose first size bytes hold only until the next chunk arrives.
     */
    private byte[] outputBuffer = null;

    private boolean paused = false;

    public AudioEncoder(Callback cb) {
        this.callback = cb;
    }

    public void toggleMute() {
        muted = !muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public interface Callback {
        void onError(int err);

        void onEncodedData(byte[] data, int size);
    }

    /**
     * Returns 0 when no thread exists, and also, through getAudioSessionId3, while the thread is
     * not running or holds no recorder.
     */
    public int getAudioSessionId2() {
        if (encodeThread == null) {
            return 0;
        } else {
            return encodeThread.getAudioSessionId3();
        }
    }

    private class EncodeThread extends Thread {
        private MediaCodec codec;
        private AudioRecord recorder;
        private byte[] recorderBuffer, copyBuffer;
        private boolean running = false;
        /**
         * Number of PCM bytes at the start of recorderBuffer that the codec has not yet taken;
         * drainCodec() brings it down to zero.
         */
        int cachedSize = 0;
        MediaCodec.BufferInfo bufferInfo;

        @Override
        public void run() {
            // A failed prepare() skips the loop but still reaches release(), which frees whatever
            // codec or recorder was created.
            if (!prepare())
                running = false;

            while (running) {
                int size = recorder.read(recorderBuffer, 0, bufferSize);
                switch (size) {
                    case AudioRecord.ERROR_DEAD_OBJECT:
                    case AudioRecord.ERROR_BAD_VALUE:
                    case AudioRecord.ERROR_INVALID_OPERATION:
                    case AudioRecord.ERROR:
                        running = false;
                        if (callback != null)
                            callback.onError(2);
                        break;
                    default:
                        // While paused the recorder keeps being read, so audio does not pile up,
                        // but each read is dropped and the thread sleeps 200 ms.
                        if (paused) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        cachedSize = size;
                        // Each drainCodec() call takes at most one codec input buffer, so 8192
                        // bytes fed into 4096-byte inputs needs two passes.
                        while (cachedSize > 0) {
                            drainCodec();
                        }
                }
            }

            release();
        }

        public void setRunning(boolean run) {
            running = run;
        }

        private void release() {
            if (codec != null) {
                codec.stop();
                codec.release();
            }

            // The recorder is stopped only while it is recording, and the field is cleared so
            // getAudioSessionId3 then returns 0.
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    recorder.stop();
                recorder.release();
                recorder = null;
            }
        }

        /**
         * Returns false when the codec cannot be created, configured or started, or when recording
         * fails to start.
         */
        private boolean prepare() {
            try {
                bufferInfo = new MediaCodec.BufferInfo();

                codec = MediaCodec.createEncoderByType(mimeType);
                MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // For example, a minimum of 7104 gives (7103/4096 + 1) * 4096 = 8192, while exactly
            // 4096 stays 4096.
            int _bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // round up to a multiple of 4096
            bufferSize = ((_bufferSize - 1) / 4096 + 1) * 4096;
            // Two equal arrays, so drainCodec() can move leftover bytes into the spare one and
            // swap the two.
            recorderBuffer = new byte[bufferSize * 2];
            copyBuffer = new byte[bufferSize * 2];
            cachedSize = 0;

            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    sampleRate, channelConfig,
                    audioFormat, bufferSize);

            silentData = new byte[bufferSize];

            try {
                recorder.startRecording();
            } catch (Exception e) {
                callback.onError(2);
                return false;
            }

            return true;
        }

        /**
         * Pushes one input buffer's worth of cached PCM into the codec, then collects every output
         * that is ready without waiting.
         */
        private void drainCodec() {
            // A timeout of -1 blocks until the codec frees an input buffer.
            int inIndex = codec.dequeueInputBuffer(-1);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffers()[inIndex];
                input.clear();
                int iSize = input.remaining();
                byte[] data = null;
                // When the input buffer is smaller, the first iSize bytes go to the codec and the
                // rest moves to the front of copyBuffer, then the arrays swap; 8192 cached with
                // iSize 4096 leaves 4096 at index 0.
                if (iSize < cachedSize) {
                    data = new byte[iSize];
                    System.arraycopy(recorderBuffer, 0, data, 0, iSize);
                    cachedSize -= iSize;
                    System.arraycopy(recorderBuffer, iSize, copyBuffer, 0, cachedSize);
                    byte[] t = recorderBuffer;
                    recorderBuffer = copyBuffer;
                    copyBuffer = t;
                } else {
                    data = new byte[cachedSize];
                    System.arraycopy(recorderBuffer, 0, data, 0, cachedSize);
                    cachedSize = 0;
                }

                // Muting is applied after splitting, so chunk sizes stay the same and only the
                // content turns to zeros.
                if (muted)
                    System.arraycopy(silentData, 0, data, 0, data.length);
                input.put(data);
                input.limit(data.length);
                codec.queueInputBuffer(inIndex, 0, data.length, System.nanoTime(), 0);
            }

            // A timeout of 0 returns at once, and any negative result ends the loop until the next
            // call.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outIndex >= 0) {
                ByteBuffer output = codec.getOutputBuffers()[outIndex];
                int size = bufferInfo.size;

                if (outputBuffer == null || outputBuffer.length < size)
                    outputBuffer = new byte[size];

                output.get(outputBuffer, 0, bufferInfo.size);
                if (callback != null)
                    callback.onEncodedData(outputBuffer, size);

                codec.releaseOutputBuffer(outIndex, false);
                outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        }

        /**
         * Needs a live recorder, so it only works after prepare() and before release(); the effect
         * is created before the availability check.
         */
        public void enableEchoCanceler() {

            AcousticEchoCanceler cancelers = AcousticEchoCanceler.create(getRecorder().getAudioSessionId());
            boolean res = AcousticEchoCanceler.isAvailable();
            Log.d("Demo", "是否支持回声消除(AEC) ========== " + res);
            if (res) {
                try {
                    Log.d("Demo", "AEC is Enable" + cancelers.setEnabled(true));
                } catch (IllegalStateException e) {
                    Log.e("Demo", "setEnabled() in wrong state");
                }
            }
        }

        public void enableGainControl() {

            AutomaticGainControl agc = AutomaticGainControl.create(getRecorder().getAudioSessionId());
            boolean res = AutomaticGainControl.isAvailable();
            Log.d("Demo", "是否支持自动增益控制(AGC) ========== " + res);
            if (res) {
                try {
                    agc.setEnabled(true);
                    Log.d("Demo", "AGC is Enable");
                } catch (IllegalStateException e) {
                    Log.e("Demo", "setEnabled() in wrong state");
                }
            }
        }

        public void enableNoiseSuppressor() {

            boolean res = NoiseSuppressor.isAvailable();
            Log.d("Demo", "" + res);
            NoiseSuppressor nc = NoiseSuppressor.create(getRecorder().getAudioSessionId());
            if (res) {
                try {
                    nc.setEnabled(true);
                    Log.d("Demo", "NC is Enable");
                } catch (IllegalStateException e) {
                    Log.d("Demo", "setEnabled() in wrong state");
                }
            }
        }

        private AudioRecord getRecorder() {
            return recorder;
        }

        public int getAudioSessionId3() {
            return running && recorder != null ? recorder.getAudioSessionId() : 0;
        }
    }

    /**
     * Only a thread started afterwards uses these values; a count of 1 selects mono input and any
     * other value selects stereo.
     */
    public void configure(int bit, int sample, int count) {

        bitrate = bit;
        sampleRate = sample;
        channelCount = count;

        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    /**
     * Does nothing while a thread exists; after stop() it starts a fresh thread with a new codec
     * and recorder.
     */
    public void start() {

        if (encodeThread == null) {
            encodeThread = new EncodeThread();
            encodeThread.setRunning(true);
            encodeThread.start();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Does not wait for the thread: it ends after its current pass, which may still be blocked in
     * read() or dequeueInputBuffer(), and then releases its resources.
     */
    public void stop() {

        if (encodeThread != null) {
            encodeThread.setRunning(false);
            encodeThread = null;
        }
    }
}
