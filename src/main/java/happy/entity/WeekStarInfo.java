/*
 * Holds one weekly-star gift tag for display: name, image and a selected flag.
 */
package happy.entity;

/**
 * 周星礼物标签：名称、图片和是否选中。
 */
public class WeekStarInfo {
    private String name;
    private String photo;
    /**
     * False by default; only setSelect changes it.
     */
    private boolean select;//界面选中状态

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
