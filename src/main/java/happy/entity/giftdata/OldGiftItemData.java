/*
 * Maps the old gift-runway message onto IGiftItemData so it can use the same display path as
 * GiftItemData. Each getter only renames one field.
 */
package happy.entity.giftdata;

/**
 * 旧版礼物跑道消息（1632），由房间下发的 json 经 Gson 填充，键名与字段名相同。
 */
public class OldGiftItemData implements IGiftItemData {
    private int nFIdx;//送礼人 idx
    private String FUserName;
    private String szFHead;
    private int nTIdx;//收礼人 idx
    private String TUserName;
    private int itemidx;//礼物 idx
    private int itemnum;//礼物数量
    private int nHide;//1 为隐身

    @Override
    public int getFromUserId() {
        return nFIdx;
    }

    @Override
    public String getFromUserName() {
        return FUserName;
    }

    @Override
    public String getFromUserHead() {
        return szFHead;
    }

    @Override
    public String getToUserName() {
        return TUserName;
    }

    @Override
    public int getGiftIdx() {
        return itemidx;
    }

    @Override
    public int getGiftNum() {
        return itemnum;
    }

    @Override
    public boolean isHideUser() {
        // Only 1 counts as hidden; 0, 2 or any other value shows the sender.
        return nHide == 1;
    }
}
