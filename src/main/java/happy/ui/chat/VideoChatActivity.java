/*
 * Hosts a 1v1 video call in three stages, each swapped into page_container. First a calling page,
 * outgoing or incoming. Then the in-call page, with the camera push fragment in video_container.
 * Last the end page. showPage rebuilds the stage from each intent that arrives. hangup decides
 * what HallMsgCenter is told: before the call it declines or cancels and closes the activity;
 * during the call it stops the push and shows the totals. AppStatus.inVideoChat stays true from
 * onCreate until onDestroy.
 */
package happy.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.UserSimpleInfo;
import happy.event.Command;
import happy.room.HallMsgCenter;
import happy.ui.video.ChatPushFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1v1 视频：由 HallMsgCenter 打开。chat=false 时为呼叫中（is_becall 为被呼叫）页面，
 * chat=true 时为通话页面（channel、start_time、cost_coin），挂断后显示结束页：呼叫方看本次消费并评价，
 * 被呼叫的主播看本次收益（开始时的 cost_coin 加上通话中续费移动的金币，由大厅推送的币值得出）。
 * 子页面以 Command 事件通知：2057 挂断，2050 切换摄像头
 */
public class VideoChatActivity extends BaseActivity {

    ChatPushFragment pushFragment;
    private UserSimpleInfo userInfo;
    private boolean isBecall;
    /**
     * Chooses the branch hangup takes; true only while the in-call page is up.
     */
    private boolean chatting;
    private long startTime;
    private int costCoin;
    /**
     * Balance when the in-call page opened; the change by hangup gives the coins moved during the
     * call.
     */
    private long startCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        AppStatus.inVideoChat = true;
        EventBus.getDefault().register(this);
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the page now shown.
        setIntent(intent);
        showPage(intent);
    }

    private void showPage(Intent intent) {
        userInfo = (UserSimpleInfo) intent.getSerializableExtra("user_simple_info");
        isBecall = intent.getBooleanExtra("is_becall", false);
        chatting = intent.getBooleanExtra("chat", false);
        Bundle args = new Bundle();
        args.putSerializable("user_simple_info", userInfo);
        args.putInt("minutes", intent.getIntExtra("minutes", 0));
        Fragment page;
        if (chatting) {
            // Without a start_time extra the duration counts from this page opening.
            startTime = intent.getLongExtra("start_time", System.currentTimeMillis());
            costCoin = intent.getIntExtra("cost_coin", 0);
            startCoins = DataCenter.getInstance().getCurLoginUser().getCrystal();
            args.putLong("start_time", startTime);
            pushFragment = ChatPushFragment.newInstance(intent.getStringExtra("channel"), userInfo.userid);
            // Allowing state loss lets the swap happen even after state is saved; the change may
            // then be missing after a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.video_container, pushFragment).commitAllowingStateLoss();
            page = new VideoChatFragment();
        } else {
            // Incoming calls get the receive page, outgoing ones the calling page.
            page = isBecall ? new VideoChatReceiveFragment() : new CallVideoFragment();
        }
        // Every page gets the peer and minutes; only the in-call page also gets start_time.
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.page_container, page).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Command command) {
        switch (command.getCode()) {
            case 2050:
                if (pushFragment != null) {
                    pushFragment.switchCamera();
                }
                break;
            case 2057:
                hangup();
                break;
        }
    }

    private void hangup() {
        if (!chatting) {
            if (isBecall) {
                // The callee declines with reply type 0; the caller sends the cancel command with
                // the flag 1.
                HallMsgCenter.getInstance().replyUserCall(userInfo.userid, 0);
            } else {
                HallMsgCenter.getInstance().cancelCallAnchor(userInfo.userid, true);
            }
            finishPage();
            return;
        }
        chatting = false;
        // Ending a running call sends the same command with the flag 0.
        HallMsgCenter.getInstance().cancelCallAnchor(userInfo.userid, false);
        if (pushFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(pushFragment).commitAllowingStateLoss();
            pushFragment = null;
        }
        // Whole seconds, fraction dropped: a call started 95,500 ms ago gives 95.
        int videoSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // The absolute change serves both sides: costCoin 60, start balance 1000 and balance now
        // 940 give 60 + 60 = 120, and a callee whose balance rose by 60 gets the same.
        long moved = costCoin + Math.abs(DataCenter.getInstance().getCurLoginUser().getCrystal() - startCoins);
        getSupportFragmentManager().beginTransaction().replace(R.id.page_container,
                VideoEndFragment.newInstance(isBecall, videoSeconds, moved, userInfo.headImg, String.valueOf(userInfo.userid)))
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // 结束页可直接关闭，其余页面返回键等同挂断
        if (getSupportFragmentManager().findFragmentById(R.id.page_container) instanceof VideoEndFragment) {
            // The end page's back press closes normally; on any other page back acts as a hang-up.
            super.onBackPressed();
        } else {
            hangup();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppStatus.inVideoChat = false;
        super.onDestroy();
    }
}
