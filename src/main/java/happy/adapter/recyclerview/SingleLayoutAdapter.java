/*
 * Base adapter for lists that use one layout throughout. Its constructor registers a single
 * ItemDelegate that accepts every item and position, returns the constructor's layoutId and
 * forwards binding to the abstract convert. Subclasses only implement convert, while view type
 * lookup, holder creation and clicks come from BaseRecyclerAdapter.
 */
package happy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import happy.adapter.recyclerview.delegate.ItemDelegate;
import happy.adapter.recyclerview.delegate.ViewHolder;

import java.util.List;

/**
 * 描述：支持单一布局类型的基类适配器
 */

public abstract class SingleLayoutAdapter<T> extends BaseRecyclerAdapter<T> {
    protected LayoutInflater inflater;
    protected int layoutId;
    protected Context context2;
    /**
     * Holds the same list reference that was passed to the superclass as data.
     */
    protected List<T> data2;

    public SingleLayoutAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.context2 = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data2 = datas;
        // Registering in the constructor means hasItemTypes is already true when the list first
        // asks for view types, so getItemViewType always goes through the type manager.
        registerItemType(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                // 构造时传入的布局id
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SingleLayoutAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Called once per bind with the holder, the item and the holder's adapter position.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

}
