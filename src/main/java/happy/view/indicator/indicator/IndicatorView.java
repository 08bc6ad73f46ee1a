package happy.view.indicator.indicator;

import happy.view.indicator.PageChangeListener;
import happy.view.indicator.PositionData;

import java.util.List;

/**
 * Indicator drawn under the titles; it receives the titles' positions after each layout.
 */
public interface IndicatorView extends PageChangeListener {
    void setPositionData(List<PositionData> list);
}
