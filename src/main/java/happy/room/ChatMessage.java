/*
 * Holds one chat message as a mutable record of public fields on top of Bullet: who sent it and to
 * whom, the room, the text with its font and style settings, and display extras. Fields can be set
 * directly or through the two constructors, which fill the routing and content fields and turn a
 * numeric timestamp into the formatted string kept in sTime.
 */
package happy.room;

import happy.entity.Bullet;
import happy.util.AppUtils;

public class ChatMessage extends Bullet {
    public int nSeal = 0;                      //是否是密聊 0x0000 非密聊； 0x0001 密聊
    public int nLevel = 0;
    public int nIsMobileLittleHorn;
    /**
     * String fields default to empty strings, except livehome, which stays null until set.
     */
    public String sToUser = "";
    public String sFromUser = "";
    public String sFacePath = "";
    public boolean bIsBold = false;       // 是否粗体
    public boolean bIsItalics = false;    // 是否斜体
    public boolean bIsUnderLine = false;  // 是否有下划线
    public int color = 0;
    public String sBehavior = "";
    public int fromUserId = 0;            //sender idx
    public int toUserId = 0;               //receiver idx
    public String sFontType = "";
    public int nFontSize = 0;

    public int nMessageType = 0;
    public int nIsPrivateMessage = 0;
    public String sTime = "";
    public int receiverLevel = 0;
    /**
     * Kept as a String, defaulting to the text "0" rather than a number.
     */
    public String Pk = "0";
    public String sFlashPath = "";
    public String sChatContent = "";
    public String sRealRobot = "";
    /**
     * Defaults to true, unlike the other boolean fields.
     */
    public boolean managerReply = true;
    public int roomidx = 0;
    public int cid = 0;
    public int unReadCnt = 0;
    public String livehome;
    public int cityOwner;
    public int isHidden;
    public int currentHostID;
    public int fromUserLevel;
    public int fromSex = 0;
    /**
     * Leaves every field at its declared default.
     */
    public ChatMessage() {

    }
    //构造函数
    public ChatMessage(int cid, int fromUserId, int toUserId,
                       String sFromUser,
                       int fromSex,
                       int roomidx, int nMessageType, String sChatContent, long sTime) {
        this.cid = cid;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.sFromUser = sFromUser;
        this.fromSex = fromSex;
        this.roomidx = roomidx;
        this.nMessageType = nMessageType;
        this.sChatContent = sChatContent;
        // The numeric timestamp is formatted with pattern yyyy-MM-dd HH:mm:ss, so sTime holds
        // display text, not the raw number; fields not taken here keep their defaults.
        this.sTime = AppUtils.formatTimeWithPattern(sTime, "yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Same as the previous constructor, but also sets unReadCnt, which otherwise stays 0.
     */
    public ChatMessage(int cid, int fromUserId, int toUserId,
                       String sFromUser,
                       int fromSex,
                       int roomidx, int nMessageType, String sChatContent, long sTime, int unReadCnt) {
        this.cid = cid;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.sFromUser = sFromUser;
        this.fromSex = fromSex;
        this.roomidx = roomidx;
        this.nMessageType = nMessageType;
        this.sChatContent = sChatContent;
        this.sTime = AppUtils.formatTimeWithPattern(sTime, "yyyy-MM-dd HH:mm:ss");
        this.unReadCnt = unReadCnt;
    }
    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Returns the formatted time string, not the number passed to the constructors.
     */
    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String getsChatContent() {
        return sChatContent;
    }

    public void setsChatContent(String sChatContent) {
        this.sChatContent = sChatContent;
    }

}
