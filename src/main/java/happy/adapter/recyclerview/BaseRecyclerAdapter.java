/*
 * Generic adapter that hands layout choice and binding to ItemDelegate objects kept in an
 * ItemTypeManager. getItemViewType asks the manager for a type per item. createHolder then fetches
 * that type's delegate, inflates its layout, runs the onItemViewBound hook and wires click
 * listeners. Binding goes back to the manager's convert with the item and the holder's adapter
 * position. Delegates must be registered before the list first asks for view types, since the
 * registry is what decides both type and layout.
 */
package happy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import happy.adapter.recyclerview.delegate.ItemDelegate;
import happy.adapter.recyclerview.delegate.ItemTypeManager;
import happy.adapter.recyclerview.delegate.ViewHolder;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> data;
    protected OnRecyclerItemClickListener itemClickListener;

    /**
     * Registry filled by registerItemType and registerItemTypeAt. The latter passes an explicit
     * type number instead of letting the manager assign one.
     */
    protected ItemTypeManager typeManager;


    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        typeManager = new ItemTypeManager();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, RecyclerView's default type is used. Otherwise the manager
        // chooses from the item and its position.
        if (!hasItemTypes()) {
            return super.getItemViewType(position);
        }
        return typeManager.getItemViewType(data.get(position), position);
    }

    public BaseRecyclerAdapter registerItemType(ItemDelegate<T> variousDelegate) {
        typeManager.addDelegate(variousDelegate);
        return this;
    }

    public BaseRecyclerAdapter registerItemTypeAt(int type, ItemDelegate<T> variousDelegate) {
        typeManager.addDelegate(type, variousDelegate);
        return this;
    }


    protected boolean hasItemTypes() {
        return typeManager.getDelegateCount() > 0;
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemAt((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds a holder in order: delegate lookup by viewType, inflation of that delegate's layout,
     * the subclass hook, then listeners. Subclasses overriding onItemViewBound therefore see an
     * inflated view that has no click handling yet.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ItemDelegate itemDelegate = typeManager.getItemViewDelegate(viewType);
        int layoutId = itemDelegate.getLayoutId();
        ViewHolder holder = ViewHolder.createFromLayout(context, parent, layoutId);
        onItemViewBound(holder, holder.getConvertView());
        attachListeners(parent, holder, viewType);
        return holder;
    }

    /**
     * Empty hook, called once per created holder so subclasses can prepare views before any
     * binding.
     */
    public void onItemViewBound(ViewHolder holder, View itemView) {
    }

    /**
     * Both listeners read itemClickListener and the adapter position at event time. A listener set
     * after holders exist still receives clicks, and positions reflect inserts or moves since
     * binding.
     */
    protected void attachListeners(ViewGroup parent, final ViewHolder holder, int viewType) {
        if (!isItemClickable(viewType)) return;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, holder, position);
                }
            }

        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return itemClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
    }

    /**
     * Override to return false for view types that should get neither click nor long-click
     * handling.
     */
    protected boolean isItemClickable(int viewType) {
        return true;
    }


    /**
     * Passes the holder's adapter position to the delegate, not the position given to bindItemAt.
     */
    public void bindItem(ViewHolder holder, T t) {
        typeManager.convert(holder, t, holder.getAdapterPosition());
    }

    public void bindItemAt(ViewHolder holder, int position) {
        bindItem(holder, data.get(position));
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /**
         * @return 是否消费事件
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

}
