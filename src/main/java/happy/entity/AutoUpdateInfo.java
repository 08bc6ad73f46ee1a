/*
 * A plain bean holding the download URL, the update notes and whether the update is forced, with a
 * getter and setter for each.
 */
package happy.entity;

/**
 * 自动更新信息：下载地址、更新说明、是否强制更新。
 */
public class AutoUpdateInfo {
    private String apk_url;
    private String update_log;
    /**
     * False by default, so an update is not forced unless set.
     */
    private boolean FORCIBLY;

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public boolean isFORCIBLY() {
        return FORCIBLY;
    }

    public void setFORCIBLY(boolean FORCIBLY) {
        this.FORCIBLY = FORCIBLY;
    }
}
