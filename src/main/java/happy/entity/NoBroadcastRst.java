/*
 * Carries the reply with gift totals for the period the streamer was offline: a status number and
 * a list of summaries, each giving a user count, intimacy and score.
 */
package happy.entity;

import java.util.List;

/**
 * 主播下线期间收礼统计的返回 {status, info[{usercount, sumqinmidu, sumscore}]}。
 */
public class NoBroadcastRst {
    /**
     * Only 0 is described as success.
     */
    private int status;//0 成功
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int usercount;//送礼用户数
        /**
         * Both totals are long, so large sums do not overflow int.
         */
        private long sumqinmidu;//亲密度
        private long sumscore;//积分

        public int getUsercount() {
            return usercount;
        }

        public long getSumqinmidu() {
            return sumqinmidu;
        }

        public long getSumscore() {
            return sumscore;
        }
    }
}
