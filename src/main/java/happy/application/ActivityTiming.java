/*
 * Holds an activity name and two timestamps; getDuration is start minus create, e.g. 1200 and 1500
 * give 300. With only createTime set, the result is its negative.
 */
package happy.application;

/**
 * 页面加载耗时：创建时间到开始时间
 */
public class ActivityTiming {

    private String activityName;
    private long createTime;
    private long startTime;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 毫秒 */
    public long getDuration() {
        return startTime - createTime;
    }
}
