/*
 * Holds the result of claiming sun flowers: a return code, the claiming user and their count, and
 * the streamer with the streamer's total.
 */
package happy.entity;

/**
 * 领取太阳花的结果（1315）。
 */
public class SunPowerBean {
    /**
     * The code that stands for success is not defined here, so check it against the protocol
     * before trusting the counts.
     */
    private int ret;
    private int userID;
    private int sunNum;
    private int nzbUserID;//主播 id
    private int nzbSumNum;//主播太阳花数

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getSunNum() {
        return sunNum;
    }

    public void setSunNum(int sunNum) {
        this.sunNum = sunNum;
    }

    public int getNzbUserID() {
        return nzbUserID;
    }

    public void setNzbUserID(int nzbUserID) {
        this.nzbUserID = nzbUserID;
    }

    public int getNzbSumNum() {
        return nzbSumNum;
    }

    public void setNzbSumNum(int nzbSumNum) {
        this.nzbSumNum = nzbSumNum;
    }
}
