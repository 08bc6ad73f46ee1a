package happy.adapter.recyclerview.delegate;

/**
 * One item type of a BaseRecyclerAdapter: its layout, which items it takes, and how it binds them.
 */
public interface ItemDelegate<T> {
    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
