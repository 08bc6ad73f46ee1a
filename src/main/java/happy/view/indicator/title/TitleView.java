package happy.view.indicator.title;

import happy.view.indicator.PageChangeListener;

/**
 * A tab title in a TitleContainer.
 */
public interface TitleView extends PageChangeListener {
}
