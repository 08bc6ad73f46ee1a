/*
 * Describes one gift send for display and implements IGiftItemData. Gson can fill it from a room
 * gift broadcast through the no-argument constructor, or it can be built from a hand-drawn gift
 * packet, whose header gives gift, sender and receiver and whose body is the position JSON. Name,
 * image and guard level are added afterwards.
 */
package happy.entity.giftdata;

import com.google.gson.Gson;

import happy.room.Protocol;

/**
 * 一次送礼：房间礼物广播的 json（Gson 填充）、送礼结果包或手绘礼物包。nItemIndex 即礼物 idx。
 * giftName/giftImg 由 GiftItemManager 按礼物配置填写；guardLevel 为 -1 时用普通跑道背景。
 */
public class GiftItemData implements IGiftItemData {
    public int nItemIndex;//礼物 idx
    public String giftName;
    public String giftImg;
    /**
     * Gson builds this class through its no-argument constructor, so this initializer runs and -1
     * stays when the JSON has no guardLevel key.
     */
    public int guardLevel = -1;
    public int m_nFromPlatID;//送礼人平台 id
    public int m_nToPlantFormID;//收礼人平台 id
    public String m_sMemo;//赠言
    public GiftArrayIndex ShowPos;//手绘礼物的位置
    private int giftNum;
    private int fromUserId;
    private String fromUserName;
    private String szFHead;//送礼人头像
    private int toUserId;
    private String toUserName;
    private boolean hidden;//送礼人是否隐身

    public GiftItemData() {
    }

    /**
     * 手绘礼物包：礼物 idx、送礼人与收礼人取自包头，解压后的数据为位置 json。
     */
    public GiftItemData(Protocol.GiftPacket gp, byte[] data) {
        // The gift id, sender and receiver come from the packet header, while names, avatar and
        // count stay unset for this packet type.
        nItemIndex = gp.id;
        fromUserId = gp.from;
        toUserId = gp.to;
        // new String uses the platform default charset, and trim removes leading and trailing
        // characters up to space, including NUL padding, before Gson parses; empty data leaves
        // ShowPos null, and text that is not valid JSON makes Gson throw.
        ShowPos = new Gson().fromJson(new String(data).trim(), GiftArrayIndex.class);
    }

    @Override
    public int getGiftIdx() {
        return nItemIndex;
    }

    /**
     * Writes nItemIndex, so getGiftIdx and the public field always hold the same value.
     */
    public void setGiftIdx(int giftIdx) {
        nItemIndex = giftIdx;
    }

    @Override
    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    @Override
    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    @Override
    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    @Override
    public String getFromUserHead() {
        return szFHead;
    }

    public void setSzFHead(String szFHead) {
        this.szFHead = szFHead;
    }

    /**
     * Not part of IGiftItemData, so display code that only sees the interface cannot read the
     * receiver id.
     */
    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    @Override
    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    @Override
    public boolean isHideUser() {
        // Nothing in this class sets hidden, so it is false unless a reflective filler such as
        // Gson writes it.
        return hidden;
    }
}
