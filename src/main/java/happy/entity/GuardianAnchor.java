/*
 * Notification data for a guard event: guardian idx, coin amount, duration and avatar URL. Each
 * field has a setter but no getter.
 */
package happy.entity;

/**
 * 守护主播通知（1323/1326）：守护者 idx、金币、时长和头像地址。
 */
public class GuardianAnchor {
    private int guardianIdx;
    private int coin;
    private int time;
    private String url;

    public void setGuardianIdx(int guardianIdx) {
        this.guardianIdx = guardianIdx;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
