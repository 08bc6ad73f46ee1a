/*
 * Holds the keys used to replace avatar images and name text in an animation.
 */
package happy.ui.svg;

public class SvgResourceKeys {
    public static final String AVATAR_TAG = "touxiang";
    public static final String NAME_TAG = "mingzi";
    public static final String AVATAR2_TAG = "touxiang1";
}
