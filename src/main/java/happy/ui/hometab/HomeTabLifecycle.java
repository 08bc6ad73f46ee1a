package happy.ui.hometab;

/**
 * Lifecycle of the home tab container, driven by MainFragment.
 */
public interface HomeTabLifecycle {

    void loadTabList();

    void requestLocation();

    void release();

    void onHide();

    void onShow();

    void setActive(boolean isActive);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
