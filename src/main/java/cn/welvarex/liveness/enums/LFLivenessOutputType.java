package cn.welvarex.liveness.enums;

/**
 * What the detector returns besides the motion images.
 */
public enum LFLivenessOutputType {
    LOW_QUALITY_VIDEO
}
