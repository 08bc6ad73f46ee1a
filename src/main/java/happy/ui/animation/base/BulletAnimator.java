/*
 * Plays queued items across a fixed set of lane views, and each lane owns one Animator from
 * createAnimator. enqueue adds to pendingItems and calls playNext. playNext takes the first lane
 * whose animator is idle or whose view is GONE, shows it, has showNext build, measure and attach
 * the item's view, and starts the animator. When an animator ends, onItemFinished hides its lane
 * and calls playNext again, so the queue drains as lanes free up.
 */
package happy.ui.animation.base;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import happy.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：子弹动画
 */
public abstract class BulletAnimator<T>
        implements
            Animator.AnimatorListener{
    //控件
    private List<View> views;
    //动画
    private List<Animator> animators;
    //动画-控件
    private HashMap<Animator, View> animatorViewMap;
    //将要展示的内容
    private List<T> pendingItems;

    protected Context context;

    /**
     * setup and createAnimator are called from here, before any subclass field initializers have
     * run, so they cannot rely on those fields.
     */
    public BulletAnimator(Context context, View... views) {
        this.views = Arrays.asList(views);
        this.context = context;
        setup();
        initAnimators();
    }

    /**
     * 设置控件参数
     */
    protected abstract void setup();

    /**
     * 根据item创建控件
     */
    protected abstract View createView(T item);

    /**
     * 为控件创建动画
     */
    protected abstract Animator createAnimator(View view);

    /**
     * 根据宽度更新Animator
     */
    protected abstract void updateAnimator(Animator animator, final float width);

    /**
     * 添加到集合，尝试播放下一个
     */
    public void enqueue(T item){
        if (EmptyUtils.isEmpty(pendingItems)) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(item);

        playNext();
    }

    /**
     * 找一个空闲的动画播放下一个
     */
    private void playNext() {
        //如果将来要展示的为空则不执行
        if (EmptyUtils.isEmpty(pendingItems)) {
            return;
        }

        // Lanes are tried in constructor order: with A running and B idle, B gets the item; if all
        // are running and visible, the item waits for an end callback.
        for (Animator animator : animators) {
            //如果有一个不是在执行的状态那么他是一个空闲的动画 播放他
            Log.e("BaseBulletAnimator1", animator.isRunning() + "  " + getViewFor(animator).getVisibility());
            //getViewFor检查当前控件
            if (!animator.isRunning() || getViewFor(animator).getVisibility()== View.GONE) {
                setViewVisible(animator, true);
                showNext(animator);
                animator.start();
                return;
            }
        }

        //没有发现可用的动画器。还是继续等
    }

    /**
     * 展示下一个视图
     */
    private void showNext(Animator animator) {
        //各控件对应的容器（本次的）
        ViewGroup parent = (ViewGroup) animatorViewMap.get(animator);
        // Lane views are cast to ViewGroup just above, so each view given to the constructor must
        // be one.
        if (parent == null) {
            return;
        }

        //取数据
        T item = pendingItems.remove(0);
        //创建view
        View view = createView(item);
        if (view == null) {
            return;
        }

        //获取创建出来的view的宽度
        float width = measureWidth(view);
        //更新animator
        updateAnimator(animator, width);
        // A view that already has a parent is used as it is, because addView throws for a child
        // that already has one.
        if (view.getParent() == null) {
            parent.addView(view);
        }
    }

    private void initAnimators() {
        if (EmptyUtils.isEmpty(views)) {
            return;
        }

        // One animator per view, in the same order, each reporting back to this listener and
        // mapped to its view.
        animators = new ArrayList<>();
        animatorViewMap = new HashMap<>();
        for (int i = 0; i < views.size(); i++) {
            Animator animator = createAnimator(views.get(i));
            animator.addListener(this);
            animatorViewMap.put(animator, views.get(i));
            animators.add(animator);
        }
    }

    /**
     * 取消动画
     */
    public void cancelAll() {
        // cancel() fires onAnimationEnd at once, whose playNext would start the next pending item
        // in that lane; the queue is cleared first so nothing else plays.
        if (pendingItems != null) {
            pendingItems.clear();
        }

        for (Animator animator : animators) {
            animator.cancel();
        }
    }

    /**
     * 获取宽度
     */
    private float measureWidth(View view) {
        // Both specs are UNSPECIFIED, so the view reports its unconstrained natural size; e.g. a
        // label that needs 240 px yields 240f even though it is not yet attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 显示完毕展示下一个
     */
    private void onItemFinished(Animator animation) {
        setViewVisible(animation, false);
        Log.e("BaseBulletAnimator1", "  onAnimationEnd"+getViewFor(animation).getVisibility());
        playNext();
    }

    /**
     * 设置控件可显示状态
     */
    private void setViewVisible(Animator animator, boolean visible) {
        View view = getViewFor(animator);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 给定动画器查找对应的控件
     */
    private View getViewFor(Animator animator) {
        // Returns null before initAnimators has built the map, or for an animator not created
        // here.
        if (animatorViewMap == null) {
            return null;
        }
        return animatorViewMap.get(animator);
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {

    }

    /**
     * Overriding this two-argument form replaces its default forwarding to
     * onAnimationEnd(Animator), so on platforms that call it each end reaches onItemFinished once.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onItemFinished(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onItemFinished(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
