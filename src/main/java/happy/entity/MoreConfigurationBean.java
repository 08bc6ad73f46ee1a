/*
 * Carries the reply for the live room's "More" menu: a text status code and a list of entries.
 * Each entry has an id, a name, an action type, a URL, an icon and two PK flags.
 */
package happy.entity;

import java.util.List;

/**
 * 直播间“更多”菜单配置（Cy_Moreconfiguration.aspx）的返回 {code, data[]}。
 */
public class MoreConfigurationBean {
    /**
     * Kept as text, so test it with equals rather than as a number.
     */
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * Null when the reply has no data key, so check it before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Only the values 1 and 2 are described; any other value falls outside the two noted
         * actions.
         */
        private int type;//1 打开自身动作，2 分享/消息等
        private String url;
        private String imgaddress;//图标
        private boolean pkType;//是否 PK 入口
        /**
         * Both PK flags default to false when the reply omits them.
         */
        private boolean pkCanBeClose;//PK 进行中，可结束

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getImgaddress() {
            return imgaddress;
        }

        public boolean isPkType() {
            return pkType;
        }

        public boolean isPkCanBeClose() {
            return pkCanBeClose;
        }
    }
}
