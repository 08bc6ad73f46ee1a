/*
 * Shows the pending mic-link requests held in the live room's session as a bottom sheet, and lets
 * the host accept or reject each one. The list is the same object as the session's micUsers, so
 * removing an entry from the session also updates what the adapter shows. Accepting starts the
 * linked video and announcement, then closes the sheet. Replies go out on a background task. A
 * sticky EventBus subscription refreshes the list and turns the linked video off when the event's
 * user matches the accepted one.
 */
package happy.ui;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.adapter.custom.MicAdapter;
import happy.entity.MessageEvent;
import happy.entity.MicUserInfo;
import happy.ui.pk.BottomSheetDialogFragment;
import happy.util.LogUtil;
import happy.util.ImageUrlUtil;
import happy.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicListFragment extends BottomSheetDialogFragment {


    /**
     * Looked up in initViews; both views depend on contentView from the base sheet being ready.
     */
    RecyclerView recyclerView;
    ImageView noDataView;

    MicAdapter micAdapter;
    /**
     * Set only on accept; stays null until then, so onEvent's equals check is false and cannot
     * stop the video.
     */
    String connectedUserId;

    /**
     * Holds a reference to the session's list, not a copy, so changes made through either name are
     * seen by both.
     */
    ArrayList<MicUserInfo> micUsers;

    @Override
    public int getLayoutId() {

        return R.layout.fm_mic_list;

    }

    @Override
    protected void initViews() {

        // EventBus throws if the same subscriber registers twice, so the guard lets initViews run
        // again safely; as the subscriber is sticky, the last posted MessageEvent is delivered
        // right after registering.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);

        }


        recyclerView = contentView.findViewById(R.id.rcv_mic);
        noDataView = contentView.findViewById(R.id.iv_no_data);

        // getContext() must be a LiveShowActivity, or this cast throws ClassCastException.
        micUsers = ((LiveShowActivity) getContext()).roomSession.micUsers;
        ImageUrlUtil.preload(micUsers);
        // With an empty list no adapter is created and micAdapter stays null, which is why onEvent
        // null-checks it.
        if (micUsers.size() > 0) {

            noDataView.setVisibility(View.GONE);
            micAdapter = new MicAdapter(micUsers);
            recyclerView.setAdapter(micAdapter);
            micAdapter.setOnItemChildClickListener(new BaseQuickAdapter
                    .OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int
                        position) {

                    switch (view.getId()) {

                        case R.id.iv_mic_agree:

                            // Stored before replying so that a later leave event for this user can
                            // switch the linked video off.
                            connectedUserId = micUsers.get(position).getUserId();
                            // getUserId() is parsed as an int here, so a non-numeric id throws
                            // NumberFormatException before anything is sent.
                            sendMicResponse(true, Integer.parseInt(micUsers.get(position)
                                    .getUserId()));//返回一个同意
                            ((LiveShowActivity) getContext()).setPkVideo(true, Integer.parseInt
                                    (micUsers.get(position).getUserId()));
                            ((LiveShowActivity) getContext()).roomView.showAnnouncement(micUsers
                                    .get(position).getUserHead(), "连麦开始，佩戴耳机，连麦双方效果更加");
                            dismiss();
                            break;


                        case R.id.iv_mic_disagree:

                            sendMicResponse(false, Integer.parseInt(micUsers.get(position)
                                    .getUserId()));//返回一个忽略
                            ToastUtils.showToast("拒绝了对方");
                            ((LiveShowActivity) getContext()).roomSession.micUsers
                                    .remove(micUsers.get(position));
                            ((LiveShowActivity) getContext()).roomView.smallMicHead.setVisibility
                                    (View.GONE);
                            // Works without touching the adapter's data because the entry was
                            // removed from the shared list the adapter already holds.
                            micAdapter.notifyDataSetChanged();
                            // Shows the empty image once the last request is rejected; the list
                            // itself stays in place with zero rows.
                            if (((LiveShowActivity) getContext()).roomSession.micUsers.size() < 1) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;

                    }
                }
            });
        } else {

            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {

        // Only events whose action id is 281 are handled; every other MessageEvent is ignored.
        if (event.getActionId() == 281) {

            // micAdapter is null if the sheet opened with no requests, so the refresh is skipped then.
            if (micAdapter != null) {
                micAdapter.notifyDataSetChanged();
            }

            // For these events getArgs() must be a MicUserInfo, or the cast throws.
            if (((MicUserInfo) event.getArgs()).getUserId().equals(connectedUserId)) {

                LogUtil.error("用户离开，下麦");
                ((LiveShowActivity) getContext()).setPkVideo(false, 0);

            }

        }


    }


    /**
     * agree selects accept or reject, and i is the requesting user's numeric id; nothing is sent
     * when the activity has no roomSession.
     */
    private void sendMicResponse(final boolean agree, final int i) {

        final LiveShowActivity activity = (LiveShowActivity) getContext();
        if (activity.roomSession != null) {

            // The send runs in doInBackground, off the main thread; its return value is not used,
            // and onPostExecute adds nothing beyond super.
            new AsyncTask() {


                @Override
                protected Object doInBackground(Object[] params) {

                    activity.roomSession.sendMicResponse(agree, i);
                    LogUtil.error("发送连麦回复包");

                    return false;
                }

                @Override
                protected void onPostExecute(Object o) {

                    super.onPostExecute(o);

                }
            }.execute();

        }
    }

}
