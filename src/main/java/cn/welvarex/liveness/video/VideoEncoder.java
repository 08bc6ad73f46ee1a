/*
 * Encodes raw camera frames to H.264 on its own thread and hands each encoded sample to an
 * Mp4Muxer held through a WeakReference. Callers run prepare() to configure and start the codec,
 * then startEncoding() to launch the thread. offer() queues frames while running, and
 * stopEncoding() makes the loop exit and release the codec. The loop polls the synchronized queue,
 * swaps each frame's chroma bytes into the shared yuvBuffer and encodes it; once the muxer is
 * gone, output is dropped.
 */
package cn.welvarex.liveness.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VideoEncoder extends Thread implements Runnable {

	private static final String TAG = "Video";
	private static final int TIMEOUT_US = 10_000;
	private int frameRate = 15;
	private MediaCodec codec;
	private int width, height;
	private int iFrameInterval = 10;
	private int bitrate;
	public List<byte[]> frameQueue;
	private long frameCount = 0;
	private boolean running;
	byte[] yuvBuffer;
	private WeakReference<Mp4Muxer> listenerRef;

	public VideoEncoder(Mp4Muxer listener, int width, int height) {
		this.listenerRef = new WeakReference<>(listener);
		this.width = width;
		this.height = height;
		frameQueue = Collections.synchronizedList(new LinkedList<>());
		running = false;
		// The pixel count is capped at 1920x1080 before scaling by 3*8*frameRate/256; for 640x480
		// at 15 fps that gives 307200*360/256 = 432000 bit/s.
		bitrate = Math.min(1920 * 1080, width * height) * 3 * 8 * frameRate / 256;
		int frameSize = width * height;
		int sampleFrameSize = frameSize * 3 / 2;
		// A 4:2:0 semi-planar frame is the Y plane plus half as many interleaved chroma bytes,
		// e.g. 460800 bytes for 640x480; incoming frames are expected to be exactly this size.
		yuvBuffer = new byte[sampleFrameSize];
	}


	private ByteBuffer getInputBuffer(MediaCodec codec, int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return codec.getInputBuffer(index);
		}
		return codec.getInputBuffers()[index];
	}

	// input buffer 每个元素是一个完整的YUV图片 ;
	private static void swapChroma(byte[] yuv, byte[] swapped, int width, int height) {
		// Swapping each chroma byte pair turns VU order into UV order (NV21 to NV12) or back. The
		// loop assumes yuv is no longer than swapped and has an even chroma length.
		int ySize = width * height;

		// copy over Y component as-is
		System.arraycopy(yuv, 0, swapped, 0, ySize);

		// swap interleaved UV pixels
		for (int i = ySize; i < yuv.length; i += 2) {
			swapped[i] = yuv[i + 1];
			swapped[i + 1] = yuv[i];
		}
	}

	@SuppressLint("NewApi")
	private boolean startCodec(int width, int height) {
		MediaFormat format;
		try {
			// 初始化格式
			format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
			format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
			// 获取encoder实例
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

			//获取色彩格式
			try {
				// The format starts as semi-planar and switches to Flexible only for an encoder
				// that lists Flexible but not semi-planar; any error while probing keeps
				// semi-planar.
				int colorFormat = 0;
				if (codec.getCodecInfo() != null) {
					List<String> typeList = Arrays.asList(codec.getCodecInfo().getSupportedTypes());
					int index = typeList.indexOf(MediaFormat.MIMETYPE_VIDEO_AVC);
					if (index >= 0) {
						MediaCodecInfo.CodecCapabilities cap = codec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
						int[] formatArray = cap.colorFormats;
						if (formatArray != null) {
							boolean sp = false;
							boolean pp = false;
							for (int i = 0; i < formatArray.length; i++) {

								if (formatArray[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
									sp = true;
								} else if (formatArray[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
									pp = true;
								}
							}
							if (!sp && pp) {
								colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
								format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only IOException from creating the encoder is caught and turned into false; failures
			// in configure or start propagate to the caller of prepare.
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return codec.getOutputBuffer(index);
		}
		return codec.getOutputBuffers()[index];
	}

	@SuppressLint("NewApi")
	private void encodeFrame(byte[] input) {
		if (input == null) return;
		MediaCodec codec = this.codec;

		try {
			int inputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_US);

			// If no input buffer frees up within the 10 ms timeout, this frame is dropped, but
			// pending output is still drained below.
			if (inputBufferIndex >= 0) {
				long ptsUsec = timestampUs();
				ByteBuffer inputBuffer = getInputBuffer(codec, inputBufferIndex);
				inputBuffer.clear();
				inputBuffer.put(input);
				codec.queueInputBuffer(inputBufferIndex, 0, input.length, ptsUsec, 0);
				frameCount++;

			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int outputBufferIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			// The format change gives the muxer its track format, which is added only while the
			// muxer has not started yet.
			if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.e(TAG, "vedio run: INFO_OUTPUT_FORMAT_CHANGED");
				Mp4Muxer listener = listenerRef.get();
				if (listener != null && !listener.isStarted()) {
					listener.addTrack(codec.getOutputFormat());
				}
			}
			while (outputBufferIndex >= 0) {
				ByteBuffer outputBuffer = getOutputBuffer(codec, outputBufferIndex);

				// Codec configuration buffers get size 0, so they are released without being
				// written as samples.
				if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
					Log.e(TAG, "vedio run: BUFFER_FLAG_CODEC_CONFIG");
					info.size = 0;
				}
				if (info.size > 0) {
					Mp4Muxer listener = listenerRef.get();
					if (listener != null) {
						// The bytes are copied out because the output buffer is released below;
						// the sample's timestamp is then replaced with the current time.
						byte[] data = new byte[info.size];
						outputBuffer.get(data);
						outputBuffer.position(info.offset);
						outputBuffer.limit(info.offset + info.size);
						info.presentationTimeUs = timestampUs();
						// 入队
						listener.writeSample(new EncodedFrame(true, data, info));
					}
				}
				codec.releaseOutputBuffer(outputBufferIndex, false);
				// A fresh BufferInfo each round keeps the one stored in the EncodedFrame from
				// being overwritten by the next dequeue.
				info = new MediaCodec.BufferInfo();
				outputBufferIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			}
		} catch (Throwable x){
			x.printStackTrace();
		}
	}

	private void releaseCodec(){
		try {
			codec.stop();
			codec.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long timestampUs() {
		return System.nanoTime() / 1000;
	}

	public void prepare() {
		startCodec(width, height);
	}

	public void offer(byte[] data) {
		if (running) {
			frameQueue.add(data);
		}
	}

	/**
	 * Thread.start may be called only once, so each instance supports a single encoding session.
	 */
	public void startEncoding() {
		frameQueue.clear();
		running = true;
		frameCount = 0;
		start();
	}

	public void stopEncoding() {
		running = false;
	}

	@Override
	public void run() {
		// An empty queue is polled every 5 ms. After stopEncoding, frames still queued are
		// discarded and the codec is released.
		while (running) {
			if (frameQueue.isEmpty()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			byte[]swappedFrame = null;
			try {
				swappedFrame = frameQueue.remove(0) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (swappedFrame == null) {
				continue;
			}
			swapChroma(swappedFrame, yuvBuffer, width, height);
			encodeFrame(yuvBuffer);
		}
		releaseCodec();
	}
}
