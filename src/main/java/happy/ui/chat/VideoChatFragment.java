/*
 * Drives the control layer of a running 1v1 video call: it reads the other user, the booked
 * minutes and the start time from its arguments. A self-rescheduling ticker then redraws the
 * elapsed time every second, shows the ending tip in the last minute and, when auto-renew is on,
 * books one more minute. Button clicks either post Command events on the EventBus or flip local
 * flags and forward mute and speaker changes to the activity's push fragment.
 */
package happy.ui.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.huanle.live.R;

import happy.entity.UserSimpleInfo;
import happy.event.Command;
import happy.room.HallMsgCenter;
import happy.ui.video.ChatPushFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 1v1 通话中的控制层：昵称、已通话/总时长、结束提醒，挂断、自动续费、静音、扬声器、续费、切换摄像头
 */
public class VideoChatFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.nickname)
    TextView vNickName;
    @BindView(R.id.chat_time)
    TextView vChatTime;
    @BindView(R.id.total_time)
    TextView vTotalTime;
    @BindView(R.id.will_finish_tips)
    TextView vFinishTips;
    @BindView(R.id.hangup)
    ImageView mHangup;
    @BindView(R.id.btn_auto_recharge)
    ImageView mBtnAutoRecharge;
    @BindView(R.id.checkbox_auto_recharge)
    ImageView mCheckBoxAutoRecharge;
    @BindView(R.id.btn_silent)
    ImageView mBtnSilent;
    @BindView(R.id.tv_silent)
    TextView mTvSilent;
    @BindView(R.id.btn_speaker)
    ImageView mBtnSpeaker;
    @BindView(R.id.tv_speaker)
    TextView mTvSpeaker;

    private Unbinder unbinder;
    /**
     * Booked call length in minutes; each renewal raises it by one, and the ticker compares it
     * with the elapsed seconds.
     */
    private int minutes;
    /**
     * Call start in epoch milliseconds, because the ticker subtracts it from
     * System.currentTimeMillis().
     */
    private long startTime;
    private boolean autoRenewal;
    private boolean silent;
    private boolean speakerOff;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since the start, so 125 s shows as 02:05; past 99 minutes the minute
            // field simply grows wider.
            long elapsed = (System.currentTimeMillis() - startTime) / 1000;
            vChatTime.setText(String.format("%02d:%02d", elapsed / 60, elapsed % 60));
            // Ending means at most 60 s remain: with 3 booked minutes and 130 s elapsed, 180 - 130
            // = 50, so the tip shows.
            boolean ending = minutes * 60 - elapsed <= 60;
            vFinishTips.setVisibility(ending ? View.VISIBLE : View.GONE);
            // A renewal adds 60 s of headroom, so in that example the remainder becomes 110 s and
            // the next tick does not renew again.
            if (ending && autoRenewal) {
                renew();
            }
            // Reposts itself through the chat time view's handler, so onDestroyView must remove it
            // or it keeps touching unbound views.
            vChatTime.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The arguments must carry user_simple_info, minutes and start_time; without an arguments
        // bundle this line fails at once.
        Bundle args = getArguments();
        UserSimpleInfo userInfo = (UserSimpleInfo) args.getSerializable("user_simple_info");
        minutes = args.getInt("minutes");
        startTime = args.getLong("start_time");
        vNickName.setText(userInfo.nickname);
        showTotal();
        // The first run draws the state immediately instead of after one second, and it starts the
        // one-second loop.
        ticker.run();
        return view;
    }

    private void showTotal() {
        vTotalTime.setText(getString(R.string.video_total_time, minutes));
    }

    /**
     * Asks the hall center for one more minute, raises the local total right after the call and
     * redraws the total text.
     */
    private void renew() {
        HallMsgCenter.getInstance().renewal(1);
        minutes += 1;
        showTotal();
    }

    /**
     * The cast only works inside VideoChatActivity, and the push fragment it returns may still be
     * null.
     */
    private ChatPushFragment pushFragment() {
        return ((VideoChatActivity) getActivity()).pushFragment;
    }

    @OnClick({R.id.hangup, R.id.btn_auto_recharge, R.id.ly_silent, R.id.ly_speaker, R.id.ly_renewal, R.id.change_camera})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hang-up and camera switching are not done here; they are posted as Command events
            // for whichever subscriber handles them.
            case R.id.hangup:
                EventBus.getDefault().post(new Command(2057));
                break;
            case R.id.change_camera:
                EventBus.getDefault().post(new Command(2050));
                break;
            case R.id.btn_auto_recharge:
                autoRenewal = !autoRenewal;
                mCheckBoxAutoRecharge.setImageResource(autoRenewal
                        ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
                break;
            case R.id.ly_renewal:
                renew();
                break;
            case R.id.ly_silent:
                // The silent flag and icon change even when no push fragment exists to receive the
                // mute.
                silent = !silent;
                mBtnSilent.setSelected(silent);
                if (pushFragment() != null) {
                    pushFragment().muteLocalAudio(silent);
                }
                break;
            case R.id.ly_speaker:
                // speakerOff is the opposite of what setSpeakerphone expects, hence the negation.
                speakerOff = !speakerOff;
                mBtnSpeaker.setSelected(speakerOff);
                if (pushFragment() != null) {
                    pushFragment().setSpeakerphone(!speakerOff);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stop the ticker before unbinding, because it reads views that unbinding releases.
        vChatTime.removeCallbacks(ticker);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
