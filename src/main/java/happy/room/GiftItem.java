/*
 * Carries one received gift event as public fields: the item index and counts, sender and receiver
 * details with their platform IDs, the room, and display settings. It has no behaviour beyond
 * toString, which prints every field on one line.
 */
package happy.room;

/**
 * 描述：接收送礼物
 */
public class GiftItem {
    /**
     * No field has a declared default, so unset ints read 0, booleans false and Strings null.
     */
    public int itemIndex;                //礼物的序号
    public int sendNum;                  //赠送的数量
    public int fromUserId;               //送礼物人的ID
    public int fromUserLevel;
    public int fromMobLevel;             //fromUserID的手机等级
    public String fromUserName;
    public String fromUserPhoto;
    public int toUserId;                 //目标用户ID
    public int toUserLevel;
    public String toUserName;
    public String toUserPhoto;
    public int serialNum;                //序列号
    public int itemNum;                  //总共赠送了多少个
    public String data;                  //赠送礼物的数据
    public String memo;                  //备注
    public int toPlatformId;             //目标用户的平台ID
    public int fromPlatformId;           //赠送礼物用户的平台ID
    public String reserved;              //保留数据段
    public boolean tag;
    public boolean hidden; //  是否隐身
    public int itemValue;               //礼物的价值
    public String roomName;
    public int roomId;
    public int showType;//展示的效果

    @Override
    public String toString() {
        // Labels differ from the field names, for example itemIndex prints as m_nItemIndex and
        // hidden as hiden, so search output by these labels; String fields that were never set
        // print as null.
        return "GiftItem{" +
                "m_nItemIndex=" + itemIndex +
                ", m_nSendNum=" + sendNum +
                ", m_nFromUserID=" + fromUserId +
                ", m_nFromUserLevel=" + fromUserLevel +
                ", m_nFromMobLevel=" + fromMobLevel +
                ", m_sFromUserName='" + fromUserName + '\'' +
                ", m_nFromUserPhoto='" + fromUserPhoto + '\'' +
                ", m_nToUserID=" + toUserId +
                ", m_nToUserLevel=" + toUserLevel +
                ", m_sToUserName='" + toUserName + '\'' +
                ", m_nToUserPhoto='" + toUserPhoto + '\'' +
                ", m_nSerialNum=" + serialNum +
                ", m_nItemNum=" + itemNum +
                ", m_sData='" + data + '\'' +
                ", m_sMemo='" + memo + '\'' +
                ", m_nToPlantFormID=" + toPlatformId +
                ", m_nFromPlatID=" + fromPlatformId +
                ", reserved='" + reserved + '\'' +
                ", tag=" + tag +
                ", hiden=" + hidden +
                ", itemvalue=" + itemValue +
                ", roomName='" + roomName + '\'' +
                ", roomId=" + roomId +
                ", showType=" + showType +
                '}';
    }
}
