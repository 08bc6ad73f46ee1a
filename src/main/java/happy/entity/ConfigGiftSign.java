/*
 * Gift corner-mark config: a list of entries, each pairing a gift id with its mobile mark image,
 * read only through getters.
 */
package happy.entity;

import java.util.List;

/**
 * 礼物角标配置（gift_item_sign.json）：info 为各礼物的角标图。
 */
public class ConfigGiftSign {
    public List<GiftSignInfo> info;

    public static class GiftSignInfo {
        private String id;//礼物 id
        private String MobileBiaoshi;//移动端角标图片

        public String getId() {
            return id;
        }

        public String getMobileBiaoshi() {
            return MobileBiaoshi;
        }
    }
}
