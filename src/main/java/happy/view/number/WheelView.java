package happy.view.number;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * One digit wheel of NumberWheelView, with chained setters.
 */
public class WheelView extends happy.view.WheelView {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView setAdapter(NumericWheelAdapter adapter) {
        setViewAdapter(adapter);
        return this;
    }

    @Override
    public WheelView setCyclic(boolean cyclic) {
        super.setCyclic(cyclic);
        return this;
    }

    @Override
    public WheelView setVisibleItems(int count) {
        super.setVisibleItems(count);
        return this;
    }

    @Override
    public WheelView setInterpolator(Interpolator interpolator) {
        super.setInterpolator(interpolator);
        return this;
    }

    /**
     * With rollForward the wheel rolls onward through the cycle to the digit, a whole turn when
     * it is already there, as an odometer does when a higher digit went up.
     */
    public void setCurrentItem(int index, boolean animated, boolean rollForward) {
        int count = getViewAdapter() == null ? 0 : getViewAdapter().getItemsCount();
        if (!animated || !rollForward || count == 0) {
            setCurrentItem(index, animated);
            return;
        }
        int items = ((index - getCurrentItem()) % count + count) % count;
        scroll(items == 0 ? count : items, 0);
    }
}
