package cn.welvarex.liveness.enums;

/**
 * Why a motion is not being recognised; the tip is shown under the face frame.
 */
public enum LFLivenessDetectorError {
    NO_FACE("未检测到人脸");

    private final String errorTip;

    LFLivenessDetectorError(String errorTip) {
        this.errorTip = errorTip;
    }

    public String getErrorTip() {
        return errorTip;
    }
}
