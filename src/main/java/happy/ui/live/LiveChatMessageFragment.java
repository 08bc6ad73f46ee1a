package happy.ui.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.recyclerview.GridSpaceDecoration;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.BaseResponseBean;
import happy.entity.DataCenter;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.LinearInterceptRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat list for a live room. New messages follow the bottom until the user scrolls up, after which
 * they are counted as unread behind the "more" badge.
 */
public class LiveChatMessageFragment extends BaseFragment {

    private View rootView;
    private LinearInterceptRecyclerView recyclerView;
    private TextView chatMoreView;
    private LinearLayoutManager layoutManager;
    private LiveChatMessageAdapter chatAdapter;

    private int unreadCount;
    private boolean autoScrollPaused;
    private boolean atBottom;

    private ChatListener chatListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the same recycler and adapter state
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_chat_message, container, false);
        }
        // A reused root may still be attached to the previous container; adding it again without
        // detaching would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        chatMoreView = rootView.findViewById(R.id.chat_more);

        setupRecyclerView();

        bindListeners();

    }

    private void setupRecyclerView() {
        // The layout manager comes from the layout XML; this cast assumes it is a
        // LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setHasFixedSize(true);

        chatAdapter = new LiveChatMessageAdapter();
        chatAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        chatAdapter.bindToRecyclerView(recyclerView);
        chatAdapter.setContext(context);

        recyclerView.addItemDecoration(new GridSpaceDecoration(1, DensityUtil.dp2px(getContext(), 3.0F), false));
    }

    private void bindListeners() {
        chatMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLatest();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only an idle list is checked, so a fling that passes the bottom does not pause
                // or resume auto-scroll midway.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScrollState(true);
                    if (!atBottom) {
                        autoScrollPaused = true;
                        updateUnreadBadge();
                    } else {
                        resetUnread();
                    }
                }
            }
        });

        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int itemViewType = adapter.getItemViewType(position);
                // Follow buttons are ignored once the message is marked selected, so a second tap
                // sends no second request.
                if (itemViewType == LiveChatMessageAdapter.TYPE_ATTENTION) {
                    LiveMessage liveMessage = chatAdapter.getData().get(position);
                    if (liveMessage.isSelected()) {
                        return;
                    }
                    followUser(liveMessage.getMessageId(), view, liveMessage);
                } else if (itemViewType == LiveChatMessageAdapter.TYPE_SYSTEM && chatListener != null) {
                    chatListener.onUrlClick(LiveApiUrls.appendAppParams(chatAdapter.getData().get(position).getUrl()));
                }
            }
        });

        chatAdapter.setClickListener(new LiveChatMessageAdapter.ChatClickListener() {
            @Override
            public void onUserClick(int userId) {
                if (chatListener != null) {
                    chatListener.onUserClick(userId);
                }
            }

            @Override
            public void onActionClick() {
                if (chatListener != null) {
                    chatListener.onActionClick();
                }
            }
        });
    }

    /**
     * Calls before the view exists, or with an empty message, are dropped rather than queued.
     */
    public void addMessage(LiveMessage liveMessage) {
        if (recyclerView == null || chatAdapter == null|| EmptyUtils.isEmpty(liveMessage)) {
            return;
        }
        appendMessage(liveMessage);
        if (!autoScrollPaused) {
            scrollToLatest();
        }
        LogUtil.d(TAG,"ADD Message: " + liveMessage.getValue() + " == content:" + liveMessage.getName());
        // Checked after the scroll so that atBottom reflects the position with the new item in
        // place.
        updateScrollState(false);
        // Only messages that arrive while the user has scrolled away count as unread.
        if (!atBottom && autoScrollPaused) {
            unreadCount++;
            updateUnreadBadge();
        }
    }

    /**
     * Drops a DEFAULT or FLAGGED message that repeats the same name as the last one. A run of
     * room-entry JSON messages collapses into the newest one, but only when the last entry has a
     * primary or secondary count of 1.
     */
    private void appendMessage(LiveMessage liveMessage) {
        if (EmptyUtils.isEmptyList(chatAdapter.getData())) {
            chatAdapter.addData(liveMessage);
        } else {
            LiveMessage item = chatAdapter.getData().get(chatAdapter.getData().size() - 1);
            if( liveMessage.getValue() == LiveMessage.TYPE_DEFAULT && item.getValue() == LiveMessage.TYPE_DEFAULT){
                if(item.getName().equals(liveMessage.getName())){
                    return;
                }
            }
            if( liveMessage.getValue() == LiveMessage.TYPE_FLAGGED && item.getValue() == LiveMessage.TYPE_FLAGGED){
                if(item.getName().equals(liveMessage.getName())){
                    return;
                }
            }
            if(liveMessage.getValue() == LiveMessage.TYPE_JSON && liveMessage.getName().contains("进入房间")){
                if(item.getName().contains("进入房间") && item.getValue() == LiveMessage.TYPE_JSON && (item.getPrimaryCount() == 1  || item.getSecondaryCount() == 1)){
                    // Swaps the last entry in place and refreshes only that row, so the list does
                    // not grow for each arrival.
                    chatAdapter.getData().remove(chatAdapter.getData().size()-1);
                    chatAdapter.getData().add(liveMessage);
                    chatAdapter.notifyItemChanged(chatAdapter.getData().size()-1);
                }else {
                    chatAdapter.addData(liveMessage);
                }
                return;
            }
            chatAdapter.addData(liveMessage);
        }
    }

    /**
     * calcOffset is true when called from the scroll listener. Then only atBottom is recomputed
     * and no corrective scroll is made.
     */
    private void updateScrollState(boolean calcOffset) {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int lastCompletedVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // When the last visible row is also fully visible, nothing is cut off at the bottom.
        atBottom = lastVisibleItem == lastCompletedVisibleItem;
        if (!calcOffset && !atBottom && !autoScrollPaused) {
            final View lastItem = layoutManager.findViewByPosition(lastCompletedVisibleItem);
            if (lastItem == null) {
                return;
            }
            // Posted so the scroll runs after the pending layout of the new item. It scrolls by
            // the bottom of the last fully visible row to expose the partly hidden one.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy(0, lastItem.getBottom());
                }
            });
        }
    }

    private void updateUnreadBadge() {
        if (unreadCount == 0 || chatMoreView == null) {
            return;
        }

        // Counts of 99 or more are shown as "99+". Below that the exact count is shown, with an
        // empty suffix.
        if (unreadCount < 99) {
            chatMoreView.setText(String.format(context.getString(R.string.chat_more_string), unreadCount, ""));
        } else {
            chatMoreView.setText(String.format(context.getString(R.string.chat_more_string), 99, "+"));
        }
        ViewUtils.setViewShow(chatMoreView, true);
    }

    private void scrollToLatest() {
        if (chatAdapter == null) return;
        // Between 1 and 5 unread it scrolls smoothly. With 0 or more than 5 it jumps, so long
        // smooth scrolls are avoided.
        if (unreadCount <= 5 && unreadCount != 0) {
            recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
        resetUnread();
    }

    private void resetUnread() {
        autoScrollPaused = false;
        unreadCount = 0;
        ViewUtils.setViewShow(chatMoreView, false);
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }


    /**
     * 关注用户
     *
     * @param userId
     * @param view
     * @param liveMessage
     */
    public void followUser(final int userId, final View view, final LiveMessage liveMessage) {
        // Following yourself is refused locally, with no request sent.
        if (userId == AppStatus.selfIdx) {
            ToastUtils.showToast("自己不能关注自己");
            return;
        }
        ApiRequests.get(LiveApiUrls.followOneUrl(userId), new HttpCallback() {

            @Override
            public void onSuccess(String str) {

                Gson gson = new Gson();
                BaseResponseBean responseBean = gson.fromJson(str, BaseResponseBean.class);
                if (responseBean.isSuccess()) {
                    // Only following the current peer updates the login user's follow count, the
                    // row icon and the chat. Following anyone else just shows a toast.
                    if (userId == AVConfig.peerid) {

                        UserDetailBean userDetailBean = DataCenter.getInstance().getCurLoginUser();
                        // The follow count is stored as a string; parseInt throws if it is not
                        // numeric.
                        userDetailBean.setFollow(String.valueOf(Integer.parseInt(userDetailBean.getFollow()) + 1));
                        ((ImageView) view).setImageResource(R.drawable.chat_atten);
                        liveMessage.setSelected(true);
                        if (chatListener != null) {
                            chatListener.onFollow(userId);
                        }
                        // Type 3 is passed as the value of the announcement message.
                        addMessage(new LiveMessage(userDetailBean.getNickName() + "\t关注了主播", 3));
                    } else {
                        ToastUtils.showToast("关注成功");
                    }
                    EventBus.getDefault().post(new MessageEvent().setActionId(278));
                } else {
                    // On code "1002" the icon is switched to the followed state without a toast.
                    if ("1002".equals(responseBean.getCode())) {
                        ((ImageView) view).setImageResource(R.drawable.chat_atten);
                    } else {
                        ToastUtils.showToast(responseBean.getMsg());
                    }
                }
            }
        });

    }


    public void clearMessages() {
        if (chatAdapter != null) {
            // Passing null to setNewData empties the list. The unread count and badge are left
            // unchanged.
            chatAdapter.setNewData(null);
            autoScrollPaused = false;
        }
    }

    public interface ChatListener {

        void onFollow(int id);

        void onUserClick(int id);

        void onUrlClick(String url);

        void onActionClick();
    }

}
