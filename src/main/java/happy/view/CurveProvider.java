package happy.view;

/**
 * Supplies Y values for drawing a curve over a given X range, scaled to the maximum bar
 * coordinate.
 */
public interface CurveProvider {
    /**
     * 获取用于绘制曲线的Y值
     *
     * @param width      生成的Y值X轴坐标范围
     * @param coordinate 柱状显示坐标最大值
     */
    float[] computeValues(int width, float coordinate);
}
