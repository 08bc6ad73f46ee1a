/*
 * Base for bullet adapters. It keeps a first-in-first-out queue of pending items and notifies its
 * Observers each time one is added. The observing layout then pulls items with pollItem and turns
 * them into views and animators through the abstract hooks.
 */
package happy.ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import happy.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseBulletAdapter<T> extends Observable implements AnimationViewListener {

    /**
     * Created on the first addItem and null until then, so getItems can return null.
     */
    private List<T> items;

    public void addItem(T item) {
        if (EmptyUtils.isEmpty(items)) {
            items = new ArrayList<T>();
        }
        items.add(item);
        notifyChanged();
    }

    public void notifyChanged() {
        // Observable skips notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    public List<T> getItems() {
        return items;
    }

    public T pollItem() {
        if (EmptyUtils.isEmpty(items)) {
            return null;
        }
        // Takes the oldest item, and the remaining items shift down one index.
        return items.remove(0);
    }

    protected void clearItems() {
        if (EmptyUtils.isEmpty(items)) {
            return;
        }
        items.clear();
    }

    /**
     * Visibility given to an idle slot; subclasses may return INVISIBLE so the slot keeps its
     * space.
     */
    public int getHiddenVisibility() {
        return View.GONE;
    }

    @Override
    public void resetView(Animator animator, View view) {
        if(view != null && view instanceof ViewGroup){
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public void unregisterObservers() {
        deleteObservers();
    }


    public abstract Animator createAnimator(View view);

    public abstract View createView(T data);

    public abstract void setAnimationDistance(Animator animator, float distance);


}
