/*
 * Vertical container whose existing children act as fixed bullet slots, each of which must be a
 * ViewGroup. setAdapter builds one animator per child and registers as the adapter's observer.
 * Each added item triggers playNext, which fills the first free slot with the next queued item and
 * starts its animator. When an animator ends, the slot is emptied and hidden and playNext runs
 * again, so the queue drains one item per finished animation. Children must exist before
 * setAdapter, or no animators are made.
 */
package happy.ui.animation;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import happy.util.DensityUtil;
import happy.util.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BulletLayout extends LinearLayout implements Animator.AnimatorListener, Observer {

    private Context context;

    /**
     * Held in child order; playNext scans them in this order, so upper slots are preferred.
     */
    private List<Animator> animators;

    /**
     * Maps each animator back to the slot it moves; its key set drives clearAll.
     */
    private HashMap<Animator, View> animatorViews;

    private BaseBulletAdapter adapter;

    public void setAdapter(BaseBulletAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.registerObserver(this);
        this.adapter = adapter;
        createAnimators();
    }

    public BulletLayout(Context context) {
        this(context, null);
    }

    public BulletLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        animatorViews = new HashMap<>();
        animators = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    private void createAnimators() {
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Animator animator = adapter.createAnimator(child);
            animator.addListener(this);
            animatorViews.put(animator, child);
            animators.add(animator);
        }
    }

    private void playNext() {
        if (EmptyUtils.isEmpty(adapter)) {
            return;
        }
        if (EmptyUtils.isEmpty(adapter.getItems())) {
            return;
        }
        for (Animator animator : animators) {
            Log.e("animator", animator.isRunning() + " 是否正在运行");
            // A slot is free if its animator is idle, or if it is running but the slot is already
            // hidden. Only one slot is started per call, so each notification plays at most one
            // item.
            if (!animator.isRunning() || getAnimatedView(animator).getVisibility() == adapter.getHiddenVisibility()) {
                setVisible(animator, true);
                // Filling happens before start so that setAnimationDistance has already changed
                // the end value when the animator begins.
                fillView(animator);
                animator.start();
                break;
            }
        }
    }

    private void fillView(Animator animator) {
        Object data = adapter.pollItem();
        if (data == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) animatorViews.get(animator);
        if (viewGroup == null) {
            return;
        }
        // A slot holds only one item view at a time.
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        View itemView = adapter.createView(data);
        if (itemView == null) {
            return;
        }
        float value = measureWidth(itemView);
        adapter.setAnimationDistance(animator, value);
        // An item wider than the screen widens its slot so it is not clipped; a 1500-pixel item on
        // a 1080 screen makes the slot 1500 wide.
        if (value > DensityUtil.getScreenWidth(context)) {
            viewGroup.getLayoutParams().width = (int) value;
        }
        viewGroup.addView(itemView);
    }

    private float measureWidth(View view) {
        // UNSPECIFIED lets the view report its full natural width, unbounded by the slot.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public void clearAll() {
        if (EmptyUtils.isEmpty(animatorViews)) {
            return;
        }
        if (EmptyUtils.isEmpty(adapter)) {
            return;
        }
        // The queue is emptied first. The cancel calls below also fire onAnimationEnd, and the
        // playNext it reaches then finds nothing to play.
        adapter.clearItems();
        for (Animator animator : animatorViews.keySet()) {
            animator.cancel();
            animatorViews.get(animator).clearAnimation();
            ((ViewGroup) animatorViews.get(animator)).removeAllViews();
        }
    }

    public void restart() {
        clearAll();
        // After this, addItem still queues items but no longer triggers playback until start
        // registers again.
        adapter.unregisterObservers();
    }

    /**
     * Takes new items from the adapter again after stop.
     */
    public void start() {
        if (adapter != null) {
            adapter.registerObserver(this);
        }
    }

    /**
     * Drops what is queued or playing and takes no new items until start.
     */
    public void stop() {
        if (adapter != null) {
            restart();
        }
    }

    private void onAnimationFinished(Animator animator) {
        if (adapter != null
                && animatorViews != null) {
            adapter.resetView(animator,animatorViews.get(animator));
        }
        setVisible(animator, false);
        playNext();
    }

    private void setVisible(Animator animator, boolean visible) {
        ViewGroup viewGroup;
        viewGroup = (ViewGroup) getAnimatedView(animator);
        if (viewGroup != null && adapter != null) {
            viewGroup.setVisibility(visible ? VISIBLE : adapter.getHiddenVisibility());
        }
    }

    private View getAnimatedView(Animator animator) {
        return animatorViews == null ? null : animatorViews.get(animator);
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {

    }

    /**
     * Overriding this form stops the platform default from forwarding to the one-argument form, so
     * onAnimationFinished runs once per end on any API level.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onAnimationFinished(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {

        Log.e("animator"," onAnimationStart回掉");

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Log.e("animator"," onAnimationEnd回掉");
        onAnimationFinished(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Log.e("animator"," onAnimationCancel回掉");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Log.e("animator"," onAnimationRepeat回掉");
    }

    @Override
    public void update(Observable o, Object arg) {
        playNext();
    }

}
