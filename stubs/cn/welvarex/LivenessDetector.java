/*
 * Stand-in for the face-liveness SDK's native detector (vendor native library, not served by any registry).
 * It does not read the pixels: it reports a face in every frame the camera delivers and each motion the app
 * asked for as made once FRAMES_PER_MOTION frames have come during it (onMotionProgress as they come), keeping
 * the motion's last frame as its JPEG image; after the last motion it hands the images to onResult. A motion
 * that gets too few frames within MOTION_TIMEOUT_MS (its own clock, as the native one runs) ends in onTimeout.
 */
package cn.welvarex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import cn.welvarex.liveness.bean.ImageData;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.callback.DetectListener;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.util.BitmapUtils;

public class LivenessDetector {
    static final long MOTION_TIMEOUT_MS = 10000;
    static final int FRAMES_PER_MOTION = 3;

    private final List<LFLivenessMotion> motions;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private final List<LFLivenessImageResult> images = new ArrayList<>();
    private DetectListener listener;
    /** The motion being made (-1: not running) and the frames it has had. */
    private int motion = -1, frames;
    private ScheduledFuture<?> timeout;

    private LivenessDetector(Builder builder) {
        motions = builder.motions;
        SdkRuntime.context = builder.context.getApplicationContext();
    }

    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    /** Starts (again) from the first motion. */
    public synchronized void start() {
        images.clear();
        nextMotion(0);
    }

    private void nextMotion(int index) {
        motion = index;
        frames = 0;
        if (timeout != null) timeout.cancel(false);
        if (listener == null || motions.isEmpty()) return;
        final int started = index;
        timeout = clock.schedule(() -> timedOut(started), MOTION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        listener.onMotion(motions.get(index));
    }

    private synchronized void timedOut(int index) {
        if (motion != index || listener == null) return;
        motion = -1;
        listener.onTimeout();
    }

    public synchronized void detect(ImageData processed, ImageData raw) {
        if (listener == null || motion < 0 || motion >= motions.size() || processed == null) {
            return;
        }
        LFLivenessMotion current = motions.get(motion);
        frames++;
        listener.onMotionProgress(current, Math.min(1f, frames / (float) FRAMES_PER_MOTION));
        if (frames < FRAMES_PER_MOTION) {
            return;
        }
        byte[] jpeg = BitmapUtils.toJpegBytes(BitmapUtils.nv21ToBitmap(processed.getData(), processed.getWidth(), processed.getHeight()));
        images.add(new LFLivenessImageResult(jpeg, current));
        if (motion + 1 < motions.size()) {
            nextMotion(motion + 1);
            return;
        }
        motion = -1;
        if (timeout != null) timeout.cancel(false);
        listener.onResult(images.toArray(new LFLivenessImageResult[0]));
    }

    public synchronized void release() {
        listener = null;
        motion = -1;
        clock.shutdownNow();
    }

    public static class Builder {
        private final Context context;
        private List<LFLivenessMotion> motions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setComplexity(LFLivenessComplexity complexity) {
            return this;
        }

        public Builder setMotions(List<LFLivenessMotion> motions) {
            if (motions != null) {
                this.motions = motions;
            }
            return this;
        }

        public Builder setBufferSize(int size) {
            return this;
        }

        public Builder setOutputType(LFLivenessOutputType type) {
            return this;
        }

        public LivenessDetector build() {
            return new LivenessDetector(this);
        }
    }
}
