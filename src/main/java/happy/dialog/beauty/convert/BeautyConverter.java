package happy.dialog.beauty.convert;

/**
 * Keeps the beauty settings: loads them from and saves them to the preferences.
 */
public interface BeautyConverter {
    void loadParams();

    void saveParams();
}
