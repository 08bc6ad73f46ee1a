/*
 * Callback fired when a scrolling list reaches its last item.
 */
package happy.listener;

public interface OnBottomListener {
    void onBottom();
}
