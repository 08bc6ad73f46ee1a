/*
 * Shows the host and one invited user in two side-by-side video layouts of an Agora live room, and
 * keeps a server-side composite (LiveTranscoding) in step with the layouts on screen. Room info
 * arrives through the fragment arguments and fills the channel and the two user ids. initView then
 * binds the layouts, and initEngine creates the engine once and joins the channel. After the join
 * succeeds, changeVideoMode picks either the equal-box layout or a main box with a small box over
 * it. Engine callbacks attach or detach the remote renderer for each known uid, and every layout
 * change ends by pushing the updated composite through setLiveTransCoding.
 */
package happy.ui.activityRoom

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.huanle.live.R
import happy.application.AppStatus
import happy.entity.AVConfig
import happy.entity.ActivityRoomInfo
import happy.entity.DataCenter
import happy.event.SimplePacket
import happy.ui.video.BaseVideoAgoraFragment
import happy.ui.video.BeautyPreview
import happy.util.EmptyUtils
import happy.util.LogUtil
import happy.video.LiveVideoManager
import happy.view.ActivityVideoLayout
import io.agora.rtc.RtcEngine
import io.agora.rtc.live.LiveTranscoding
import kotlinx.android.synthetic.main.fragment_activity_video.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the activity-room view for ActivityRoomViewIterface callbacks such as danceJoin,
 * danceLeave and changeVideoMode.
 */
class ActivityVideoFragment : BaseVideoAgoraFragment(), ActivityRoomViewIterface {

    /**
     * newInstance stores the room info under the key "roomInfo", and getExtraData reads the same
     * key back.
     */
    companion object {
        @JvmStatic
        fun newInstance(roomInfo: ActivityRoomInfo): ActivityVideoFragment {
            val fragment = ActivityVideoFragment()
            val args = Bundle()
            args.putSerializable("roomInfo", roomInfo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * agora频道号
     */
    var channel: String? = null

    /**
     * 主播的id
     */
    var hostUserId: Int = 0
    /**
     * 被邀请用户的id
     */
    var playUserId: Int = 0

    /**
     * 当前登陆用户id
     */
    var myUserId: Int = 0

    /**
     * The room info is null until getExtraData or danceJoin sets it; danceLeave clears it again.
     */
    var roomInfo: ActivityRoomInfo? = null

    /**
     * 当前角色[主播]
     */
    private var isHostLive = true

    /**
     * A single renderer view is created on first use and reused for whichever remote uid
     * setRemoteView attaches.
     */
    private val remoteView by lazy {
        RtcEngine.CreateRendererView(activity)
    }


    //布局约束
    private var commonConstraintSet = ConstraintSet()
    /**
     * commonConstraintSet keeps the layout as it was at initView so changeToCommon can restore it,
     * while this set is edited by changeUIToMain.
     */
    private var constraintSet = ConstraintSet()

    /**
     * Sets up the composite canvas: 720x640, bitrate 800, 15 fps, low latency, and a fully
     * transparent background (alpha 00).
     */
    private val liveTranscoding: LiveTranscoding by lazy {
        LiveTranscoding().apply {
            width = 720
            height = 640
            videoBitrate = 800
            videoFramerate = 15
            lowLatency = true
            setBackgroundColor(Color.parseColor("#00000000"))
        }
    }


    override fun getExtraData(bundle: Bundle?) {
        if (bundle != null) {
            roomInfo = bundle.getSerializable("roomInfo") as ActivityRoomInfo?
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_activity_video
    }


    /**
     * Takes the role from AVConfig and reads the ids from roomInfo when it is present.
     */
    override fun initView(view: View) {
        isHostLive = AVConfig.isHostAnchor
        myUserId = DataCenter.getInstance().curLoginUser.userid
        roomInfo?.let {
            channel = it.sChannelNum
            hostUserId = it.hostIdx
            playUserId = it.invateShowID
        }
        // When the room info gives 0 for this user's own role, the logged-in user's id is used, so
        // the local layout never binds to uid 0.
        if (AVConfig.isHostAnchor) {
            //主播
            if (hostUserId == 0) {
                hostUserId = DataCenter.getInstance().curLoginUser.userid
            }
        } else {
            //被连麦观众
            if (playUserId == 0) {
                playUserId = DataCenter.getInstance().curLoginUser.userid
            }
        }
        activity_video_host.init(view, true, hostUserId)
        activity_video_play.init(view, false, playUserId)
        // Both sets snapshot the same starting constraints, so changeToCommon can return to them
        // after a main/sub switch.
        commonConstraintSet.clone(constraint)
        constraintSet.clone(constraint)
    }

    /**
     * The local preview goes to the host layout for the anchor and to the play layout for an
     * invited viewer.
     */
    override fun initEngine() {
        var activityVideoLayout: ActivityVideoLayout? = activity_video_host
        if (!isHostLive) {
            activityVideoLayout = activity_video_play
        }
        // The engine, its listener and the BeautyPreview are created only once. Later calls, for
        // example from danceJoin, reuse them and only rejoin and reapply beauty.
        if (engineManager == null) {
            engineManager = LiveVideoManager(activity)
            engineManager.session.addEventListener(this)
            engineManager.worker.setEnabled(true)
            streamPusher = BeautyPreview(activity, engineManager, activityVideoLayout)
        }
        //加入频道
        joinChannel()

        //连麦源配置
        streamPusher.applyBeauty(effectManager)
    }


    /**
     * Joins only if the engine exists, the fragment has not joined yet and the channel is
     * non-empty, so repeated calls do not join twice.
     */
    fun joinChannel() {
        if (engineManager != null && !joined && EmptyUtils.isNotEmpty(channel)) {
            engineManager.worker.joinChannel(channel, myUserId)
        }
    }

    override fun start(url: String?) {
        LogUtil.log(tag, "start isjoin{" + joined + "}")
        LogUtil.log(tag, "start url{" + url + "}")
        joinChannel()
        // The same push URL is not restarted; a different or first URL goes on to the base start.
        if (publishUrl == url) {
            return
        }

        super.start(url)
    }

    /**
     * 增加画面
     */
    private fun setRemoteView(viewGroup: ViewGroup, uid: Int) {
        if (viewGroup.childCount > 0) {
            viewGroup!!.removeAllViews()
        }
        viewGroup.addView(remoteView)
        if (engineManager != null && engineManager.worker != null) {
            engineManager.worker.setupRemoteVideo(remoteView, uid)
        }
    }

    /**
     * 移除画面
     */
    private fun removeRemoteView(viewGroup: ViewGroup) {
        if (viewGroup!!.childCount > 0) {
            viewGroup!!.removeAllViews()
        }
    }


    private fun setLiveTransCoding() {
        val transcodingUser = activity_video_host.transcodingUser
        // Only a layout whose transcodingUser uid is non-zero joins the composite. The user-offline
        // callback (onUserOffline) sets the uid to 0, so setLiveTransCoding skips that layout.
        if (transcodingUser != null && transcodingUser!!.uid != 0) {
            liveTranscoding!!.addUser(transcodingUser)
        }
        val transcodingUser1 = activity_video_play.transcodingUser
        if (transcodingUser1 != null && transcodingUser1!!.uid != 0) {
            liveTranscoding!!.addUser(transcodingUser1)
        }
        engineManager?.rtcEngine?.setLiveTranscoding(liveTranscoding)
    }


    // the engine's join success, user joined and user offline, under the VideoEventListener names
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // UI work runs on the main thread after the base handler. It applies the mode from
        // AVConfig.showType and publishes only when a push URL has already been set by start.
        runOnUi(Runnable {
            changeVideoMode(AVConfig.showType)
            if (publishUrl != null) {
                publishStream()
            }
        })
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        runOnUi(Runnable {
            LogUtil.log(tag, "onUserJoined " + uid)
            // A uid that is neither the host nor the invited user is ignored.
            val videoLayout = getVideoLayoutBy(uid) ?: return@Runnable
            setRemoteView(videoLayout, uid)
            // Giving the layout's composite entry the real uid is what lets setLiveTransCoding
            // include it.
            videoLayout.transcodingUser.uid = uid
            setLiveTransCoding()
        })
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        runOnUi(Runnable {
            val videoLayout = getVideoLayoutBy(uid) ?: return@Runnable
            removeRemoteView(videoLayout)
            // The user is removed from the composite, and the uid is zeroed before the layout is
            // re-pushed.
            liveTranscoding.removeUser(uid)
            videoLayout.transcodingUser.uid = 0
            setLiveTransCoding()

        })
    }

    /**
     * Returns the play layout for playUserId and the host layout for hostUserId. In both cases it
     * returns null while playUserId is 0.
     */
    private fun getVideoLayoutBy(uid: Int): ActivityVideoLayout? {
        return if (uid == playUserId) {
            if (playUserId == 0) {
                null
            } else activity_video_play
        } else if (uid == hostUserId) {
            if (playUserId == 0) {
                null
            } else activity_video_host
        } else null

    }

    /**
     * 主播与连麦用户盒子恢复正常
     */
    private fun changeToCommon() {
        // Restores the initial constraints and clears on-top z-order for both surfaces before
        // resetting the composite entries.
        commonConstraintSet.applyTo(constraint)
        changeZorderToTop(activity_video_host, false)
        changeZorderToTop(activity_video_play, false)
        activity_video_host.setBackgroundResource(R.drawable.layer_play_bg)
        activity_video_play.setBackgroundResource(R.drawable.layer_play_bg)
        activity_video_host.transcodingUser = RoomBlockHelper.updateTranscodingUser(
            activity_video_host.transcodingUser,
            hostUserId,
            true
        )
        activity_video_play.transcodingUser = RoomBlockHelper.updateTranscodingUser(
            activity_video_play.transcodingUser,
            playUserId,
            false
        )
        liveTranscoding.width = 720
        setLiveTransCoding()
    }

    /**
     * The main entry fills the whole 720x640 canvas at zOrder 1. The sub entry sits above it at
     * zOrder 2.
     */
    private fun changeToMain(mainView: ActivityVideoLayout, subView: ActivityVideoLayout) {
        changeUIToMain(mainView, subView)
        val transcodingUser = mainView.transcodingUser
        transcodingUser.x = 0
        transcodingUser.y = 0
        transcodingUser.width = 720
        transcodingUser.height = 640
        transcodingUser.zOrder = 1
        val transcodingUser1 = subView.transcodingUser
        transcodingUser1?.let {
            // x = 566 with width 144 ends at 710, leaving 10 px at the right edge of the 720
            // canvas.
            transcodingUser1.x = 566
            // 640 * 0.125 = 80, so the small box starts 80 px from the top.
            transcodingUser1.y = (640 * 0.125).toInt()
            transcodingUser1.width = 144
            transcodingUser1.height = 256
            transcodingUser1.zOrder = 2
        }
        liveTranscoding.width = 720
        setLiveTransCoding()
    }

    /**
     * 主副盒子布局
     */
    private fun changeUIToMain(mainView: ActivityVideoLayout, subView: ActivityVideoLayout) {
        constraintSet.clear(mainView.id)
        constraintSet.connect(mainView.id, ConstraintSet.LEFT, R.id.constraint, ConstraintSet.LEFT)
        constraintSet.connect(mainView.id, ConstraintSet.TOP, R.id.constraint, ConstraintSet.TOP)
        constraintSet.connect(mainView.id, ConstraintSet.RIGHT, R.id.constraint, ConstraintSet.RIGHT)
        // The main box height is half the display width at 16:9 portrait; for example, a display
        // width of 1080 gives 540 * 16 / 9 = 960.
        constraintSet.constrainHeight(
            mainView.id,
            (AppStatus.displayWidth / 2 * 16f / 9f).toInt()
        )
        mainView.setBackgroundResource(R.drawable.layer_play_bg)

        constraintSet.clear(subView.id, ConstraintSet.LEFT)
        constraintSet.connect(subView.id, ConstraintSet.RIGHT, R.id.constraint, ConstraintSet.RIGHT)
        constraintSet.connect(subView.id, ConstraintSet.TOP, R.id.constraint, ConstraintSet.TOP)
        constraintSet.constrainWidth(
            subView.id, RoomBlockHelper.getSubViewWidth()
        )
        // A height of 0 with the 9:16 ratio lets ConstraintLayout derive the sub box height from
        // the width set by RoomBlockHelper.
        constraintSet.constrainHeight(subView.id, 0)
        constraintSet.setDimensionRatio(subView.id, "9:16")
        constraintSet.setMargin(subView.id, ConstraintSet.TOP, RoomBlockHelper.getSubViewTopMargin())
        constraintSet.setMargin(subView.id, ConstraintSet.RIGHT, RoomBlockHelper.getSubViewRightMargin())
        subView.setBackgroundResource(R.drawable.activity_room_no_play)

        changeZorderToTop(mainView, false)
        // Only the sub surface is put on top, so its video draws over the main box's surface.
        changeZorderToTop(subView, true)
        constraintSet.applyTo(constraint)
    }

    /**
     * 设置surFaceView zorder
     */
    private fun changeZorderToTop(view: ActivityVideoLayout, isTop: Boolean) {
        // Only a SurfaceView as the first child is changed; an empty layout or another view type
        // is left as it is.
        if (view.childCount > 0) {
            val surfaceView = view!!.getChildAt(0) as? SurfaceView
            surfaceView?.run {
                surfaceView.setZOrderOnTop(isTop)
            }
        }
    }

    /**
     * After the base close, a host tells others that the invited user is removed, then the shared
     * room state in AVConfig and RoomBlockHelper is cleared.
     */
    override fun close() {
        super.close()
        sendRemoveDance()
        AVConfig.resetActivityRoomInfo()
        RoomBlockHelper.setRoomInfo(null)
    }

    private fun sendRemoveDance() {
        // Sent only by the anchor, and only while an invited user is set. Resetting playUserId to
        // 0 keeps a second call from posting again.
        if (playUserId != 0 && AVConfig.isHostAnchor) {
            EventBus.getDefault().post(
                SimplePacket(
                    131106,
                    playUserId as Any
                )
            )
            playUserId = 0
        }
    }

    override fun changeVideoMode(modeType: Int) {
        //播放流未初始化化
        if (!joined) {
            return
        }
        if (view == null) {
            return
        }
        // Modes 0 and 1 use the equal boxes. Mode 2 makes the host the main box, and mode 3 makes
        // the invited user the main box. Any other value changes nothing.
        when (modeType) {
            0, 1 ->
                //恢复原样
                changeToCommon()
            2 -> {
                // The sub layout is brought to the front so it stays visible over the main box in
                // the view order.
                activity_video_play.bringToFront()
                val mainView = activity_video_host
                val subView = activity_video_play
                changeToMain(mainView, subView)
            }
            3 -> {
                activity_video_host.bringToFront()
                val mainView = activity_video_play
                val subView = activity_video_host
                changeToMain(mainView, subView)
            }
        }

    }

    /**
     * Stores the new room info and ids first, so the start, initView and initEngine calls below
     * see them.
     */
    override fun danceJoin(roomInfo: ActivityRoomInfo) {
        this.roomInfo = roomInfo
        playUserId = roomInfo.invateShowID
        hostUserId = roomInfo.hostIdx
        // Nothing starts while the fragment has no view. The anchor already runs an engine and
        // only starts the push URL, while a viewer rebinds the layouts and the engine first.
        view?.let {
            if (AVConfig.isHostAnchor) {
                start(roomInfo.sPushUrl)
            } else {
                initView(it)
                initEngine()
                start(roomInfo.sPushUrl)
            }
        }
    }

    /**
     * Only the room info is cleared. Ids, views and the composite stay as they are until
     * the user-offline callback (onUserOffline) handles them.
     */
    override fun danceLeave(removeUserId: Int) {
        this.roomInfo = null
    }

}
