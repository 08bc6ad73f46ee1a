/*
 * A plain holder pairing a user's name with their level for an entry banner.
 */
package happy.entity;

/**
 * 进场弹幕：用户名和等级。
 */
public class ApproachInfo {
    public String name;
    public int level;

    public ApproachInfo(String name, int level) {
        this.name = name;
        this.level = level;
    }
}
