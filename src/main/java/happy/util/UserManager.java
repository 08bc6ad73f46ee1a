/*
 * Acts as an animation TypeEvaluator that moves a PointF along a cubic Bezier curve. The animator
 * supplies the fraction and the start and end points, while the two control points are fixed by
 * the constructor.
 */
package happy.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * bezier 动画
 */
public class UserManager implements TypeEvaluator {

    private PointF pointF1;
    private PointF pointF2;


    @Override
    public Object evaluate(float time, Object startValue, Object endValue) {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        return bezierPoint(time, startPoint, endPoint);
    }

    public UserManager(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    public PointF bezierPoint(float time, PointF startPoint, PointF endPoint) {
        float o = 1.0f - time;
        PointF pointF = new PointF();
        // Cubic Bernstein weights sum to 1, so time 0 gives the start point and time 1 gives the
        // end point. At 0.5 the four weights are 1/8, 3/8, 3/8 and 1/8.
        pointF.x = o * o * o * startPoint.x + 3 * o * o * time * pointF1.x + 3 * o * time * time * pointF2.x + time * time * time * endPoint.x;
        pointF.y = o * o * o * startPoint.y + 3 * o * o * time * pointF1.y + 3 * o * time * time * pointF2.y + time * time * time * endPoint.y;
        return pointF;
    }
}
