/*
 * Per-room time records kept as JSON: a list of TimeRecord entries, each pairing a room id with a
 * long time value. Getters and setters on both levels let the list be read, updated and written
 * back.
 */
package happy.entity;

import java.util.List;

/**
 * 首次退出直播间的记录（存于 SharedPreferences 的 json）：每个房间最近一次的时间。
 */
public class FirstExitSpRecordBean {
    /**
     * Null until set or filled, so readers of getList have to handle null.
     */
    private List<TimeRecord> list;

    public List<TimeRecord> getList() {
        return list;
    }

    public void setList(List<TimeRecord> list) {
        this.list = list;
    }

    public static class TimeRecord {
        private int roomId;
        private long time;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
