/*
 * Holds one daily entry as strings: a user index, head image, name, two levels, star, luck and
 * love values, a room index and name, and diffLove. Values are stored and returned unchanged,
 * except getnStar, which falls back to "0". Getters return null for anything never set. Numbers
 * are kept as text, so callers must parse them and handle bad input themselves.
 */
package happy.entity;

import happy.util.CommonUtils;

public class DailyBean {
    private String nFIdx;
    private String szFHead;
    private String FUserName;
    private String nFUserLevel;
    private String nFLevel;
    private String nStar;
    private String nLuck;
    private String roomidx;
    private String roomName;
    /**
     * nLove and diffLove are plain text with no check that they hold numbers; nothing here derives
     * diffLove from nLove.
     */
    private String nLove;
    private String diffLove;//差值

    public String getnFIdx() {
        return nFIdx;
    }

    public void setnFIdx(String nFIdx) {
        this.nFIdx = nFIdx;
    }

    public String getSzFHead() {
        return szFHead;
    }

    public void setSzFHead(String szFHead) {
        this.szFHead = szFHead;
    }

    public String getFUserName() {
        return FUserName;
    }

    public void setFUserName(String FUserName) {
        this.FUserName = FUserName;
    }

    public String getnFUserLevel() {
        return nFUserLevel;
    }

    public void setnFUserLevel(String nFUserLevel) {
        this.nFUserLevel = nFUserLevel;
    }

    public String getnFLevel() {
        return nFLevel;
    }

    public void setnFLevel(String nFLevel) {
        this.nFLevel = nFLevel;
    }

    /**
     * nStar is passed to CommonUtils.emptyToDefault with "0" as the fallback, so callers get "0"
     * rather than the stored empty value.
     */
    public String getnStar() {
        return CommonUtils.emptyToDefault(nStar,"0");
    }

    public void setnStar(String nStar) {
        this.nStar = nStar;
    }

    public String getnLuck() {
        return nLuck;
    }

    public void setnLuck(String nLuck) {
        this.nLuck = nLuck;
    }

    public String getRoomidx() {
        return roomidx;
    }

    public void setRoomidx(String roomidx) {
        this.roomidx = roomidx;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getnLove() {
        return nLove;
    }

    public void setnLove(String nLove) {
        this.nLove = nLove;
    }

    public String getDiffLove() {
        return diffLove;
    }

    public void setDiffLove(String diffLove) {
        this.diffLove = diffLove;
    }
}
