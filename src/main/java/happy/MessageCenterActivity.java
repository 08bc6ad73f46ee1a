/*
 * Full-screen message center that lists conversations read from AppDatabase for the current user
 * and opens one in an overlay frame. Tapping a row marks it read, records the peer in AppStatus as
 * the open chat, and fills a new content view from the database; back closes that overlay before
 * it leaves the activity. MessageInfo events from EventBus, delivered on the main thread, refresh
 * the sender's row and append to the open conversation when it belongs to that sender.
 */
package happy;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.database.AppDatabase;
import happy.entity.MessageCenterContent;
import happy.entity.MessageCenterType;
import happy.entity.MessageInfo;
import happy.listener.OnDataSelectListener;
import happy.listener.OnItemActionListener;
import happy.util.prefs.UserPrefs;
import happy.view.ImageDetailFragment;
import happy.view.MessageCenterContentView;
import happy.view.MessageCenterView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心（全屏）：会话列表，点开后显示该会话的消息
 */
public class MessageCenterActivity extends BaseTitleActivity {

    private MessageCenterView centerView;
    private FrameLayout contentLayout;
    private MessageCenterContentView contentView;
    /**
     * Sender id of the open conversation; 0 while only the list is shown.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitleText(getString(R.string.message_center));
        centerView = findViewById(R.id.view_message);
        contentLayout = findViewById(R.id.message_content);
        centerView.addTypes(AppDatabase.getInstance(this).getMessageCenterTypes(userId()));
        centerView.setRecyclerViewItemClickListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object object, View view, int position) {
                centerView.markRead(position);
                MessageCenterType type = (MessageCenterType) object;
                showContent(type.getFrom_id(), type.getFrom_name());
            }

            @Override
            public void onItemLongClick(Object object, View view, int position) {
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerView.markAllRead();
                // Clears the rows on screen and the stored unread counts for this user together,
                // so the list and the database agree.
                AppDatabase.getInstance(context).updateUnreadByUser(userId(), 0);
            }
        }, getString(R.string.message_all_read));
        EventBus.getDefault().register(this);
    }

    private int userId() {
        // The user id is stored as text; a non-numeric value makes parseInt throw.
        return Integer.parseInt(UserPrefs.getIdx());
    }

    private void showContent(int fromId, String name) {
        groupId = fromId;
        // Every exit path, back or destroy, resets this to 0.
        AppStatus.setOpenChatPeerId(groupId);
        AppDatabase.getInstance(this).updateUnread(groupId, userId(), 0);
        List<MessageCenterContent> contents = AppDatabase.getInstance(this).getMessageCenterContents(groupId, userId());
        // A fresh content view for each opening; removeAllViews below drops the previous one.
        contentView = new MessageCenterContentView(this, null);
        contentView.addContents(contents);
        contentView.updateTimeVisibility();
        contentView.setRecyclerViewItemImageViewClickListener(new OnDataSelectListener() {
            @Override
            public void onSelect(Object data) {
                MessageInfo.MessageContentBean bean = (MessageInfo.MessageContentBean) data;
                ImageDetailFragment.newInstance(bean.getContent(), bean.getWidth(), bean.getHeight()).showInManager(getSupportFragmentManager());
            }
        });
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        contentLayout.setVisibility(View.VISIBLE);
        setTitleText(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo event) {
        // The sender's row is re-read and passed to upsertType; when no row exists the list is
        // left as it is.
        MessageCenterType type = AppDatabase.getInstance(this).getMessageCenterType(event.getIdx(), userId());
        if (type != null) {
            centerView.upsertType(type);
        }
        // Only the open conversation with this sender grows; the newest stored row is taken as the
        // message to append.
        if (contentView != null && event.getIdx() == groupId) {
            List<MessageCenterContent> contents = AppDatabase.getInstance(this).getMessageCenterContents(groupId, userId());
            contentView.addContent(contents.get(contents.size() - 1));
        }
    }

    @Override
    public void onBackPressed() {
        if (contentView != null) {
            // Back first closes an open conversation and restores the list title; only with none
            // open does it leave the activity.
            contentView = null;
            groupId = 0;
            AppStatus.setOpenChatPeerId(0);
            contentLayout.removeAllViews();
            contentLayout.setVisibility(View.GONE);
            setTitleText(getString(R.string.message_center));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Also reset here in case the activity ends with a conversation still open.
        AppStatus.setOpenChatPeerId(0);
        super.onDestroy();
    }
}
