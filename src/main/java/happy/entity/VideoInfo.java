/*
 * Holds a room's video settings: codec type, capture size, frame rate and bit rate.
 */
package happy.entity;

/**
 * 房间视频参数，由房间配置包中的 vt/vw/vh/vf/vr 填写。
 */
public class VideoInfo {
    public int nCodecType;
    public int nCapWidth;
    public int nCapHeight;
    public int nCapFrame;
    public int nBitRate;
}
