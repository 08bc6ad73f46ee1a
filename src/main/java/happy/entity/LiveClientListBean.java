/*
 * Audience ranking for a live room: titles and bottom notes for two tabs, and a list of ranked
 * users. Each user carries an idx, a position, a head image, an encoded name, two levels and an
 * intimacy total. Everything is read through getters only.
 */
package happy.entity;

import java.util.List;

/**
 * 直播间观众榜：两个标签页的标题、底部说明和富豪榜列表。
 */
public class LiveClientListBean {
    private String title1;
    private String title2;
    private String bottom1;
    private String bottom2;
    private List<DataBean> data;

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getBottom1() {
        return bottom1;
    }

    public String getBottom2() {
        return bottom2;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int idx;
        private int nPos;//名次
        private String szHead;
        private String nName;//编码后的昵称
        private int nLevel;
        private int nMobLevel;
        /**
         * A long, so large totals do not overflow an int.
         */
        private long nCash;//亲密度

        public int getIdx() {
            return idx;
        }

        public int getNPos() {
            return nPos;
        }

        public String getSzHead() {
            return szHead;
        }

        public String getNName() {
            return nName;
        }

        public int getNLevel() {
            return nLevel;
        }

        public int getNMobLevel() {
            return nMobLevel;
        }

        public long getNCash() {
            return nCash;
        }
    }
}
