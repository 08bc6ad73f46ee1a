/*
 * Carries the ranking-board reply: a text code and a data object whose DataList holds one
 * AnchorRankDataInfo per row.
 */
package happy.entity;

import java.util.List;

/**
 * 榜单（top_list.aspx）的返回 {code, data{DataList, ...}}。
 */
public class RankDateInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply omits the list.
         */
        private List<AnchorRankDataInfo> DataList;

        public List<AnchorRankDataInfo> getDataList() {
            return DataList;
        }
    }
}
