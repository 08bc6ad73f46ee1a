package cn.welvarex.liveness.callback;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;

/**
 * Callbacks across one liveness run, from the first motion through results to onFinish or onTimeout.
 */
public interface DetectListener {

    void onTimeout();

    void onMotion(LFLivenessMotion imageResultCode);

    void onMotionProgress(LFLivenessMotion motion, float progressValue);

    void onMotionFailed(LFLivenessMotion result, LFLivenessDetectorError error, float progressValue);

    void onResult(LFLivenessImageResult[] images);

    void onFinish();
}
