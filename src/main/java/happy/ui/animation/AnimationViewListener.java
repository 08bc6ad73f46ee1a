package happy.ui.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Told by BulletLayout when an animator has finished with its view, so the view can be reset for
 * the next item.
 */
public interface AnimationViewListener {
    void resetView(Animator animator, View view);
}
