/*
 * Plain boolean flags for the personal settings, each false until set.
 */
package happy.entity;

/**
 * 个人设置属性（消息提示、房间音视频开关）。
 */
public class Attribute {
    public boolean roomVideo;
    public boolean roomVoice;
    public boolean receiveMsg;
    public boolean receiveofflinMsg;
    public boolean msgSound;
    public boolean msgShake;
}
