package happy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 守护列表（Guardlist）的返回 {code, data[]}。
 */
public class GuardBean {
    public String code;
    public List<VGuardBean> data;

    /**
     * 一位守护者。以 Serializable 放入 Bundle 传给 PK 弹窗。
     */
    public static class VGuardBean implements Serializable {
        public int idx;
        public String myname;
        public String photo_web;//头像
        public int userSex;//1 男
        public int level;
        public int mob_level;
        public int GuardType;//守护类型
        public int Endday;//剩余天数
        public int NbuyCoin;//抢守护所需金币
    }
}
