/*
 * Holds one ranking row (index, level, sex, name, photo and two loveliness counts), exposed
 * through accessors whose names differ from the fields they read, such as getRank for indexid.
 */
package happy.entity;

import happy.util.CommonUtils;

public class AnchorRankDataInfo {

    private long todayloveliness;
    private String myphoto;
    private String myname;
    private String mysex;
    private int indexid;
    private int mob_level;
    private int useridx;
    private int num;
    private int level;

    /**
     * Returns myname after CommonUtils.emptyToBlank, unlike getHeadimg, which returns myphoto as
     * stored.
     */
    public String getNickname() {
        return CommonUtils.emptyToBlank(myname);
    }

    public void setNickname(String myname) {
        this.myname = myname;
    }

    public String getHeadimg() {
        return myphoto;
    }

    public void setHeadimg(String myphoto) {
        this.myphoto = myphoto;
    }

    public int getRank() {
        return indexid;
    }

    public void setRank(int indexid) {
        this.indexid = indexid;
    }

    public long getTodayLoveliness() {
        return todayloveliness;
    }

    public void setTodayLoveliness(long todayloveliness) {
        this.todayloveliness = todayloveliness;
    }

    public String getSex() {
        return mysex;
    }

    public void setSex(String mysex) {
        this.mysex = mysex;
    }

    /**
     * Clamps on read: a stored 0 or -3 comes back as 1, while 5 comes back as 5; setMobLevel keeps
     * the raw value, so the clamp repeats on every read.
     */
    public int getMobLevel() {
        if (mob_level <= 0) {
            return 1;
        }
        return mob_level;
    }

    public void setMobLevel(int mob_level) {
        this.mob_level = mob_level;
    }

    public int getUseridx() {
        return useridx;
    }

    public void setUseridx(int useridx) {
        this.useridx = useridx;
    }

    /**
     * Reads the int num field, while getTodayLoveliness reads the separate long todayloveliness.
     */
    public int getLoveliness() {
        return num;
    }

    public void setLoveliness(int num) {
        this.num = num;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
