/*
 * Carries the list of weekly-star board types; each type has an id, a name and an image.
 */
package happy.entity;

import java.util.List;

/**
 * 周星榜类型列表（top_list2.aspx）的返回 data{DataList[{id, name, photo}]}。
 */
public class RankTypeListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataListBean> DataList;

        public List<DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean {
            /**
             * Sent back as act when that board is requested, so it must be passed through
             * unchanged.
             */
            private int id;//榜单类型，请求该榜时作 act
            private String name;
            private String photo;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }
        }
    }
}
