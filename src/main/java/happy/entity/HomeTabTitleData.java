/*
 * Home tab list response: each entry gives a tab title, the act name used to request that tab's
 * list, and an integer list style.
 */
package happy.entity;

import java.util.List;

/**
 * 首页标签列表的返回 data[{title, act, list}]，act 为列表请求的动作名。
 */
public class HomeTabTitleData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String act;
        private int list;//列表样式

        public String getTitle() {
            return title;
        }

        public String getAct() {
            return act;
        }

        public int getList() {
            return list;
        }
    }
}
