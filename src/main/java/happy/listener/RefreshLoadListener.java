/*
 * Callbacks for pull-down refresh and loading further list data.
 */
package happy.listener;

public interface RefreshLoadListener {
    /**
     * 下拉刷新
     */
    void onRefresh();
    /**
     * 加载更多
     */
    void onLoadMore();
}
