/*
 * Outgoing video-call screen for one anchor. onCreate reads the UserSimpleInfo and minutes from
 * arguments, places the call through HallMsgCenter.callAnchor and starts busyTimer. onCreateView
 * shows the anchor's avatar and nickname. After 20 s without the view being destroyed, the busy
 * text appears and callTimer starts; 20 s later it posts the same Command(2057) as the hang-up
 * button, so an unanswered call ends about 40 s after onCreate. onDestroyView cancels both timers.
 */
package happy.ui.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.event.Command;
import happy.entity.UserSimpleInfo;
import happy.room.HallMsgCenter;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：呼叫界面
 */
public class CallVideoFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.anchor_head) SimpleDraweeView vAnchorHead;
    @BindView(R.id.anchor_name) TextView vNickName;
    @BindView(R.id.anchor_state) TextView vAnchorState;

    private String tag = "CallVideoFragment";
    private int minutes;
    private UserSimpleInfo userInfo;
    private Unbinder unbinder;
    //主播20s后不接听则为占线
    Timer busyTimer;
    //占线后再过20s仍未接通则挂断
    Timer callTimer;
    /**
     * Set on the UI thread when the matching timer fires; the cancel helpers skip Timer.cancel
     * once it is set.
     */
    boolean callTimedOut;
    boolean busyTimedOut;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments no call is placed and no timer starts.
            return;
        }
        userInfo = (UserSimpleInfo) bundle.getSerializable("user_simple_info");
        // Bundle.getInt gives 0 when "minutes" is absent.
        minutes = bundle.getInt("minutes");
        //发起呼叫
        HallMsgCenter.getInstance().callAnchor(userInfo.userid, minutes);
        //开启定时 20s没接通 判定主播占线
        startBusyTimer();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);
        unbinder = ButterKnife.bind(this, view);

        a_2.b(vAnchorHead, ImageUrlUtil.getFullUrl(userInfo.headImg));
        vNickName.setText(userInfo.nickname);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a timer that has not yet fired from changing the busy text or
        // posting the hang-up command after the view is gone.
        if (unbinder != null) unbinder.unbind();
        //关闭定时不进行下一步操作
        cancelBusyTimer();
        cancelCallTimer();
        LogUtil.log(tag, "onDestroyView");
    }

    @OnClick({R.id.change_camera, R.id.hangup})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hangup: //挂断
                EventBus.getDefault().post(new Command(2057));
                break;
            case R.id.change_camera: //切换摄像头
                sendChangeCameraEvent();
                break;
            default:
                break;
        }
    }

    //切换摄像头
    private void sendChangeCameraEvent() {
        Command event = new Command(2050);
        EventBus.getDefault().post(event);
    }


    /**
     * 20s超时 显示对方正忙
     */
    private void startBusyTimer() {
        busyTimer = new Timer();
        busyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the UI work is posted to the
                // activity; a fragment already detached has no activity and the tick is dropped.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cancelBusyTimer nulls busyTimer and unbind nulls vAnchorState, so a tick
                        // that was already queued when the view went away does nothing.
                        if (busyTimer == null || vAnchorState == null) {
                            return;
                        }
                        busyTimedOut = true;
                        //超时 主播占线
                        vAnchorState.setText(R.string.call_busy);
                        //开启挂断定时
                        startCallTimer();
                    }
                });
            }
        }, 20000);
    }

    private void cancelBusyTimer() {
        if (busyTimer != null) {
            // Cancel is only needed while the task has not fired; the reference is cleared in both
            // cases, which the UI-thread check relies on.
            if (!busyTimedOut) {
                busyTimer.cancel();
            }
            busyTimer = null;
        }
    }


    /**
     * 20s超时 发送挂断事件
     */
    private void startCallTimer(){
        callTimer = new Timer();
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //超时挂断
                        callTimedOut = true;
                        // Hang-up goes through the same event as the hangup button, leaving the
                        // actual teardown to whatever handles Command(2057).
                        EventBus.getDefault().post(new Command(2057));
                    }
                });
            }
        }, 20000);

    }

    private void cancelCallTimer() {
        if (callTimer != null) {
            if (!callTimedOut) {
                callTimer.cancel();
            }
            callTimer = null;
        }
    }

}
