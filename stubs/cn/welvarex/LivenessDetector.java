/*
 * Stand-in for the face-liveness SDK's native detector (vendor native library, not served by any registry).
 * It behaves as a detector that never finds a face: start() asks for the first motion, every frame is
 * answered with NO_FACE, and once the time for the motion has run out the listener gets onTimeout().
 */
package cn.welvarex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.welvarex.liveness.bean.ImageData;
import cn.welvarex.liveness.callback.DetectListener;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;

public class LivenessDetector {
    static final long MOTION_TIMEOUT_MS = 10000;

    private final List<LFLivenessMotion> motions;
    private DetectListener listener;
    private long motionStart = -1;

    private LivenessDetector(Builder builder) {
        motions = builder.motions;
        SdkRuntime.context = builder.context.getApplicationContext();
    }

    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        motionStart = System.currentTimeMillis();
        if (listener != null && !motions.isEmpty()) {
            listener.onMotion(motions.get(0));
        }
    }

    public synchronized void detect(ImageData processed, ImageData raw) {
        if (listener == null || motionStart < 0 || motions.isEmpty()) {
            return;
        }
        if (System.currentTimeMillis() - motionStart > MOTION_TIMEOUT_MS) {
            motionStart = -1;
            listener.onTimeout();
        } else {
            listener.onMotionFailed(motions.get(0), LFLivenessDetectorError.NO_FACE, 0f);
        }
    }

    public synchronized void release() {
        listener = null;
        motionStart = -1;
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
