package cn.welvarex.liveness.enums;

/**
 * Errors that stop a liveness run before detection starts.
 */
public enum DetectError {
    CAMERA_ERROR,
    DETECTOR_CREATE_ERROR
}
