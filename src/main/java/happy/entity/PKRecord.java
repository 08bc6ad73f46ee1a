/*
 * Carries the PK record reply: the total number of PKs, the win rate as text, the crystal reward,
 * and a history list in which each row names both sides with their avatars and gives a result
 * code.
 */
package happy.entity;

import java.util.List;

/**
 * PK 战绩（ParticipantsList.aspx）的返回 {code, data{TPkNum, WRate, TReward, HisList}}。
 */
public class PKRecord {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int TPkNum;//PK 总次数
        /**
         * Text as the server sends it, so it must be parsed before any math.
         */
        private String WRate;//胜率
        /**
         * Long, so large reward totals do not overflow int.
         */
        private long TReward;//水晶奖励
        private List<HisListBean> HisList;

        public int getTPkNum() {
            return TPkNum;
        }

        public String getWRate() {
            return WRate;
        }

        public long getTReward() {
            return TReward;
        }

        public List<HisListBean> getHisList() {
            return HisList;
        }

        public static class HisListBean {
            private String headimg;
            private String toname;
            private String toheadimg;
            /**
             * The number is built into a resource name such as record_status_1, so a value with no
             * matching image will not resolve.
             */
            private int res;//结果，对应 record_status_N 图

            public String getHeadimg() {
                return headimg;
            }

            public String getToname() {
                return toname;
            }

            public String getToheadimg() {
                return toheadimg;
            }

            public int getRes() {
                return res;
            }
        }
    }
}
