/*
 * Describes one row of a personal settings list: a display type, a label, an optional image
 * resource and a secondary label. Equality and hashing use only itemName, so rows with the same
 * label count as equal even if type, image or secondary text differ.
 */
package happy.entity;

/**
 * 类描述：个人设置listitem封装类
 */
public class PersonInfoItem {
    /**
     * Only 1 and 2 have a listed meaning; neither the constructor nor setType checks the value.
     */
    private int type; // 1列表，2下拉
    private String itemName;
    private int itemImgRes; // 0表示没有图片
    /**
     * Starts as an empty string rather than null, since the constructor does not set it.
     */
    private String secondItemName = "";

    public PersonInfoItem(int type, String itemName, int itemImgRes) {
        this.type = type;
        this.itemName = itemName;
        this.itemImgRes = itemImgRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemImgRes() {
        return itemImgRes;
    }

    public void setItemImgRes(int itemImgRes) {
        this.itemImgRes = itemImgRes;
    }

    public String getSecondItemName() {
        return secondItemName;
    }

    public void setSecondItemName(String secondItemName) {
        this.secondItemName = secondItemName;
    }

    /**
     * Based on the item name alone, matching equals.
     */
    @Override
    public int hashCode() {
        return getItemName() == null ? 0 : getItemName().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-PersonInfoItem objects are never equal. For two items, the result is the
        // case-sensitive String equals of their item names.
        if (obj == null)
            return false;
        if (obj instanceof PersonInfoItem)
            if (((PersonInfoItem) obj).getItemName().equals(getItemName()))
                return true;
            else
                return false;
        return false;
    }
}
