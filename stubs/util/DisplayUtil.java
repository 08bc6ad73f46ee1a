// Stand-in for the game module's private DisplayUtil (package util, not served): dp to pixels.
package util;

public class DisplayUtil {
    public static int dpToPx(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }
}
