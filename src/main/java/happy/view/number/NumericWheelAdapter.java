/*
 * Supplies WheelView items for consecutive integers: index i shows minValue + i. setContext must
 * be called before the wheel asks for items, since new TextViews are created with that context.
 * The data-set observer methods do nothing, so the wheel is never told of any change.
 */
package happy.view.number;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import happy.view.ViewAdapter;

/**
 * Wheel items for the numbers minValue..maxValue, shown as centred white digits.
 */
public class NumericWheelAdapter implements ViewAdapter {

    private final int minValue;
    private final int maxValue;
    private Context context;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled TextView is reused if offered. Its style is set again on every call, whatever
        // it showed before.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        // Example: minValue 1900 and index 25 show "1925".
        view.setText(String.valueOf(minValue + index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Filler items outside the range are blank TextViews.
        return convertView != null ? convertView : new TextView(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 0..59 gives 60 items. A maxValue below minValue gives zero or a
        // negative count.
        return maxValue - minValue + 1;
    }
}
