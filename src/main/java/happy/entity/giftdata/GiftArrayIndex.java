/*
 * Holds a hand-drawn gift's points together with the width and height of the canvas they were
 * drawn on. Keeping the size lets a receiver with a different canvas scale the points.
 */
package happy.entity.giftdata;

import android.graphics.PointF;

import java.util.List;

/**
 * 手绘礼物的数据：各礼物的位置点和绘制画布的宽高（接收方按宽高缩放）。以 json 随礼物包收发。
 */
public class GiftArrayIndex {
    private List<PointF> location;
    /**
     * The width and height are text, so they must be parsed before the scaling arithmetic.
     */
    private String drawWidth;
    private String drawHeight;

    public void setLocation(List<PointF> location) {
        this.location = location;
    }

    public void setDrawWidth(String drawWidth) {
        this.drawWidth = drawWidth;
    }

    public void setDrawHeight(String drawHeight) {
        this.drawHeight = drawHeight;
    }
}
