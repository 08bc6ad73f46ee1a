/*
 * Plain public fields describing a kick: who kicked whom, the reason, how long, and the kick type
 * text.
 */
package happy.entity;

/**
 * 踢人消息：房间消息处理器填写后随 1177（自己被踢）/1529（他人被踢）发给界面。
 */
public class KickUser {
    public int fromUserId;
    public String fromUserName;
    public int toUserId;
    public String toUserName;
    public String reason;//踢人原因
    public int time;//踢出时长
    public String type;//踢人类型文字
}
