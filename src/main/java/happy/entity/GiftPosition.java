/*
 * One hand-drawn gift template: a name plus a list of points, each holding double x and y
 * coordinates, all read through getters only.
 */
package happy.entity;

import java.util.List;

/**
 * 手绘礼物模板（礼物位置文件 point 数组的一项）：模板名和各点坐标。
 */
public class GiftPosition {
    private String name;//模板名
    private List<LocationBean> location;

    public String getName() {
        return name;
    }

    public List<LocationBean> getLocation() {
        return location;
    }

    public static class LocationBean {
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
