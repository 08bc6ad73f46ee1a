/*
 * Wraps one cell of the live list so the multi-item adapter can choose a layout. The no-argument
 * constructor makes a title cell with no data, and the two-argument one makes a live-room cell
 * that holds the room's bean and a header flag.
 */
package happy.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 直播列表的一格：TYPE_LIVE 为直播间，TYPE_TITLE 为推荐标题（无数据）。
 */
public class MultiLiveData implements MultiItemEntity {
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_TITLE = 2;

    private int dataType;
    private boolean showHeader;
    private LiveResult.DataBean dataBean;

    public MultiLiveData() {
        // A title cell keeps dataBean null and showHeader false.
        dataType = TYPE_TITLE;
    }

    public MultiLiveData(boolean showHeader, LiveResult.DataBean dataBean) {
        dataType = TYPE_LIVE;
        this.showHeader = showHeader;
        this.dataBean = dataBean;
    }

    public int getDataType() {
        return dataType;
    }

    public LiveResult.DataBean getDataBean() {
        return dataBean;
    }

    @Override
    public int getItemType() {
        // The adapter reads this to pick the cell layout, so it must return TYPE_LIVE or
        // TYPE_TITLE.
        return dataType;
    }
}
