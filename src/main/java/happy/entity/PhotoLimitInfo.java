package happy.entity;

/**
 * 相册查看档位：达到 limitLevel 等级可看 limitNum 张，-1 为不限。
 */
public class PhotoLimitInfo {
    public int limitLevel;
    public int limitNum;

    public PhotoLimitInfo(int limitLevel, int limitNum) {
        this.limitLevel = limitLevel;
        this.limitNum = limitNum;
    }
}
