/*
 * Describes one user on the mic link: a text id, a name, an avatar and two level numbers.
 */
package happy.entity;

/**
 * 连麦用户。userId 为文本形式的用户 id。
 */
public class MicUserInfo {
    /**
     * Kept as text, so compare it with equals, and parse it before using it where an int id is
     * expected; a value that is not numeric makes Integer.parseInt throw.
     */
    private String userId;
    private String userName;
    private String userHead;
    private int consumptionLevel;//消费等级
    /**
     * Both level fields default to 0 when they are never filled.
     */
    private int userLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(int consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }
}
