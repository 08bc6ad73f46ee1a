package happy.listener;

import android.view.View;

public interface ViewActionListener {
    /**
     * 单击事件回调接口
     * @param data
     * @param view
     */
    void onClick(Object data, View view);

    /**
     * 长按事件回调接口
     * @param data
     * @param view
     */
    void onLongClick(Object data, View view);
}
