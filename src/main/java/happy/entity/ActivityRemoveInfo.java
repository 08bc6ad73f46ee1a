/*
 * A plain data holder: private int and string fields, each exposed through a getter and setter
 * pair, with no other logic.
 */
package happy.entity;

public class ActivityRemoveInfo {
    private int doidx;
    private int hostIdx;
    private int invateShowID;
    private int nret;
    /**
     * None of the fields has an initializer, so the ints start at 0 and the three stream address
     * strings start as null until set.
     */
    private String sFlvUrl;
    private String sPushUrl;
    private String sRtmpUrl;

    public int getDoidx() {
        return doidx;
    }

    public void setDoidx(int doidx) {
        this.doidx = doidx;
    }

    public int getHostIdx() {
        return hostIdx;
    }

    public void setHostIdx(int hostIdx) {
        this.hostIdx = hostIdx;
    }

    public int getInvateShowID() {
        return invateShowID;
    }

    public void setInvateShowID(int invateShowID) {
        this.invateShowID = invateShowID;
    }

    public int getNret() {
        return nret;
    }

    public void setNret(int nret) {
        this.nret = nret;
    }

    public String getSFlvUrl() {
        return sFlvUrl;
    }

    public void setSFlvUrl(String sFlvUrl) {
        this.sFlvUrl = sFlvUrl;
    }

    public String getSPushUrl() {
        return sPushUrl;
    }

    public void setSPushUrl(String sPushUrl) {
        this.sPushUrl = sPushUrl;
    }

    public String getSRtmpUrl() {
        return sRtmpUrl;
    }

    public void setSRtmpUrl(String sRtmpUrl) {
        this.sRtmpUrl = sRtmpUrl;
    }
}
