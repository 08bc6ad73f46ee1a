/*
 * Shows one message conversation, picked by groupId, in a bottom window over a LiveShowActivity.
 * On creation it marks that group as the open chat in AppStatus, zeroes its unread count in
 * AppDatabase for the logged-in user, loads the stored messages, titles the window with the first
 * message's sender and decides which messages show a time. Newer messages are appended through
 * addMessage, and tapping a message image opens a full image view. The back button only reports to
 * the OnCloseCallback; onClose sets the open chat id back to 0.
 */
package happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.database.AppDatabase;
import happy.entity.MessageCenterContent;
import happy.entity.MessageInfo;
import happy.listener.OnDataSelectListener;
import happy.util.AppUtils;
import happy.util.TimeUtil;
import happy.util.prefs.UserPrefs;
import happy.view.ImageDetailFragment;
import happy.view.MessageCenterContentView;

import java.util.ArrayList;
import java.util.List;

public class MessageContentDialog extends Dialog {

    private OnCloseCallback callback;
    private int groupId;
    private AppCompatImageView backButton;
    private TextView titleView;
    private MessageCenterContentView contentView;
    private List<MessageCenterContent> messages;
    /**
     * The context passed in must be a LiveShowActivity; its fragment manager hosts the image
     * viewer and it is used to size the window.
     */
    private LiveShowActivity activity;
    public MessageContentDialog(@NonNull Context context, int groupId) {
        super(context);
        this.groupId = groupId;
        activity = (LiveShowActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_message_content);
        setupWindow();
        setCanceledOnTouchOutside(false);
        // Records this group as the open chat; onClose clears it with 0.
        AppStatus.setOpenChatPeerId(groupId);
        messages = new ArrayList<>();
        backButton = (AppCompatImageView) findViewById(R.id.title_left_btn);
        titleView = (TextView) findViewById(R.id.title_center_text);
        contentView = (MessageCenterContentView) findViewById(R.id.view_message);
        contentView.setSpecialUpCenter(true);
        backButton.setOnClickListener(this::onBackClick);
        //更新数据库，这个好友未读清0
        AppDatabase.getInstance(getContext()).updateUnread(groupId, Integer.parseInt(UserPrefs.getIdx()), 0);
        // Messages are read after the unread count is zeroed, for the same group and for the
        // logged-in user's id parsed from UserPrefs.
        List<MessageCenterContent> mTempMessages = AppDatabase.getInstance(getContext()).getMessageCenterContents(groupId, Integer.parseInt(UserPrefs.getIdx()));
        //设置标题
        MessageCenterContent messageCenterContent = mTempMessages.get(0);
        titleView.setText(messageCenterContent.getFrom_name());
        messages.addAll(mTempMessages);
        //处理时间
        for (int i = 0; i < messages.size(); i++)
        {
            // The first message always shows its time; each later one shows it only when
            // isIntervalExceeded, given the previous and current receive times and 10, returns
            // true, so a run of close messages shares one time label.
            if (i == 0)
            {
                messages.get(i).setTimeVisible(true);
                continue;
            }
            messages.get(i).setTimeVisible(TimeUtil.isIntervalExceeded(messages.get(i - 1).getRecvtime(), messages.get(i).getRecvtime(), 10));
        }
        contentView.addContents(messages);
        contentView.setRecyclerViewItemImageViewClickListener(new OnDataSelectListener() {
            @Override
            public void onSelect(Object data) {
                // The listener receives the tapped message's content bean; its content, width and
                // height go to the image fragment.
                MessageInfo.MessageContentBean bean = (MessageInfo.MessageContentBean) data;
                ImageDetailFragment.newInstance(bean.getContent(),bean.getWidth(),bean.getHeight()).showInManager(activity.getSupportFragmentManager());
            }
        });
    }
    private void onBackClick(View view)
    {
        if(callback!=null)
        {
            callback.onClose();
        }
    }

    private void setupWindow()
    {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        // Full width, and a fixed height of 300 dip converted to pixels for this activity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity,300));
        getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
    }

    public void addMessage(MessageCenterContent message)
    {
        // Messages arriving before onCreate has run are dropped, since the content view does not
        // exist yet.
        if(contentView==null)
        {
            return;
        }
        contentView.addContent(message);
    }

    public void setCallback(OnCloseCallback callback) {
        this.callback = callback;
    }

    public void onClose()
    {
        AppStatus.setOpenChatPeerId(0);
    }
    public interface OnCloseCallback
    {
        void onClose();
    }
}
