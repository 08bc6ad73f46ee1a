/*
 * Carries one flat record of strings and ints: FLV, push and RTMP address strings plus a channel
 * number for the main stream, a second set of three for the sinvate side, level, name, head and
 * index fields for a host and an update party, and show IDs, fromid, nret and eventVideoType. Each
 * private field has a plain getter and setter with no checks, while error is public and has no
 * accessors. The @JsonAdapter annotations show Gson reads this class, and it sends hostname and
 * updatename through Base64Deserializer.
 */
package happy.entity;

import com.google.gson.annotations.JsonAdapter;

import happy.util.Base64Deserializer;

public class ActivityRoomUpdateInfo {

    /**
     * Gson fills fields by reflection under their own names by default, so renaming a field such
     * as sFlvUrl changes the JSON key it reads, while renaming an accessor such as getSFlvUrl does
     * not.
     */
    private String sFlvUrl;
    private String sPushUrl;
    private String sRtmpUrl;
    private String sChannelNum;
    private String sinvateFlvUrl;
    private String sinvatePushUrl;
    private String sinvateRtmpUrl;
    /**
     * Int fields stay 0 when their key is absent, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int hostlevel;
    /**
     * The adapter acts only while Gson reads JSON; a value passed to setHostname is stored exactly
     * as given.
     */
    @JsonAdapter(Base64Deserializer.class)
    private String hostname;
    private int hostIdx;
    private int invateShowID;
    private int updateShowID;
    private int fromid;
    private int updatelevel;
    /**
     * Same adapter rule as hostname: setUpdatename bypasses Base64Deserializer and keeps its
     * argument unchanged.
     */
    @JsonAdapter(Base64Deserializer.class)
    private String updatename;
    /**
     * Kept as a raw int; nothing in this class interprets it.
     */
    private int nret;
    private String hosthead;

    private String updatehead;

    /**
     * Public with no getter or setter, so callers read and write it directly; it stays null unless
     * something sets it.
     */
    public String error;

    private int eventVideoType;

    public int getEventVideoType() {
        return eventVideoType;
    }

    public void setEventVideoType(int eventVideoType) {
        this.eventVideoType = eventVideoType;
    }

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

    public String getSinvateFlvUrl() {
        return sinvateFlvUrl;
    }

    public void setSinvateFlvUrl(String sinvateFlvUrl) {
        this.sinvateFlvUrl = sinvateFlvUrl;
    }

    public String getSinvatePushUrl() {
        return sinvatePushUrl;
    }

    public void setSinvatePushUrl(String sinvatePushUrl) {
        this.sinvatePushUrl = sinvatePushUrl;
    }

    public String getSinvateRtmpUrl() {
        return sinvateRtmpUrl;
    }

    public void setSinvateRtmpUrl(String sinvateRtmpUrl) {
        this.sinvateRtmpUrl = sinvateRtmpUrl;
    }

    public int getUpdateShowID() {
        return updateShowID;
    }

    public void setUpdateShowID(int updateShowID) {
        this.updateShowID = updateShowID;
    }

    public String getUpdatehead() {
        return updatehead;
    }

    public void setUpdatehead(String updatehead) {
        this.updatehead = updatehead;
    }

    public int getUpdatelevel() {
        return updatelevel;
    }

    public void setUpdatelevel(int updatelevel) {
        this.updatelevel = updatelevel;
    }

    public String getUpdatename() {
        return updatename;
    }

    public void setUpdatename(String updatename) {
        this.updatename = updatename;
    }
}
