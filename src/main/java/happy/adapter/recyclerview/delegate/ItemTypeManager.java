/*
 * Maps view type numbers to ItemDelegates. An adapter asks it for an item's view type, for the
 * delegate of a type when creating holders, and to bind an item. Both item lookups scan the
 * delegates from the last index to the first, take the first whose isForViewType accepts the item,
 * and throw when none does.
 */
package happy.adapter.recyclerview.delegate;

import android.support.v4.util.SparseArrayCompat;

/**
 * The item delegates of an adapter, keyed by view type.
 */
public class ItemTypeManager<T> {

    private final SparseArrayCompat<ItemDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    /** registers under the next free type, the number of delegates so far */
    public ItemTypeManager<T> addDelegate(ItemDelegate<T> delegate) {
        // Starts at the current count and skips taken keys: with types 0 and 2 registered, the
        // count is 2, which is taken, so 3 is used.
        int type = delegates.size();
        while (delegates.get(type) != null) type++;
        delegates.put(type, delegate);
        return this;
    }

    public ItemTypeManager<T> addDelegate(int type, ItemDelegate<T> delegate) {
        // An explicit type must be unique; a second delegate for the same type is refused.
        if (delegates.get(type) != null) {
            throw new IllegalArgumentException("An ItemDelegate is already registered for the viewType = " + type);
        }
        delegates.put(type, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // SparseArrayCompat orders entries by key, so when several delegates accept an item, the
        // one with the highest type number wins.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) return delegates.keyAt(i);
        }
        throw new IllegalArgumentException("No ItemDelegate added that matches position=" + position + " in data source");
    }

    public ItemDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // Uses the same scan as getItemViewType, so the delegate that binds an item is the one
        // that chose its type.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemDelegate added that matches position=" + position + " in data source");
    }
}
