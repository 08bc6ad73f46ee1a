/*
 * Carries the 1v1 impression tag list; each item holds one tag text.
 */
package happy.entity;

import java.util.List;

/**
 * 1v1 印象标签列表（ListImpressList）的返回。
 */
public class UserImpressionListBean {
    /**
     * Null when the reply has no data key.
     */
    private List<UserImpressionBean> data;

    public List<UserImpressionBean> getData() {
        return data;
    }

    public static class UserImpressionBean {
        private String impression;//印象文字

        public String getImpression() {
            return impression;
        }
    }
}
