/*
 * Carries the reply to sending a gift to an offline streamer: a text code and a list whose first
 * entry holds the balance after the gift and the win counts per multiplier. Every number here is
 * text.
 */
package happy.entity;

import java.util.List;

/**
 * 给离线主播送礼的返回 {code, data[0]{余额、中奖倍数次数}}，数值均为文本。
 */
public class OfflineGiftRst {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String owncashvar;//送礼后余额
        /**
         * Compare with "0" as text, or parse it first; Integer.parseInt throws on an empty or
         * non-numeric value.
         */
        private String oddsTotalCount;//中奖次数，0 为未中奖
        private String odds10Count;
        private String odds50Count;
        private String odds100Count;
        private String odds500Count;

        /**
         * Text, so parse it before doing any arithmetic with the balance.
         */
        public String getOwncashvar() {
            return owncashvar;
        }

        public String getOddsTotalCount() {
            return oddsTotalCount;
        }

        public String getOdds10Count() {
            return odds10Count;
        }

        public String getOdds50Count() {
            return odds50Count;
        }

        public String getOdds100Count() {
            return odds100Count;
        }

        public String getOdds500Count() {
            return odds500Count;
        }
    }
}
