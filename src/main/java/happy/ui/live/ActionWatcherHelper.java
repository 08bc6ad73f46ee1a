/*
 * Switches the live room screen between main-mic mode and normal mode, and shows the action popup
 * for a mic slot. When the mode changes, it does three things: it saves the visibility of the PK
 * views and hides them, it asks LiveShowFactory and its activity to hide and snapshot their own
 * views, and it puts everything back on exit. Each updateMode call then animates the video
 * container height inside actionContainer through ConstraintSet. In the popup, each option's text,
 * visibility and tag depend on PopupStatus and AVConfig.showType. Clicks post EventBus packets or
 * send a handler message, then dismiss the popup.
 */
package happy.ui.live;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.event.SimplePacket;
import happy.util.DensityUtil;
import happy.view.PKProgressBar;
import happy.view.LiveShowFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class ActionWatcherHelper {

    private LiveShowFactory liveHelper;
    private Activity activity;
    /**
     * Holds the visibility of the PK views taken on entering main-mic mode, under fixed keys that
     * the exit branch reads back. Entries are only overwritten, never removed, so each exit
     * restores the latest snapshot.
     */
    private ConcurrentHashMap<String, Integer> savedVisibilities = new ConcurrentHashMap<>();
    private FrameLayout videoContainer;
    private ConstraintLayout actionContainer;
    private PKProgressBar pkProgressBar;
    private ConstraintSet showConstraints, hideConstraints;
    private static final int DEFAULT_SPAN = 5;
    /**
     * Stays -1 until the first updateMode, so the first call always runs toggleViews whatever mode
     * is asked for. After that, 1 means main-mic and 0 means normal.
     */
    private int lastState = -1;
    /**
     * These are the snapshots returned by hideLiveViews and saveViewStates on enter. They are
     * handed back to restoreLiveViews and restoreViewStates on exit.
     */
    private ConcurrentHashMap<String, Integer> savedStates;
    private ConcurrentHashMap<String, Integer> savedLiveStates;
    private PopupWindow popupWindow;


    public ActionWatcherHelper(Activity activity, LiveShowFactory helper) {
        this.activity = activity;
        this.liveHelper = helper;
    }

    //当liveshow状态发生改变
    public void updateMode(boolean enter, boolean showAnim) {
        // Runs toggleViews only when the mode actually changes, so a second enter call cannot
        // overwrite the saved visibilities with the already hidden ones. The layout animation
        // below runs on every call.
        if ((enter ? 1 : 0) != lastState) {
            lastState = enter ? 1 : 0;
            toggleViews(enter, showAnim);
        }

        // Uses videoContainer and actionContainer, which toggleViews looks up; the first
        // updateMode call always runs toggleViews, so they are set by then.
        updateLayout(enter);
    }

    /**
     * 进行主麦和非主麦状态视图控制管理
     *
     * @param enter true表示进入主麦, false表示退出主麦
     */
    private void toggleViews(boolean enter, boolean showAnim) {
        videoContainer = activity.findViewById(R.id.LiveShow_Video);
        //左边的PK排行控件
        PkGiftRankMultiView rankLeft = activity.findViewById(R.id.rank_left);
        //右边的PK排行控件
        PkGiftRankMultiView rankRight = activity.findViewById(R.id.rank_right);
        //PK进度条下面区域的控件的父布局
        LinearLayout llOtherUser = activity.findViewById(R.id.ll_other_user);
        //PK计时控件
        TextView tvTime = activity.findViewById(R.id.tv_time);
        //PK进度条
        pkProgressBar = activity.findViewById(R.id.progress);
        //pk的血条VS的图片控件
        ImageView ivPicVS = activity.findViewById(R.id.iv_pic_vs);
        actionContainer = activity.findViewById(R.id.action_container);
        // tvTime's visibility is saved here and restored on exit, but this branch leaves it
        // unchanged.
        if (enter) {
            savedVisibilities.put("llOtherUser", llOtherUser.getVisibility());
            savedVisibilities.put("viewProgress", pkProgressBar.getVisibility());
            savedVisibilities.put("ivPicVs", ivPicVS.getVisibility());
            savedVisibilities.put("rankLeft", rankLeft.getVisibility());
            savedVisibilities.put("rankRight", rankRight.getVisibility());
            savedVisibilities.put("tvTime", tvTime.getVisibility());
            llOtherUser.setVisibility(View.GONE);
            pkProgressBar.setVisibility(View.INVISIBLE);
            ivPicVS.setVisibility(View.INVISIBLE);
            rankLeft.setVisibility(View.INVISIBLE);
            rankRight.setVisibility(View.INVISIBLE);
        } else {
            // An empty map means no enter has happened yet, so exiting leaves these views as they
            // are. Each get unboxes the Integer stored under the same key on enter.
            if (savedVisibilities.size() != 0) {
                llOtherUser.setVisibility(savedVisibilities.get("llOtherUser"));
                pkProgressBar.setVisibility(savedVisibilities.get("viewProgress"));
                ivPicVS.setVisibility(savedVisibilities.get("ivPicVs"));
                rankLeft.setVisibility(savedVisibilities.get("rankLeft"));
                rankRight.setVisibility(savedVisibilities.get("rankRight"));
                tvTime.setVisibility(savedVisibilities.get("tvTime"));
            }
        }
        if (enter) {
            if (liveHelper != null && liveHelper.liveShowActivity != null) {
                savedStates = liveHelper.hideLiveViews(showAnim);
                savedLiveStates = liveHelper.liveShowActivity.saveViewStates();
            }
        } else {
            if (liveHelper != null && liveHelper.liveShowActivity != null) {
                liveHelper.restoreLiveViews(savedStates, showAnim);
                liveHelper.liveShowActivity.restoreViewStates(savedLiveStates);
            }
        }
    }

    /**
     * 以动画切换视频区域的高度约束
     *
     * @param enter true表示进入主麦
     */
    private void updateLayout(boolean enter) {
        showConstraints = new ConstraintSet();

        hideConstraints = new ConstraintSet();

        if (actionContainer != null)
            hideConstraints.clone(actionContainer);

        // AnticipateOvershootInterpolator with tension 4 makes the resize pull back and then
        // overshoot, over 600 ms. beginDelayedTransition must run before applyTo so that the
        // constraint change is animated rather than applied at once.
        ChangeBounds changeBounds = new ChangeBounds();

        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(4f));

        changeBounds.setDuration(600);
        TransitionManager.beginDelayedTransition(actionContainer, changeBounds);
        // The enter height is half the display width stretched to 9:16. For example, a
        // displayWidth of 1080 gives 540 × 16 / 9 = 960 px.
        if (enter) {
            //进入到主麦里面了
            showConstraints.clone(actionContainer);
            // 高度取半屏宽度按 9:16 计算
            showConstraints.constrainHeight(videoContainer.getId(), ((int) (AppStatus.displayWidth / 2 * 16f / 9f)));
            showConstraints.applyTo(actionContainer);
        } else {
            //这里是退出到麦下面了
            hideConstraints.clone(actionContainer);
            // Unlike the enter branch, this path reads liveHelper and liveShowActivity; without
            // them the non-linkMic height is used.
            if (liveHelper != null && liveHelper.liveShowActivity != null && liveHelper.liveShowActivity.isMicConnecting) {
                // While a mic link is connecting, the exit keeps the same half-width 9:16 height
                // as enter; otherwise the video takes the full displayHeight.
                hideConstraints.constrainHeight(videoContainer.getId(), ((int) (AppStatus.displayWidth / 2 * 16f / 9f)));
            } else {
                hideConstraints.constrainHeight(videoContainer.getId(), AppStatus.displayHeight);
            }
            hideConstraints.applyTo(actionContainer);
        }
    }

    /**
     * 在锚点控件下方显示操作弹窗
     *
     * @param anchor 弹窗的锚点控件
     * @param status {@link PopupStatus}
     */
    public void showPopup(View anchor, PopupStatus status) {
        //将popup的xml转化为view
        final View popupContent = LayoutInflater.from(activity).inflate(R.layout.popup_layout_action_click, null);
        if (popupContent == null) return;
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupContent);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置主麦
        final TextView tv_popup_action_main_host = popupContent.findViewById(R.id.tv_popup_action_main_host);
        //从麦上移除
        final TextView tv_popup_action_remove_out = popupContent.findViewById(R.id.tv_popup_action_remove_out);
        //更换表演麦
        final TextView tv_popup_action_exchange_actor = popupContent.findViewById(R.id.tv_popup_action_exchange_actor);
        bindPopupItems(tv_popup_action_main_host, tv_popup_action_remove_out, tv_popup_action_exchange_actor, status);
        bindPopupListeners(tv_popup_action_main_host, tv_popup_action_remove_out, tv_popup_action_exchange_actor, status);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // getMeasuredWidth is 0 before the anchor has been measured. In that case the popup drops
        // under the anchor at the default offset.
        int dropDownWidth = anchor.getMeasuredWidth();
        int popupWidth = DensityUtil.dip2px(activity, 90);
        if (dropDownWidth != 0) {
            //弹窗右侧剩余的屏幕空间
            float centerOff = AppStatus.displayWidth - popupWidth - (dropDownWidth / 4f * 3) - anchor.getX();
            // centerOff is the space left on the right if the popup starts three quarters of the
            // way across the anchor. Example: a 1080 px screen, a 270 px popup and a 200 px anchor
            // at x 700 give 1080 − 270 − 150 − 700 = −40, which is below 5. The popup then shifts
            // to 200 / 3 − 270 = −204 px.
            if (centerOff < 5) {
                //空间不足时向左偏移
                popupWindow.showAsDropDown(anchor, dropDownWidth / 3 - popupWidth, 0);
            } else {
                popupWindow.showAsDropDown(anchor, dropDownWidth / 4 * 3, 0);
            }
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 根据status设置弹窗各选项的文字、标记和可见性
     *
     * @param tv_popup_action_main_host      设置/取消主麦选项
     * @param tv_popup_action_remove_out     移除选项
     * @param tv_popup_action_exchange_actor 添加/更换表演麦选项
     * @param status                         弹窗对应的麦位类型
     */
    private void bindPopupItems(TextView tv_popup_action_main_host, TextView tv_popup_action_remove_out, TextView tv_popup_action_exchange_actor, PopupStatus status) {
        // The host option's tag holds the action that onHostClick posts. It is 1 when
        // AVConfig.showType already equals this slot's value, which is 2 for HOST and 3 for ACTOR.
        // Otherwise it is that slot's own value.
        if (status == PopupStatus.HOST) {
            tv_popup_action_exchange_actor.setVisibility(View.GONE);
            tv_popup_action_remove_out.setVisibility(View.GONE);
            //如果是主麦，显示取消主麦
            if (AVConfig.showType == 2) {
                tv_popup_action_main_host.setText("取消主麦");
                tv_popup_action_main_host.setTag(1);
            } else {
                tv_popup_action_main_host.setTag(2);
                tv_popup_action_main_host.setText("设置为主麦");
            }
        } else if (status == PopupStatus.ACTOR) {
            // A beOperatedUserId of 0 is treated as an empty actor slot, so the popup offers
            // adding an actor and hides the remove option.
            if (status.beOperatedUserId == 0) {
                tv_popup_action_exchange_actor.setText("添加表演麦");
                tv_popup_action_remove_out.setVisibility(View.GONE);
            } else {
                tv_popup_action_exchange_actor.setText("更换表演麦");
                tv_popup_action_remove_out.setVisibility(View.VISIBLE);
            }
            //如果是主麦，显示取消主麦
            if (AVConfig.showType == 3) {
                tv_popup_action_main_host.setText("取消主麦");
                tv_popup_action_main_host.setTag(1);
            } else {
                tv_popup_action_main_host.setTag(3);
                tv_popup_action_main_host.setText("设置为主麦");
            }
        }
    }

    /**
     * 绑定弹窗各选项的点击事件
     *
     * @param tv_popup_action_main_host      设置/取消主麦选项
     * @param tv_popup_action_remove_out     移除选项
     * @param tv_popup_action_exchange_actor 添加/更换表演麦选项
     * @param status                         弹窗对应的麦位类型
     */
    private void bindPopupListeners(TextView tv_popup_action_main_host, TextView tv_popup_action_remove_out, TextView tv_popup_action_exchange_actor, PopupStatus status) {
        //点击主麦
        tv_popup_action_main_host.setOnClickListener(v -> onHostClick(status, tv_popup_action_main_host, v));
        tv_popup_action_remove_out.setOnClickListener(v -> onRemoveClick(status, v));
        tv_popup_action_exchange_actor.setOnClickListener(v -> onExchangeClick(v));
    }


    /**
     * 点击设置/取消主麦
     * @param status 表演者还是主麦者
     * @param tv_popup_action_main_host 带有操作类型标记的主麦选项
     */
    private void onHostClick(PopupStatus status, TextView tv_popup_action_main_host, View v) {
        // isMain is flipped on the enum constant itself, so the change is seen by every caller
        // using that status. getTag is cast and unboxed to int, which works because bindPopupItems
        // sets a tag for both constants.
        status.isMain = !status.isMain;
        int type = (int) tv_popup_action_main_host.getTag();
        EventBus.getDefault().post(new SimplePacket(131108, type));
        popupWindow.dismiss();
    }

    /**
     * 把用户移出表演者的行列
     * @param status 表演者还是主麦用户处理
     */
    private void onRemoveClick(PopupStatus status, View v) {
        // The payload is the id of the user being removed, taken from the status constant.
        EventBus.getDefault().post(new SimplePacket(131106, status.beOperatedUserId));
        popupWindow.dismiss();
    }

    /**
     * 添加或更换表演麦
     */
    private void onExchangeClick(View v) {
        // Adding or exchanging an actor goes through the activity's uiHandler instead of EventBus.
        // The popup is dismissed even when there is no liveHelper or activity.
        if (liveHelper != null && liveHelper.liveShowActivity != null) {
            liveHelper.liveShowActivity.uiHandler.obtainMessage(1281).sendToTarget();
        }
        popupWindow.dismiss();
    }

    /**
     * Fields declared on an enum belong to its single constant instances. Values written to ACTOR
     * or HOST before showPopup therefore stay for every later popup and caller.
     */
    public enum PopupStatus {

        ACTOR,

        HOST;

        public int beOperatedUserId;
        public int operateUserId;
        public boolean isMain = false;
    }

}
