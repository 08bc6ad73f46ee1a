/*
 * Abstract fragment base that obliges each subclass to implement setupAnimation.
 */
package happy.ui.animation.base;

import com.base.BaseFragment;

public abstract class BaseAnimationFragment extends BaseFragment {
    public abstract void setupAnimation();
}
