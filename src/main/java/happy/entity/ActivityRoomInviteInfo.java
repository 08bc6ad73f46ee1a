/*
 * Holds invite data for one user: the ints fidx, hostIdx, invateShowID, nlevel and nret, a name, a
 * head string, and a public error string. Gson binds the fields by their declared names, so
 * renaming one changes which JSON key fills it.
 */
package happy.entity;

import com.google.gson.annotations.JsonAdapter;

import happy.util.Base64Deserializer;

public class ActivityRoomInviteInfo {
    private int fidx;
    /**
     * Gson sends only this field through Base64Deserializer; head is read as a plain string.
     */
    @JsonAdapter(Base64Deserializer.class)
    private String name;
    private String head;
    private int hostIdx;
    private int invateShowID;
    private int nlevel;
    private int nret;
    /**
     * Public and without an accessor pair, unlike every other field in this class.
     */
    public String error;

    public int getFidx() {
        return fidx;
    }

    public void setFidx(int fidx) {
        this.fidx = fidx;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNlevel() {
        return nlevel;
    }

    public void setNlevel(int nlevel) {
        this.nlevel = nlevel;
    }

    public int getNret() {
        return nret;
    }

    public void setNret(int nret) {
        this.nret = nret;
    }
}
