package happy.view.indicator;

import android.content.Context;
import android.view.ViewGroup;

import happy.view.indicator.indicator.IndicatorView;
import happy.view.indicator.title.TitleView;

/**
 * Supplies the titles and the indicator of a TitleContainer.
 */
public abstract class IndicatorAdapter {

    public abstract int getCount();

    abstract TitleView getTitleView(Context context, int position, ViewGroup parent);

    abstract IndicatorView getIndicatorView(Context context);
}
