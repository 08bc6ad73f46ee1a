package happy.view.indicator;

/**
 * Page selection and scroll callbacks shared by titles and indicators.
 */
public interface PageChangeListener {
    void onPageSelected(int index, int lastIndex, int totals);

    void onPageDeselected(int index, int totals);

    void onPageScrolled(int index, int totals, float offset, boolean leftToRight);

    void onPageScrollEnd(int index, int totals, float offset, boolean leftToRight);
}
