/*
 * Bundles one encoded sample for the muxer: the output bytes wrapped in a ByteBuffer without
 * copying, the codec's BufferInfo as given, and a key-frame flag.
 */
package cn.welvarex.liveness.video;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedFrame {
    private boolean keyFrame;
    private ByteBuffer buffer;
    private MediaCodec.BufferInfo info;

    public EncodedFrame(boolean keyFrame, byte[] buffer, MediaCodec.BufferInfo info) {
        this.keyFrame = keyFrame;
        this.buffer = ByteBuffer.wrap(buffer);
        this.info = info;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }
}
