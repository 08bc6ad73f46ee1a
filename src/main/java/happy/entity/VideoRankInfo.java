/*
 * Carries the 1v1 ranking reply: a text code and rows that reuse the call-record row type.
 */
package happy.entity;

import java.util.List;

/**
 * 1v1 排行榜（ListpageCallList）的返回 {code, data[]}。
 */
public class VideoRankInfo {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 通话记录项加上排名、消费数量和财富等级。
     */
    public static class DataBean extends CallRecordListRst.DataBean {
        /**
         * Rank, amount spent and level arrive as text, so parse them before sorting or comparing.
         */
        private String indexid;//排名
        private String dnum;//消费数量
        private String mob_level;

        public String getIndexid() {
            return indexid;
        }

        public String getDnum() {
            return dnum;
        }

        public String getMob_level() {
            return mob_level;
        }
    }
}
