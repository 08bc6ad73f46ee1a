/*
 * Carries the 1v1 angel profile reply: body measurements, height, weight and city, all as text.
 */
package happy.entity;

/**
 * 1v1 天使资料（UserDetail1V1）的返回。
 */
public class UserVideoDetailResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String BodyStyle;//三围
        public String Height;
        public String Weight;
        public String City;
    }
}
