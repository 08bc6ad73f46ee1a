/*
 * Shows a scrolling list of message center entries. The list is handed to a
 * MessageCenterContentAdapter, and every change is followed by notifyDataSetChanged. Entries are
 * appended in bulk or one at a time. Time-visibility flags are derived from the receive-time gap
 * between neighbouring entries. An adapter callback opens a popup menu per entry whose two actions
 * copy or delete. Deleting removes the row from the database and every listed entry with the same
 * receive time, recomputes the flags, and posts a MessageCenterType event carrying the sender id.
 * The adapter's delete callback is passed on to a listener set from outside.
 */
package happy.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.huanle.live.R;
import com.mob.tools.utils.Strings;

import happy.adapter.custom.MessageCenterContentAdapter;
import happy.database.AppDatabase;
import happy.entity.MessageCenterContent;
import happy.entity.MessageCenterType;
import happy.entity.MessageInfo.MessageContentBean;
import happy.listener.OnDataSelectListener;
import happy.listener.OnItemActionListener;
import happy.listener.RefreshLoadListener;
import happy.util.DeviceInfo;
import happy.util.TimeUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterContentView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private MessageCenterContentAdapter adapter;
    /**
     * The list handed to the adapter. Methods here mutate it and then refresh the adapter.
     */
    private List<MessageCenterContent> contents = null;
    /**
     * Receives whatever the adapter's delete callback reports. While null, those reports are
     * dropped.
     */
    private OnDataSelectListener imageClickListener;
    /**
     * Copying to the clipboard works only when this is an Activity.
     */
    private Context context;

    // 是否弹起菜单框向上显示
    private boolean specialUpCenter = false;

    /**
     * This is read each time a menu opens: true shows the menu above the entry, false below it.
     */
    public void setSpecialUpCenter(boolean up) {
        this.specialUpCenter = up;
    }

    public MessageCenterContentView(Context context) {
        this(context, null);
    }

    public MessageCenterContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every construction path inflates the layout and
     * wires the adapter.
     */
    public MessageCenterContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(this.context)
                                      .inflate(R.layout.layout_message_list, this, true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        contents = new ArrayList<>();
        adapter = new MessageCenterContentAdapter(contents, this.context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports through onItemClick, and that opens the menu. The item is cast to
        // MessageContentBean, and onItemLongClick does nothing.
        adapter.setLongClickListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                // 显示消息菜单
                MessageContentBean bean = (MessageContentBean) item;
                showItemMenu(bean, position, view);
            }

            @Override
            public void onItemLongClick(Object item, View view, int position) {
            }
        });

        // Delete reports from the adapter are forwarded unchanged to imageClickListener.
        adapter.setDeleteListener(new OnDataSelectListener() {
            @Override
            public void onSelect(Object obj) {
                if (imageClickListener != null) {
                    imageClickListener.onSelect(obj);
                }
            }
        });
    }

    /**
     * 显示消息操作菜单框
     * @param item 操作的消息
     * @param position 消息在列表中的位置
     * @param view 菜单依附的view
     */
    private void showItemMenu(MessageContentBean item, int position, View view) {
        // A new popup is made per request. onRefresh serves as copy and onLoadMore as delete, and
        // both dismiss it.
        final ItemMenuPopup menu = new ItemMenuPopup(context);
        menu.setListener(new RefreshLoadListener() {
            @Override
            public void onRefresh() {
                //复制
                if(context instanceof Activity){
                    // The null check reads the list entry at position, while the copied text is
                    // the tapped bean's content. The toast appears only when the copy succeeds.
                    if(contents.get(position).getContent()!=null && DeviceInfo.copyToClipboard((Activity)context, item.getContent())){
                        ToastUtils.showToast(Strings.getString(R.string.copy_success));
                    }
                }

                menu.dismiss();
            }

            @Override
            public void onLoadMore() {
                // 删除
                removeContent(position);
                menu.dismiss();
            }
        });
        if (specialUpCenter) {
            menu.showUp(view);
        } else {
            menu.showDown(view);
        }
    }

    /**
     * This does not touch time-visibility flags. updateTimeVisibility recomputes them for the
     * whole list.
     */
    public void addContents(List<MessageCenterContent> messageCenterContentList) {
        contents.addAll(messageCenterContentList);
        adapter.notifyDataSetChanged();
    }

    // 当recycler里添加好一条内容后
    public void addContent(MessageCenterContent content) {
        contents.add(content);
        // Only the new last entry's flag is set, from its gap to the entry before it with
        // threshold 10. A lone first entry keeps whatever flag it already had.
        if (this.contents.size() > 1) {
            Date preDate = contents.get(this.contents.size() - 2).getRecvtime();
            Date curDate = contents.get(this.contents.size() - 1).getRecvtime();
            boolean display = TimeUtil.isTimeGapExceeded(preDate, curDate, 10);
            contents.get(this.contents.size() - 1).setTimeVisible(display);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateTimeVisibility() {
        for (int i = 0; i < contents.size(); i++) {
            // The first entry always shows its time. Each later entry shows it only when TimeUtil
            // reports that its gap to the previous entry exceeds 10.
            if (i == 0) {
                contents.get(0).setTimeVisible(true);
            } else {
                contents.get(i).setTimeVisible(TimeUtil.isTimeGapExceeded(contents.get(i - 1)
                                                                               .getRecvtime(), contents.get(i)
                                                                                                                 .getRecvtime(),
                                                                          10));
            }
        }
    }

    // 从recycler里删除,需要更新显示成员和删除的最后一条内容的时间戳绑定
    public void removeContent(int position) {
        // position must be valid in the current list, or get throws. The database row is matched
        // by sender id, the current user id, and receive time in milliseconds. Integer.parseInt
        // throws NumberFormatException if the stored id is not numeric.
        MessageCenterContent content = contents.get(position);
        // 从数据库里删除指定消息中心
        AppDatabase.getInstance(context)
                   .deleteMessageCenterContent(content.getFrom_id(), Integer.parseInt(UserPrefs.getIdx()),
                           content.getRecvtime()
                                  .getTime());

        // Matching is by receive time alone, not sender. After a removal, i steps back so the
        // element shifted into slot i is checked. For example, times [5,7,7,9] minus 7 become
        // [5,9].
        for (int i = 0; i < contents.size(); i++) {
            // 有相同的recvTime
            if(content.getRecvtime().getTime() == contents.get(i).getRecvtime().getTime()){
                contents.remove(i);
                i --;
            }
        }
        // Removal changes who neighbours whom, so flags are recomputed for the whole list before
        // the refresh.
        updateTimeVisibility();
        adapter.notifyDataSetChanged();

        // The event carries only the sender id.
        MessageCenterType type = new MessageCenterType();
        type.setFrom_id(content.getFrom_id());
        // 发出一条从messageCenterContent的删除通知
        EventBus.getDefault().post(type);
    }


    /**
     * The listener set here receives the adapter's delete reports.
     */
    public void setRecyclerViewItemImageViewClickListener(OnDataSelectListener listener) {
        this.imageClickListener = listener;
    }
}
