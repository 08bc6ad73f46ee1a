/*
 * Describes one friend in the PK friend list: an id, a name and an avatar.
 */
package happy.entity;

/**
 * PK 好友列表。
 */
public class PKList {
    public static class DataBean {
        private int fuidx;//好友 idx
        private String name;
        private String headimg;

        public int getFuidx() {
            return fuidx;
        }

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
