/*
 * Holds video constants: a 640x360 size, a 15 fps frame rate and a dimension limit. It also holds
 * one shared encoder configuration built from the matching 640x360 and 15 fps presets with a fixed
 * portrait orientation.
 */
package happy.video;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 所有视频配置放这里
 */
public class VideoConfig {
    public static final int videoHeight = 360;
    public static final int videoWidth = 640;
    public static final int frameRate = 15;
    public static final int dimensionLimit = 800;

    //视频编码器相关配置
    public static final VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

}
