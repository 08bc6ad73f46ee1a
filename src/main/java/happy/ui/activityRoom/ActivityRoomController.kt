/*
 * Drives the room's activity-mode UI from EventBus events, which it receives on the main thread
 * from the moment it is built. Each ActivityRoomEvent code leads to one action: an invite dialog,
 * a partner joining or leaving, a display-mode switch, or a popup. Shared state lives in
 * RoomBlockHelper.roomInfo and AVConfig.showType. currentVideoType remembers the last mode
 * applied, so the video fragment and the UI fragment are only told when AVConfig.showType has
 * changed. The UI fragment is cached and, when the cache is empty, looked up by the tag
 * "uiFragment"; destroy() must be called to unregister and reset the shared state.
 */
package happy.ui.activityRoom

import android.support.v4.app.FragmentManager
import android.view.View
import com.base.IRoomController
import com.huanle.live.R
import happy.LiveShowActivity
import happy.entity.AVConfig
import happy.entity.ActivityRoomInfo
import happy.entity.ActivityRoomInviteInfo
import happy.event.ActivityRoomEvent
import happy.event.SimplePacket
import happy.ui.live.ActionWatcherHelper
import happy.util.ToastUtils
import happy.view.ActionRoomInviteDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityRoomController(val mActivity: LiveShowActivity) : IRoomController {
    private var uiFragment: ActivityRoomUiFragment? = null
    private var manager: FragmentManager = mActivity.supportFragmentManager
    /**
     * Captured at construction, so a later mode switch is only pushed once showType differs from
     * this value.
     */
    private var currentVideoType = AVConfig.showType

    init {
        // The bus holds this instance, and through it the activity, until destroy() unregisters
        // it.
        EventBus.getDefault().register(this)
    }

    override fun destroy() {
        clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun clear() {
        removeUIFragment()
        // Clears the shared room info so a later setRoomInfo() has nothing to replay.
        RoomBlockHelper.roomInfo = null
        AVConfig.resetActivityRoomInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActivityRoomEvent) {
        when (event.code) {
            4097 -> {
                val info = event.args[0] as ActivityRoomInviteInfo
                val isAccept = event.args[1] as Boolean
                // An accepted invite picks 131110 and any other picks 131107; both dialog buttons
                // send that id with info.fidx, 1 for agree and -1 for cancel.
                val mid = when (isAccept) {
                    true -> 131110
                    false -> 131107
                }

                val dialog = ActionRoomInviteDialog(mActivity, R.style.Dialog_sign_alert_success)
                dialog.setInviterName(RoomBlockHelper.roomInfo?.hostname)
                dialog.setInviteListener(object : ActionRoomInviteDialog.OnActionDialogClickListener {
                    override fun agreeClick() {
                        EventBus.getDefault().post(SimplePacket(mid, info.fidx, 1))
                    }

                    override fun cancelClick() {
                        EventBus.getDefault().post(SimplePacket(mid, info.fidx, -1))
                    }
                })
                dialog.show()
            }
            4098 -> {
                // The safe cast means an argument of another type skips the whole branch instead
                // of throwing.
                val info = event.args[0] as? ActivityRoomInfo
                info?.let {
                    doDanceJoin(it)
                    doChangeVideoMode()
                    val tip = mActivity.getString(R.string.activity_room_in, info.invatename)
                    showTip(tip)
                    mActivity.roomView?.refreshUserList(it.invateShowID)
                }
            }
            4099 -> {
                // The argument must be an Int id of the user who left, or the cast throws.
                doDanceLevel(event.args[0] as Int)
            }
            4100 -> {
                doChangeVideoMode()
            }
            4101 -> {
                mActivity.actionWatcher?.showPopup(event.args[0] as View?,
                    event.args[1] as ActionWatcherHelper.PopupStatus?)
            }
        }
    }

    //切换显示模式
    private fun doChangeVideoMode() {
        // Example: currentVideoType 0 and showType 1 notifies both fragments and stores 1, so a
        // repeated event with showType 1 does nothing.
        if (currentVideoType != AVConfig.showType) {
            (mActivity.videoFragment as? ActivityRoomListener)?.changeShowType(AVConfig.showType)
            val fragment = findUiFragment()
            fragment?.changeUIMode(AVConfig.showType)
            currentVideoType = AVConfig.showType
        }
    }

    private fun showTip(tip: String) {
        // Only the host anchor sees join and leave tips.
        if (AVConfig.isHostAnchor) {
            ToastUtils.showToast(tip)
        }
    }

    private fun doDanceLevel(removeUserId: Int) {
        val info = RoomBlockHelper.roomInfo
        // The tip only appears when the leaving user is the invited one, but the UI and video
        // cleanup and the reset of roomInfo run for any id.
        if (info != null && removeUserId == info.invateShowID) {
            val tip = mActivity.getString(R.string.activity_room_out, info.invatename)
            showTip(tip)
        }
        findUiFragment()?.danceLeave()
        (mActivity.videoFragment as? ActivityRoomListener)?.removeUserId(removeUserId)
        RoomBlockHelper.roomInfo = null
    }

    private fun doDanceJoin(info: ActivityRoomInfo) {
        findUiFragment()?.danceJoin(info)
        (mActivity.videoFragment as? ActivityRoomListener)?.onRoomInfoChanged(info)
    }

    fun initUiFragment() {
        uiFragment = findUiFragment()
        if (uiFragment == null) {
            uiFragment = ActivityRoomUiFragment.newInstance(AVConfig.isAnchor)
            // commitAllowingStateLoss does not throw after the activity state is saved, but the
            // add may then be lost on restore.
            manager.beginTransaction()
                    .add(R.id.video_ui_container, uiFragment, "uiFragment")
                    .commitAllowingStateLoss()
        }
        // Only the UI fragment is switched here; currentVideoType stays unchanged, so a later
        // doChangeVideoMode still updates the video fragment.
        if (currentVideoType != AVConfig.showType) {
            uiFragment!!.changeUIMode(AVConfig.showType)
        }
    }

    fun removeUIFragment() {
        val fragment = findUiFragment()
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            uiFragment = null
        }
    }

    private fun findUiFragment(): ActivityRoomUiFragment? {
        // Falls back to the tag lookup when the cache is empty, for example after the fragment was
        // recreated by the manager.
        if (null == uiFragment) {
            val fragment = manager.findFragmentByTag("uiFragment")
            uiFragment = fragment as? ActivityRoomUiFragment
        }
        return uiFragment
    }

    fun setRoomInfo() {
        // Replays a room already stored in RoomBlockHelper, e.g. when the controller is set up
        // after the join event.
        RoomBlockHelper.roomInfo?.let {
            doDanceJoin(it)
            doChangeVideoMode()
        }
    }
}
