package happy.dialog.beauty;

/**
 * Field initializers are the first-run values; resetDefaults sets every slider to 50 and leaves
 * filterIndex and name unchanged.
 */
public class BeautyParams {
    public int skin = 64;
    public int whiten = 50;
    public int dryness = 0;
    public int ruddiness = 86;
    public int eye = 15;
    public int face = 78;
    public int strength = 50;
    public String filterIndex="0";
    public String name;
    /** slider positions kept by the push page, 0..100 */
    public int smoothProgress, whitenProgress, thinFaceProgress, ruddyProgress, eyeProgress, fillProgress;
    /** filter picked on the push page */
    public String filter;
    /** smoothing and fill levels of the SenseTime converter, in percent */
    public int smoothLevel = 64, fillLevel;

    public void resetDefaults() {
        skin = 50;
        whiten = 50;
        dryness = 50;
        ruddiness = 50;
        eye = 50;
        face = 50;
        strength = 50;
    }


}
