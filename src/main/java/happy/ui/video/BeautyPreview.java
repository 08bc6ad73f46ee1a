/*
 * Drives a b_2 instance drawn into a full-size GLSurfaceView inside the given container, and feeds
 * each texture id it hands back to the Agora engine as a custom texture video source. The
 * constructor builds the view and b_2 right away. onResume, onPause and close then run b_2's
 * lifecycle calls, and onResume also registers the source plus a local sink that discards frames.
 * Frames move from the b_2 callback to pushTextureFrame and then to frameConsumer, gated by
 * sourceStarted, which the engine toggles through the source callbacks. Filter, mirror, camera and
 * beauty setters all forward to that same b_2 instance.
 */
package happy.ui.video;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import happy.dialog.beauty.FilterManager;
import happy.dialog.beauty.convert.STBeautyConvertAdapter;
import happy.entity.AVConfig;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.video.LiveVideoManager;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

import sensetime.senseme.com.effects.display.b_2;

public class BeautyPreview {
    private static final String LOG_TAG = "happy.ui.video.a";
    private ViewGroup container;
    private Activity activity;
    private b_2 effectsDisplay;
    private LiveVideoManager streamManager;
    private GLSurfaceView glSurfaceView;
    /**
     * Set by the source's onStart and cleared by onStop or onDispose; while false, textures from
     * b_2 are dropped instead of pushed.
     */
    private boolean sourceStarted;
    /**
     * Handed over by the engine in onInitialize; pushTextureFrame reads it only while
     * sourceStarted is true.
     */
    private IVideoFrameConsumer frameConsumer;
    /**
     * Local copies of camera facing and mirroring; setupPreview compares them with AVConfig to
     * decide whether to call n() or setMirror once at startup.
     */
    private boolean frontCamera = true;
    private boolean mirror = true;
    /**
     * Frame size in pixels, sent to the engine with every texture and given to the b_2
     * constructor.
     */
    private int videoWidth = 360;
    private int videoHeight = 640;
    private boolean released = true;
    private String beautyStyle = "none";

    /**
     * The preview is built and attached at once, so the container holds the GLSurfaceView when the
     * constructor returns; the engine source is registered only later, by onResume.
     */
    public BeautyPreview(@NonNull Activity activity, @NonNull LiveVideoManager streamManager, @NonNull ViewGroup container) {
        this.activity = activity;
        this.streamManager = streamManager;
        this.container = container;
        setupPreview();
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    private void setupPreview() {
        glSurfaceView = new GLSurfaceView(activity);
        container.addView(glSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Width and height are passed twice in swapped order: 360 by 640, then 640 by 360.
        effectsDisplay = new b_2(activity, null, glSurfaceView, null, videoWidth, videoHeight, videoHeight, videoWidth, 800, 15);
        // Every texture id delivered to this callback goes to pushTextureFrame, which discards it
        // unless the engine has started the source.
        effectsDisplay.a(textureId -> pushTextureFrame(textureId));
        effectsDisplay.a(new Handler());
        effectsDisplay.a(true);
        effectsDisplay.c(true);
        effectsDisplay.h();
        // frontCamera starts true, so when AVConfig.isCamearFont is false, n() is called once, the
        // same call switchCamera uses.
        if (frontCamera != AVConfig.isCamearFont) {
            effectsDisplay.n();
        }
        // mirror starts true; when AVConfig.isMirror is false, setMirror(false) stores the flag
        // and calls g(false).
        if (mirror != AVConfig.isMirror) {
            setMirror(AVConfig.isMirror);
        }
    }

    /**
     * Pushes one TEXTURE_2D frame with the fixed 360x640 size, rotation 180, the current
     * wall-clock time in milliseconds and an identity transform matrix; with sourceStarted false
     * the frame is silently discarded.
     */
    private void pushTextureFrame(int textureId) {
        if (sourceStarted) {
            frameConsumer.consumeTextureFrame(textureId, MediaIO.PixelFormat.TEXTURE_2D.intValue(),
                    videoWidth, videoHeight, 180, System.currentTimeMillis(), new float[]{
                            1, 0, 0, 0,
                            0, 1, 0, 0,
                            0, 0, 1, 0,
                            0, 0, 0, 1
                    });
        }
    }

    /**
     * Calls h() again, then registers a new video source and local renderer with the engine, so
     * each resume replaces the previous registrations.
     */
    public void onResume() {
        LogUtil.debug(LOG_TAG, "onResume");
        if (effectsDisplay != null) {
            effectsDisplay.h();
        }
        configureSource();
    }

    public void onPause() {
        LogUtil.debug(LOG_TAG, "onPause");
        if (effectsDisplay != null) {
            effectsDisplay.i();
        }
    }

    /**
     * Pauses b_2, calls l() on it and removes every child of the container, not only the surface
     * view; getGlSurfaceView returns null afterwards while effectsDisplay stays set.
     */
    public void close() {
        LogUtil.debug(LOG_TAG, "close");
        onPause();

        if (effectsDisplay != null) {
            effectsDisplay.l();
        }
        container.removeAllViews();
        glSurfaceView = null;
    }

    private void configureSource() {
        LogUtil.debug(LOG_TAG, "setConfig");
        // The Agora engine calls these: onInitialize hands over the consumer, onStart, onStop and
        // onDispose flip sourceStarted, and the TEXTURE buffer type tells the engine that frames
        // arrive as GL textures.
        IVideoSource source = new IVideoSource() {
            @Override
            public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
                frameConsumer = iVideoFrameConsumer;
                return true;
            }

            @Override
            public boolean onStart() {
                LogUtil.debug(LOG_TAG, "IVideoSource onStart");
                sourceStarted = true;
                return true;
            }

            @Override
            public void onStop() {
                LogUtil.debug(LOG_TAG, "IVideoSource onStop");
                sourceStarted = false;
            }

            @Override
            public void onDispose() {
                LogUtil.debug(LOG_TAG, "IVideoSource onDispose");
                sourceStarted = false;
            }

            @Override
            public int getBufferType() {
                return MediaIO.BufferType.TEXTURE.intValue();
            }
        };
        streamManager.getRtcEngine().setVideoSource(source);
        // Every method reports success or zero and ignores its frame, so the engine's own local
        // rendering draws nothing; the visible preview stays in the GLSurfaceView.
        streamManager.getRtcEngine().setLocalVideoRenderer(new IVideoSink() {
            @Override
            public boolean onInitialize() {
                return true;
            }

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDispose() {
            }

            @Override
            public int getBufferType() {
                return 0;
            }

            @Override
            public int getPixelFormat() {
                return 0;
            }

            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
            }

            @Override
            public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp,
                                            float[] matrix) {
            }

            @Override
            public long getEGLContextHandle() {
                return 0;
            }
        });
    }

    private void releaseCamera() {
        LogUtil.error(LOG_TAG, "release camera");
        released = true;
        close();
        released = true;
    }

    /**
     * A key that EmptyUtils treats as empty calls b(false), any other key calls b(true); in both
     * cases the key itself is then passed to a(String).
     */
    public void setFilter(String key) {
        if (EmptyUtils.isEmpty(key)) {
            effectsDisplay.b(false);
        } else {
            if (effectsDisplay != null) {
                effectsDisplay.b(true);
            }
        }
        effectsDisplay.a(key);
    }

    /**
     * Ignored when no b_2 exists; otherwise stores the flag and forwards it to g().
     */
    public void setMirror(boolean mirror) {
        if (effectsDisplay != null) {
            this.mirror = mirror;
            effectsDisplay.g(mirror);
        }
    }

    /**
     * Flips frontCamera and calls n(); nothing happens when effectsDisplay is null.
     */
    public void switchCamera() {
        if (effectsDisplay != null) {
            frontCamera = !frontCamera;
            effectsDisplay.n();
        }
    }

    public b_2 getEffectsDisplay() {
        return effectsDisplay;
    }

    /**
     * Each adapter value is paired with an entry of the static array c in the utils b_2 class,
     * except enlargeEyeRatio, which uses the literal key 3, and entry 9, which gets a fixed 0.6.
     * The filter id goes through Integer.parseInt, so a non-numeric id throws
     * NumberFormatException before c() is reached.
     */
    public void applyBeauty(STBeautyConvertAdapter beautyConvertAdapter) {
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[2], beautyConvertAdapter.whitenStrength);
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[1], beautyConvertAdapter.teethStrength);
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[0], beautyConvertAdapter.smoothStrength);
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[4], beautyConvertAdapter.reddenStrength);
        effectsDisplay.a(3, beautyConvertAdapter.enlargeEyeRatio);
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[8], beautyConvertAdapter.shrinkFaceRatio);
        effectsDisplay.a(sensetime.senseme.com.effects.utils.b_2.c[9], 0.6f);
        effectsDisplay.c(FilterManager.getFilterValue(activity, Integer.parseInt(beautyConvertAdapter.getFilterItem().id)));
    }

}
