/*
 * Describes one item from the vehicle or prop XML: an index, an image name, a display name, a file
 * name, a type and an id.
 */
package happy.entity;

/**
 * 座驾/道具配置 xml 中的一个 item。
 */
public class Tracker {
    private String index;
    private String picname;
    private String itemname;
    private String filename;
    private int itemType;
    private int itemIdX;

    /**
     * index is kept as text just as the XML gives it.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * filename, itemType and itemIdX can only be written here; no getter reads them back.
     */
    public void setItemIdX(int itemIdX) {
        this.itemIdX = itemIdX;
    }
}
