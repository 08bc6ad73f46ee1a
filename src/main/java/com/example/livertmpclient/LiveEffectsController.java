/*
 * Builds a camera preview with beauty and sticker effects on a GLSurfaceView, and forwards encoded
 * audio buffers and rendered video frames to an RtmpPusher for streaming. startPreview must run
 * first: it attaches a container view and creates the recorder, and on a later UI pass it sizes
 * the surface, creates the renderer and sets the state to running. The two callbacks share
 * startTime, elapsedTime and frameTimestamp, and both drop data while the state is stopped. reset
 * clears the timing fields and swaps in a fresh pusher, while release removes the views and the
 * renderer on the UI thread.
 */
package com.example.livertmpclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.zalveren.audio.AudioRecorder;
import com.example.data.DataSource;

import java.util.Collections;
import java.util.List;

import sensetime.senseme.com.effects.utils.Accelerometer;
import sensetime.senseme.com.effects.utils.c_2;
import sensetime.senseme.com.effects.utils.h;

public class LiveEffectsController {

    /**
     * Parameter ids passed to the renderer by the setters below; setBeautyParam accepts any int,
     * so callers can pass these directly.
     */
    public static final int PARAM_NONE = 0;
    public static final int PARAM_WHITEN = 1;
    public static final int PARAM_REDDEN = 2;
    public static final int PARAM_CONTRAST = 3;
    public static final int PARAM_ENLARGE = 4;
    public static final int PARAM_SHARPEN = 5;
    public static final int PARAM_SMOOTH = 6;
    public static final int MODE_FRONT = 1;
    public static final int MODE_BACK = 2;
    public static final int MODE_AUTO = 3;
    private int cameraFacing = 0;
    private int cameraId = 0;
    private int outputWidth = 600;
    private int videoBitrate;
    private int streamType;
    private DataSource dataSource = null;
    private sensetime.senseme.com.effects.display.b_2 renderer;
    private GLSurfaceView surfaceView;

    /**
     * Lifecycle states: stopped makes both callbacks drop their data; the runnable posted by
     * startPreview and onResume set running, onPause sets paused, and reset sets stopped.
     */
    private int STATE_STOPPED = 0;
    private int STATE_RUNNING = 1;
    private int STATE_PAUSED = 2;
    private int state = STATE_STOPPED;

    private Activity activity = null;
    private ViewGroup parentView;
    private Accelerometer accelerometer = null;
    private FrameLayout container;
    /**
     * startTime is set by whichever callback sees data first; elapsedTime is the video timestamp
     * measured from it, and frameTimestamp is the audio timestamp, counted separately.
     */
    private long startTime = 0;
    private long frameTimestamp = 0;
    private long elapsedTime = 0;

    private String serverAddress = "0.0.0.0";
    private AudioRecorder.Callback encoderCallback = new AudioRecorder.Callback() {
        @Override
        public void onAudioData(byte[] data, int length) {
            if (state == STATE_STOPPED) {
                return;
            }
            // The field is read once, so the whole call uses one pusher even if reset replaces the
            // field meanwhile.
            RtmpPusher sender = packetSender;
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            // Only the first length bytes are copied, so the pusher holds its own array rather
            // than the recorder's buffer.
            byte[] src = new byte[length];
            System.arraycopy(data, 0, src, 0, length);
            // After a reset, the first packet is stamped 0, the next 23 and the one after 46,
            // whatever the wall-clock time.
            sender.addAudioPacket(src, length, frameTimestamp);
            // audio timestamps advance by a fixed 23 ms per packet
            frameTimestamp += 23;
        }

        @Override
        public void onError(int code) {
            // On error the controller stops and tears down its views and renderer before reporting
            // the code to the listener, if one is set.
            stop();
            release();
            if (listener != null) {
                listener.onStopped(code);
            }
        }
    };
    /**
     * The renderer delivers frames to this callback as bytes together with the camera id; video
     * timestamps are wall-clock milliseconds since startTime, so a frame that sets startTime keeps
     * whatever elapsedTime held, which is 0 after a reset.
     */
    private sensetime.senseme.com.effects.display.d_2 renderCallback = new sensetime.senseme.com.effects.display.d_2() {
        long windowStart = 0;
        int frameCount = 0;
        @Override
        public void a(byte[] data, int length, int cameraId) {
            if (state == STATE_STOPPED) {
                return;
            }
            frameReceived = true;
            RtmpPusher sender = packetSender;
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                elapsedTime = System.currentTimeMillis() - startTime;
            }
            // windowStart and frameCount count frames in one-second windows: the first window
            // starts at startTime, and once 1000 ms have passed the window restarts at now and the
            // count returns to 0.
            if (windowStart == 0) {
                windowStart = startTime;
            }
            frameCount ++;
            long now = System.currentTimeMillis();
            if (windowStart != 0 && now - windowStart >= 1000) {
                windowStart = now;
                frameCount = 0;
            }
            byte[] src = new byte[length];
            System.arraycopy(data, 0, src, 0, length);
            sender.addVideoPacket(src, length, elapsedTime, cameraId);
        }

        @Override
        public void a(int code) {
            stop();
            release();
            if (listener != null) {
                listener.onStopped(code);
            }
        }
    };

    private List<sensetime.senseme.com.effects.view.d_2> portraitFilters;
    /**
     * The renderer receives this frame rate when startPreview builds it; setFrameRate changes only
     * this field, so a new rate applies at the next renderer creation.
     */
    private int streamFps = 20;
    private String localAddress = "0.0.0.0";
    private String publishAddress = "0.0.0.0";
    private boolean frameReceived = false;
    private int retryCount = 3;
    private String streamKey = null;

    private List<String> filterNames;
    private AudioRecorder recorder;
    private RtmpPusher packetSender = new RtmpPusher();
    private EventListener listener;

    /**
     * Messages whose what is 2 carry the publish address in obj; what 0 and all other values are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 2:
                    publishAddress = msg.obj.toString();
                    break;
                default:
            }
        }
    };

    /**
     * The constructor only stores its arguments; no view or device work happens until
     * startPreview.
     */
    public LiveEffectsController(Activity activity, ViewGroup parentView, int facing, int id, int width, int fps) {
        this.cameraFacing = facing;
        this.cameraId = id;
        this.activity = activity;
        this.parentView = parentView;
        this.outputWidth = width;
        this.streamFps = fps;
    }

    public void startPreview() {
        // A failed license check only shows a toast; setup continues regardless.
        if (!h.a(activity)) {
            Toast.makeText(activity, "Check License\uff01", Toast.LENGTH_SHORT).show();
        }
        c_2.b(activity);
        surfaceView = new GLSurfaceView(activity);
        container = new FrameLayout(activity);
        // The container fills parentView when one is given; otherwise it is added on top of the
        // activity's content.
        if (parentView != null) {
            parentView.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            activity.addContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The recorder is created here but not started; startRecording starts it.
        recorder = new AudioRecorder(encoderCallback);
        // Posting defers the sizing until the container has been laid out, because getWidth and
        // getHeight return 0 before layout.
        container.post(new Runnable() {
            @Override
            public void run() {
                float width = container.getWidth();
                float height = container.getHeight();
                // fit the surface to a 9:16 aspect ratio, centred in the container
                float ratio = width < height ? (float) width / height : (float) height / width;
                // 0.5625 is 9/16. For a 1080x1920 container the ratio is exactly 0.5625, so
                // nothing changes; for 1080x2340 the ratio is about 0.4615, so the width grows to
                // about 1316 and the translation below shifts the surface left by about 118.
                float delta = ratio - 0.5625f;
                // A relatively wider container gets a taller surface, for example 1080x1440
                // becomes 1080x1920, and a narrower one gets a wider surface; the 0.00001
                // tolerance leaves near-exact ratios untouched.
                if (delta > 0.00001) {
                    height = (int) (ratio / 0.5625f * height);
                } else if (0.5625f - ratio > 0.00001) {
                    width = (int) (0.5625f / ratio * width);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) width, (int) height);
                container.addView(surfaceView, params);
                // Centres the surface: a shorter surface is moved down, and a wider one is moved
                // left by half the overflow.
                if (height < container.getHeight()) {
                    surfaceView.setTranslationY((container.getHeight() - height) / 2);
                }
                if (width > container.getWidth()) {
                    surfaceView.setTranslationX((container.getWidth() - width) / 2);
                }
                accelerometer = new Accelerometer(activity.getApplicationContext());
                // renderCallback is passed in so that the renderer's frames reach the video path
                // above.
                renderer = new sensetime.senseme.com.effects.display.b_2(activity, null, surfaceView, renderCallback,
                        cameraFacing, cameraId, 1280, 720, outputWidth, streamFps);
                renderer.a(new Handler());
                renderer.a(true);
                renderer.c(true);
                renderer.h();
                accelerometer.a();
                // The callbacks accept data only from this point; on a fresh controller the state
                // stays stopped until this runnable runs.
                state = STATE_RUNNING;
            }
        });
        // The listener reaches the pusher here only if setListener was called before startPreview;
        // a pusher created later by reset is not given it here.
        if (listener != null) {
            packetSender.setListener(listener);
        }
    }

    /**
     * Reports true while no renderer exists, which covers the time before the posted setup runs
     * and after release has completed.
     */
    public boolean isReady() {
        return renderer == null ? true : renderer.v();
    }

    public void startRecording() {
        if (recorder != null) {
            recorder.start();
        }
    }

    public boolean isEncoderIdle() {
        return recorder == null ? true : recorder.isIdle();
    }

    public void onResume() {
        state = STATE_RUNNING;
        if (recorder != null) {
            recorder.resumeCapture();
        }
        if (accelerometer != null) {
            accelerometer.a();
        }
        if (renderer != null) {
            renderer.h();
        }
    }

    /**
     * The paused state is not filtered by the callbacks; they drop data only when the state is
     * stopped.
     */
    public void onPause() {
        if (recorder != null) {
            recorder.pauseCapture();
        }
        if (accelerometer != null) {
            accelerometer.b();
        }
        if (renderer != null) {
            renderer.i();
        }
        state = STATE_PAUSED;
    }

    public void stop() {
        reset();
    }

    public void reset() {
        state = STATE_STOPPED;
        // Zeroing the timing fields makes the next session's audio and video timestamps start
        // again from 0.
        frameTimestamp = 0;
        startTime = 0;
        elapsedTime = 0;
        if (recorder != null) {
            recorder.release();
        }
        if (renderer != null) {
            renderer.i();
            renderer.l();
        }
        if (packetSender != null) {
            packetSender.stop();
            // The sender is dropped, not reused; a fresh one waits for the next session.
            packetSender = new RtmpPusher();
        }
    }

    public void setFilter(final String folderPath) {
        setFilters(Collections.singletonList(folderPath));
    }

    /**
     * Stores the list, notifies the renderer and, when the pusher is not connected, starts it from
     * URL index 0 with this same list.
     */
    public void setFilters(List<String> filters) {
        filterNames = filters;
        if (renderer != null) {
            renderer.j();
        }
        if (packetSender != null && !packetSender.isConnected()){
            packetSender.setUrlIndex(0);
            packetSender.start(filterNames);
        }
    }

    public void switchCamera() {
        if (renderer != null) {
            renderer.n();
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        if (renderer != null) {
            renderer.h(enabled);
        }
    }

    public void setStickerEnabled(boolean enabled) {
        if (renderer != null) {
            renderer.b(enabled);
        }
    }

    public void setSmoothness(float level) {
        if (renderer != null) {
            renderer.a(PARAM_SMOOTH, level);
        }
    }

    public void setWhitening(float level) {
        if (renderer != null) {
            renderer.a(PARAM_WHITEN, level);
        }
    }

    public void setRedness(float level) {
        if (renderer != null) {
            renderer.a(PARAM_REDDEN, level);
        }
    }

    public void setSharpen(float level) {
        if (renderer != null) {
            renderer.a(PARAM_SHARPEN, level);
        }
    }

    public void setEyeEnlarge(float level) {
        if (renderer != null) {
            renderer.a(PARAM_ENLARGE, level);
        }
    }

    public void setMirrored(boolean mirrored) {
        if (renderer != null) {
            renderer.g(mirrored);
        }
    }

    public void setBeautyLevel(float level) {
        if (renderer != null) {
            renderer.a(level);
        }
    }

    public void setBeautyParam(int which, float level) {
        if (renderer != null) {
            renderer.a(which, level);
        }
    }

    /**
     * Returns the renderer's value truncated to an int, or 0 when there is no renderer.
     */
    public int getElapsedTime() {
        return renderer != null ? (int) renderer.z() : 0;
    }

    public void setStickerPath(final String stickerPath) {
        if (renderer != null) {
            renderer.c(stickerPath);
        }
    }

    public void setFilterPath(final String filterPath) {
        if (renderer != null) {
            renderer.a(filterPath);
        }
    }

    public void pause() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void setFrameRate(int fps) {
        streamFps = fps;
    }

    public void resume() {
        if (renderer != null) {
            renderer.k();
        }
        if (packetSender != null && packetSender.isConnected()) {
            packetSender.stop();
        }
    }

    public void release() {
        // With no container there is nothing to tear down, so a second call does nothing.
        if (container == null) {
            return;
        }
        // The container is kept in holder because the field is cleared just below, before the
        // posted teardown runs.
        final FrameLayout holder = container;
        container.post(new Runnable() {
            @Override
            public void run() {
                // Removing holder from its parent undoes the addView made in startPreview; the
                // renderer is then released and cleared on the UI thread.
                holder.removeAllViews();
                ((ViewGroup) holder.getParent()).removeView(holder);
                if (renderer != null) {
                    renderer.i();
                    renderer.l();
                }
                renderer = null;
                container = null;
            }
        });
        container = null;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public List<sensetime.senseme.com.effects.view.d_2> getPortraitFilters() {
        // The list is loaded on the first call and cached; later calls return the same list once
        // it is non-null.
        if (portraitFilters == null) {
            portraitFilters = c_2.j(activity, "filter_portrait");
        }
        return portraitFilters;
    }

    /**
     * A null server, localServer or streamKey keeps the previous value, while type and retryCount
     * are always overwritten.
     */
    public void configure(int type, String server, String localServer, int retryCount, String streamKey) {
        streamType = type;
        if (server != null) {
            serverAddress = server;
        }
        if (localServer != null) {
            localAddress = localServer;
        }
        this.retryCount = retryCount;
        if (streamKey != null) {
            this.streamKey = streamKey;
        }
    }

    public int getBufferedCount() {
        return recorder == null ? 0 : recorder.getBufferedCount();
    }

    private void noOp() {}

    public interface EventListener {
        void onEvent(int error);

        void onStopped(int error);
    }

}
