/*
 * Holds room data for a host and an invitee, each with a level, a name and a head string, plus a
 * channel number, error text and three stream addresses. Under Gson, fields bind by their declared
 * names, and the two name fields are handled by Base64Deserializer instead of Gson's default
 * string handling. Because the class implements Serializable, an instance can be written and read
 * back whole.
 */
package happy.entity;

import com.google.gson.annotations.JsonAdapter;

import happy.util.Base64Deserializer;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or renaming fields changes that value, and instances serialized before the change can then no
 * longer be read.
 */
public class ActivityRoomInfo implements Serializable {

    private int fromid;
    private int hostIdx;
    private int invateShowID;
    private int nret;
    private int hostlevel;
    private int invatenlevel;
    /**
     * The annotation applies only to the field directly below it; hostname carries its own, while
     * hosthead and invatehead use default handling.
     */
    @JsonAdapter(Base64Deserializer.class)
    private String invatename;
    @JsonAdapter(Base64Deserializer.class)
    private String hostname;
    private String hosthead;
    private String invatehead;
    /**
     * error and sChannelNum are public, so code can write them directly without going through
     * setSChannelNum.
     */
    public String error;
    public String sChannelNum;
    private String sFlvUrl;
    private String sPushUrl;
    private String sRtmpUrl;
    /**
     * This field has no getter or setter, so it is read and written directly.
     */
    public int eventVideoType;//1--小视频 2--直播

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public int getHostIdx() {
        return hostIdx;
    }

    public void setHostIdx(int hostIdx) {
        this.hostIdx = hostIdx;
    }

    public String getHosthead() {
        return hosthead;
    }

    public void setHosthead(String hosthead) {
        this.hosthead = hosthead;
    }

    public int getHostlevel() {
        return hostlevel;
    }

    public void setHostlevel(int hostlevel) {
        this.hostlevel = hostlevel;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getInvateShowID() {
        return invateShowID;
    }

    public void setInvateShowID(int invateShowID) {
        this.invateShowID = invateShowID;
    }

    public String getInvatehead() {
        return invatehead;
    }

    public void setInvatehead(String invatehead) {
        this.invatehead = invatehead;
    }

    public String getInvatename() {
        return invatename;
    }

    public void setInvatename(String invatename) {
        this.invatename = invatename;
    }

    public int getInvatenlevel() {
        return invatenlevel;
    }

    public void setInvatenlevel(int invatenlevel) {
        this.invatenlevel = invatenlevel;
    }

    public int getNret() {
        return nret;
    }

    public void setNret(int nret) {
        this.nret = nret;
    }

    public String getSChannelNum() {
        return sChannelNum;
    }

    public void setSChannelNum(String sChannelNum) {
        this.sChannelNum = sChannelNum;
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
