/*
 * Shows an incoming video call: the caller's avatar and nickname, a chat-time line built from a
 * minute count, and a tip that appears for one network state. onCreate copies the caller info and
 * minutes from the fragment arguments. onCreateView inflates the layout, binds the views with
 * ButterKnife and fills them from those values, so onCreate must have found arguments first.
 * Tapping hang up posts Command 2057 on the default EventBus, and answering calls
 * HallMsgCenter.replyUserCall with the caller's id and 1.
 */
package happy.ui.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import happy.entity.UserSimpleInfo;
import happy.event.Command;
import happy.room.HallMsgCenter;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class VideoChatReceiveFragment extends Fragment implements View.OnClickListener{
    private String TAG = "VideoReceiveFragment";
    @BindView(R.id.user_name)
    TextView vNichName;
    @BindView(R.id.user_image)
    SimpleDraweeView vUserHead;
    @BindView(R.id.chat_time)
    TextView vChatTime;
    @BindView(R.id.data_flow_tips)
    TextView vDataFlowTips;

    private UserSimpleInfo userInfo;
    private int minutes;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // With no arguments, userInfo stays null and minutes stays 0.
        if(null == data){
            return;
        }
        this.userInfo = (UserSimpleInfo)data.getSerializable("user_simple_info");
        this.minutes = data.getInt("minutes");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_receive, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this,view);
        a_2.b(vUserHead, ImageUrlUtil.getImageUrl(userInfo.headImg));
        vNichName.setText(userInfo.nickname);
        // The chat_time string resource is formatted with the minute count, so minutes 5 fills its
        // placeholder with 5.
        vChatTime.setText(getString(R.string.chat_time, minutes));
        // The data-flow tip is shown only when AppUtils.netState equals 22, otherwise it takes no
        // space.
        vDataFlowTips.setVisibility(AppUtils.netState == 22? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was destroyed without this fragment's onCreateView
        // having bound it.
        if(unbinder != null)
            unbinder.unbind();
        LogUtil.debug(TAG,"onDestroyView");
    }

    /**
     * The binding class routes taps on hangup and answer here through debouncing listeners. Any
     * other id matches no case and does nothing.
     */
    @Override
    @OnClick({R.id.hangup,R.id.answer})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.hangup: //挂断
                EventBus.getDefault().post(new Command(2057));
                break;
            case R.id.answer://接听
                HallMsgCenter.getInstance().replyUserCall(userInfo.userid, 1);
                break;
        }
    }
}
