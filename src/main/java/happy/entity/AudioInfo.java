/*
 * Plain integer fields for the room's audio parameters, each 0 until filled.
 */
package happy.entity;

/**
 * 房间音频参数，由房间配置包中的 at/as/ac/abs/ar/ab/abt 填写。
 */
public class AudioInfo {
    public int nCodecType;
    public int nSample;
    public int nChannels;
    public int nBitSample;
    public int nBitRate;
    public int bOpenAudio;
    public int nSetBufferTime;
}
