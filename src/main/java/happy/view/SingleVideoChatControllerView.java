/*
 * Builds the in-call control panel for a one-to-one video chat: mute, speaker and camera toggles,
 * hang-up, recharge controls, call status text, timers, and a clear mode that moves the controls
 * off screen. The constructor inflates the layout, wires one shared click listener to every
 * control and snapshots the layout constraints twice, one copy to edit for clear mode and one to
 * restore from. Toggle state lives in boolean fields. The click handler flips these fields,
 * updates the button's look and reports the new value to a ChatControllerListener. Callers drive
 * everything else through bindUserInfo, setCallStatus, setTimeCount and the visibility setters.
 */
package happy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.UserSimpleInfo;
import happy.util.DensityUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SingleVideoChatControllerView extends ConstraintLayout {

    private ConstraintLayout rootLayout;
    private TextView muteButton;
    private TextView speakerButton;
    private ImageView switchCameraButton;
    private TextView statusView;
    private TextView nickNameView;
    private SimpleDraweeView avatarView;
    private TextView timeCountView;
    private TextView timeLeftView;
    private TextView nickNameReceiveView;
    private Group receiveGroup;
    private Group waitGroup;
    private AppCompatButton hangUpButton;
    private AppCompatButton rechargeButton;
    private AppCompatCheckBox autoRechargeBox;

    /**
     * These flags hold the current toggle states. Each starts false, and each tap on the matching
     * control flips one of them.
     */
    private boolean isCameraSwitched;
    private boolean isMuted;
    private boolean isSpeakerOn;
    private boolean isPanelHidden;
    private boolean isIncoming;
    private boolean isAutoRecharge;
    private ConstraintSet clearModeConstraints;
    private ConstraintSet defaultConstraints;
    private ChatControllerListener controllerListener;
    private Context context;
    private int callStatus;

    public static final int STATUS_LOADING = 0x9527;            //拨打中
    public static final int STATUS_ANCHOR_BUSY = 0x9528;        //请求时主播忙
    public static final int STATUS_REFUSED = 0x9529;            //请求时被拒绝
    public static final int STATUS_ANSWERED = 0x9530;           //接听
    public static final int STATUS_BUSY = 0x9531;               //忙线中

    /**
     * The IntDef lets lint flag callers of setCallStatus that pass any int other than these five
     * constants.
     */
    @IntDef({
            STATUS_LOADING,
            STATUS_ANCHOR_BUSY,
            STATUS_REFUSED,
            STATUS_ANSWERED,
            STATUS_BUSY
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface CallStatusDef {

    }

    public SingleVideoChatControllerView(Context context) {
        this(context, null, 0);
    }

    public SingleVideoChatControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleVideoChatControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews();
        bindListeners();
        // Both sets are cloned from the freshly inflated layout, so they start out identical.
        // setClearViewMode edits clearModeConstraints, while defaultConstraints keeps the original
        // arrangement for restoring. Cloning must follow bindViews, because rootLayout is null
        // before it runs.
        clearModeConstraints = new ConstraintSet();
        clearModeConstraints.clone(rootLayout);
        defaultConstraints = new ConstraintSet();
        defaultConstraints.clone(rootLayout);
        // The recharge button and the auto-recharge box start in whatever state
        // setRechargeVisible(false) gives them, until setTimeLeftVisible changes it.
        setRechargeVisible(false);
    }

    private void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_single_video_chat, this);
        receiveGroup = view.findViewById(R.id.view_receive);
        timeLeftView = view.findViewById(R.id.tv_time_left);
        timeCountView = view.findViewById(R.id.tv_time_count);
        nickNameReceiveView = view.findViewById(R.id.tv_nick_name_receive);
        waitGroup = view.findViewById(R.id.view_wait);
        rootLayout = view.findViewById(R.id.parent);
        autoRechargeBox = view.findViewById(R.id.check_auto_recharge);
        rechargeButton = view.findViewById(R.id.btn_recharge);
        hangUpButton = view.findViewById(R.id.btn_hang_up);
        speakerButton = view.findViewById(R.id.switch_speaker);
        muteButton = view.findViewById(R.id.switch_mute);
        switchCameraButton = view.findViewById(R.id.switch_camera);
        statusView = view.findViewById(R.id.tv_status);
        nickNameView = view.findViewById(R.id.tv_nick_name);
        avatarView = view.findViewById(R.id.sdv_avatar);

    }

    private void bindListeners() {
        rootLayout.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        muteButton.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        hangUpButton.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        autoRechargeBox.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, taps on the camera, speaker, mute and hang-up controls are
            // ignored. Clicks on the background, recharge and auto-recharge controls still run,
            // because their local effects do not need a listener.
            if (v.getId() != R.id.btn_recharge && v.getId() != R.id.parent
                    && v.getId() != R.id.check_auto_recharge && controllerListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.parent:
                    // Tapping the background only flips isPanelHidden.
                    isPanelHidden = !isPanelHidden;
                    break;
                case R.id.switch_camera:
                    isCameraSwitched = !isCameraSwitched;
                    controllerListener.onCameraSwitched(isCameraSwitched);
                    break;
                case R.id.switch_speaker:
                    isSpeakerOn = !isSpeakerOn;
                    // setBtnSpeakerState writes isSpeakerOn again with the value just flipped,
                    // then redraws the icon and the text color.
                    setBtnSpeakerState(isSpeakerOn);
                    ToastUtils.showToast(isSpeakerOn ? "打开扬声器" : "关闭扬声器");
                    controllerListener.onSpeakerChanged(isSpeakerOn);
                    break;
                case R.id.switch_mute:
                    isMuted = !isMuted;
                    setBtnMuteState(isMuted);
                    ToastUtils.showToast(isMuted ? "静音" : "取消静音");
                    controllerListener.onMuteChanged(isMuted);
                    break;
                case R.id.btn_hang_up:
                    // isIncoming comes from bindUserInfo and tells the listener whether this side
                    // received the call.
                    controllerListener.onHangUp(isIncoming);
                    break;
                case R.id.btn_recharge:
                    ToastUtils.showToast("去续费");
                    // This call is reached without the null check above, so the listener is
                    // checked here before it is called.
                    if (controllerListener != null) {
                        controllerListener.onRecharge();
                    }
                    break;
                case R.id.check_auto_recharge:
                    isAutoRecharge = !isAutoRecharge;
                    // The checkbox has already toggled itself on click. Setting it to the flipped
                    // field keeps the box and the field in step, as long as both started
                    // unchecked.
                    autoRechargeBox.setChecked(isAutoRecharge);
                    break;
            }
        }
    };

    public void bindUserInfo(UserSimpleInfo userInfo, boolean isIncoming) {
        if (userInfo == null) return;
        this.isIncoming = isIncoming;
        nickNameView.setText(userInfo.getNickname());
        avatarView.setImageURI(userInfo.getHeadImg());
        nickNameReceiveView.setText(userInfo.getNickname());
        if (isIncoming) {
            // INVISIBLE hides the hang-up button on incoming calls but keeps its space in the
            // layout.
            hangUpButton.setVisibility(INVISIBLE);
        }
    }

    public void setControllerListener(ChatControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setBtnMuteState(boolean isOpen) {
        this.isMuted = isOpen;
        // setCompoundDrawables uses the 25 by 30 dp bounds set here rather than the drawable's
        // intrinsic size; a missing drawable clears the top icon.
        Drawable drawable = ContextCompat.getDrawable(context, isOpen ? R.drawable.icon_mute_checked : R.drawable.icon_mute_normal);
        @ColorInt int color = ContextCompat.getColor(context, isOpen ? R.color.color_55b8f4 : R.color.white);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dipToPx(context, 25), DensityUtil.dipToPx(context, 30));
        }
        muteButton.setTextColor(color);
        muteButton.setCompoundDrawables(null, drawable, null, null);
    }

    public void setBtnSpeakerState(boolean isOpen) {
        this.isSpeakerOn = isOpen;
        Drawable drawable = ContextCompat.getDrawable(context, isOpen ? R.drawable.icon_speaker_checked : R.drawable.icon_speaker_normal);
        @ColorInt int color = ContextCompat.getColor(context, isOpen ? R.color.color_55b8f4 : R.color.white);
        if (drawable != null) {
            // Works the same way as the mute button, with a 32 by 29 dp icon.
            drawable.setBounds(0, 0, DensityUtil.dipToPx(context, 32), DensityUtil.dipToPx(context, 29));
        }
        speakerButton.setTextColor(color);
        speakerButton.setCompoundDrawables(null, drawable, null, null);
    }

    public boolean getIsAutoRecharge() {
        // Reads the checkbox itself rather than isAutoRecharge, and reports false if the box was
        // not found in the layout.
        return autoRechargeBox == null ? false : autoRechargeBox.isChecked();
    }

    public boolean getIsMute() {
        return isMuted;
    }

    public boolean getIsOpenSpeaker() {
        return isSpeakerOn;
    }


    public void setRechargeVisible(boolean visible) {
        // Both recharge controls get the same flag here, so this method shows or hides them
        // together.
        ViewUtils.setViewGone(rechargeButton, visible);
        ViewUtils.setViewGone(autoRechargeBox, visible);
    }

    public void setClearViewMode(boolean clearMode) {
        // android.transition is only available from KitKat on, so older devices keep their current
        // layout, with no change and no animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Starting the delayed transition before the new constraints are applied makes the layout
        // change animate instead of jumping.
        TransitionManager.beginDelayedTransition(rootLayout);
        if (clearMode) {
            // Each element has the constraint on one of its own sides cleared, and its opposite
            // edge pinned to the near edge of the parent. This places it just outside the screen:
            // the top shadow and the avatar above it, the receive nickname to the left, the
            // auto-recharge box and the camera switch to the right, and the hang-up button below.
            // Repeated calls reapply the same edits, so the result is the same each time.
            clearModeConstraints.clear(R.id.view_top_shadow, ConstraintSet.TOP);
            clearModeConstraints.connect(R.id.view_top_shadow, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            clearModeConstraints.clear(R.id.sdv_avatar, ConstraintSet.TOP);
            clearModeConstraints.connect(R.id.sdv_avatar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            clearModeConstraints.clear(R.id.tv_nick_name_receive, ConstraintSet.LEFT);
            clearModeConstraints.connect(R.id.tv_nick_name_receive, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

            clearModeConstraints.clear(R.id.check_auto_recharge, ConstraintSet.RIGHT);
            clearModeConstraints.connect(R.id.check_auto_recharge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

            clearModeConstraints.clear(R.id.switch_camera, ConstraintSet.RIGHT);
            clearModeConstraints.connect(R.id.switch_camera, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

            clearModeConstraints.clear(R.id.btn_hang_up, ConstraintSet.BOTTOM);
            clearModeConstraints.connect(R.id.btn_hang_up, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            clearModeConstraints.applyTo(rootLayout);
        } else {
            // Restores the arrangement captured in the constructor.
            defaultConstraints.applyTo(rootLayout);
        }
    }

    /**
     * Each known status updates the status text, and only STATUS_ANSWERED also swaps the waiting
     * group for the in-call group. Any other value is stored but leaves the screen unchanged.
     */
    public void setCallStatus(@CallStatusDef int status) {
        callStatus = status;
        switch (status) {
            case STATUS_LOADING:
                statusView.setText(R.string.call_loading);
                break;
            case STATUS_ANCHOR_BUSY:
                statusView.setText(R.string.video_anchor_busy);
                break;
            case STATUS_REFUSED:
                statusView.setText(R.string.anchor_refuse);
                break;
            case STATUS_ANSWERED:
                statusView.setText(R.string.answer);
                showReceiveView();
                break;
            case STATUS_BUSY:
                statusView.setText(R.string.call_busy);
                break;
            default:
                break;
        }
    }

    public void setTimeCount(String countFormat) {
        if (timeCountView != null) {
            timeCountView.setText(countFormat);
        }
    }

    //是否显示剩余视频分钟数
    public void setTimeLeftVisible(boolean visible) {
        if (timeLeftView != null) {
            ViewUtils.setViewGone(timeLeftView, visible);
        }
        // The recharge controls follow the time-left view only on outgoing calls. When isIncoming
        // is true, setRechargeVisible receives false whatever visible is. isIncoming stays false
        // until bindUserInfo sets it.
        setRechargeVisible(!isIncoming && visible);
    }


    /**
     * Swaps the waiting group for the in-call group by passing opposite flags to
     * ViewUtils.setViewGone.
     */
    private void showReceiveView() {
        ViewUtils.setViewGone(waitGroup, false);
        ViewUtils.setViewGone(receiveGroup, true);
    }


    /**
     * Callbacks receive each toggle's value after it has been flipped, and onHangUp receives
     * whether this side is the one that received the call.
     */
    public interface ChatControllerListener {
        void onHangUp(boolean isReceiver);

        void onSpeakerChanged(boolean isSpeakerOn);

        void onMuteChanged(boolean isMuted);

        void onCameraSwitched(boolean isCameraSwitched);

        void onRecharge();

    }
}
