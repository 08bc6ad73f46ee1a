package happy.view.indicator.title;

/**
 * A title that reports the bounds of its content (e.g. its text) for the indicator.
 */
public interface ContentBoundsProvider extends TitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
