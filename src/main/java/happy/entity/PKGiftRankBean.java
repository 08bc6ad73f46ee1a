/*
 * Holds one entry of a PK gift ranking and orders entries by gift count from highest to lowest.
 * Ids, avatar and count are all kept as strings. Getters pass them through CommonUtils helpers,
 * and the count falls back to "0".
 */
package happy.entity;

import android.support.annotation.NonNull;

import happy.util.CommonUtils;

/**
 * 类描述：pk 水晶排行榜
 */
public class PKGiftRankBean implements Comparable<PKGiftRankBean> {

    private String nZBidx;//直播id
    private String nIdx;//送礼人id
    private String szFHead;//送礼人头像
    private String nCash;//送礼总个数
    private int myHide;//本人神秘人，1表示神秘人

    public String getNZBidx() {
        return CommonUtils.emptyToBlank(nZBidx);
    }

    public void setNZBidx(String NZBidx) {
        this.nZBidx = NZBidx;
    }

    public String getNIdx() {
        return CommonUtils.emptyToBlank(nIdx);
    }

    public void setNIdx(String NIdx) {
        this.nIdx = NIdx;
    }

    public String getSzFHead() {
        return CommonUtils.emptyToBlank(szFHead);
    }

    public void setSzFHead(String szFHead) {
        this.szFHead = szFHead;
    }

    public String getNCash() {
        return CommonUtils.emptyToDefault(nCash, "0");
    }

    public void setNCash(String NCash) {
        this.nCash = NCash;
    }

    public int getMyHide() {
        return myHide;
    }

    public void setMyHide(int myHide) {
        this.myHide = myHide;
    }

    @Override
    public int compareTo(@NonNull PKGiftRankBean another) {
        // Subtracts this count from the other's, giving descending order. With this at 5 and
        // another at 12, the result is 12 - 5 = 7, so this sorts after the 12 entry. A count that
        // is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(another.getNCash()) - Integer.parseInt(getNCash());
    }
}
