/*
 * Represents one entry in a ranking list. The JSON constructor maps server keys onto fields:
 * myname to nickname, indexid to rank, num to loveliness and mysex to sex. Two getters adjust
 * values on read: nickname passes through CommonUtils.emptyToBlank, and mobLevel is raised to at
 * least 1.
 */
package happy.entity;

import com.google.gson.annotations.SerializedName;

import happy.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HallRankInfo {
    private String nickname;
    private int useridx;
    /**
     * Lets Gson fill headimg from the myphoto key, the same key the JSON constructor reads; Gson
     * would match the other fields by their declared names.
     */
    @SerializedName("myphoto")
    private String headimg;
    private int rank;
    private long loveliness;
    private boolean isfollowed;
    private int level;
    private int mobLevel;
    private String sex;

    public HallRankInfo() {
    }

    /**
     * Every key is read with a throwing getter, so any missing or mistyped key raises
     * JSONException to the caller. isfollowed is never read here and stays false.
     */
    public HallRankInfo(JSONObject jsonObject) throws JSONException {
        nickname = jsonObject.getString("myname");
        useridx = jsonObject.getInt("useridx");
        headimg = jsonObject.getString("myphoto");
        rank = jsonObject.getInt("indexid");
        loveliness = jsonObject.getLong("num");
        mobLevel = jsonObject.getInt("mob_level");
        level = jsonObject.getInt("level");
        sex = jsonObject.getString("mysex");
    }

    public String getNickname() {
        return CommonUtils.emptyToBlank(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUseridx() {
        return useridx;
    }

    public void setUseridx(int useridx) {
        this.useridx = useridx;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getLoveliness() {
        return loveliness;
    }

    public void setLoveliness(long loveliness) {
        this.loveliness = loveliness;
    }

    public boolean isIsfollowed() {
        return isfollowed;
    }

    public void setIsfollowed(boolean isfollowed) {
        this.isfollowed = isfollowed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * A stored 0 or negative level reads as 1, so 0 gives 1 while 3 gives 3.
     */
    public int getMobLevel() {
        int m = mobLevel;
        return m > 0 ? m : 1;
    }

    public void setMobLevel(int mobLevel) {
        this.mobLevel = mobLevel;
    }
}
