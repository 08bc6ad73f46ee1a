/*
 * Fragment that shows a host head and a play head inside the constraint layout and rearranges them
 * according to AVConfig.showType. The living flag comes from the arguments. When the view is
 * created, initView fills the heads, snapshots the inflated layout into two ConstraintSets and
 * applies the current mode. danceJoin and danceLeave then update roomInfo and playUserId. Both
 * paths refresh the heads and the no-dance placeholder.
 */
package happy.ui.activityRoom

import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.BaseFragment
import com.huanle.live.R
import happy.entity.AVConfig
import happy.entity.ActivityRoomInfo
import happy.entity.DataCenter
import happy.view.ActivityRoomHead
import kotlinx.android.synthetic.main.fragment_activity_room_ui.*

class ActivityRoomUiFragment : BaseFragment() {

    // When true, the placeholder is always hidden, and with no room yet initView shows the login
    // user.
    private var isLiving = false

    // Set by danceJoin and cleared by danceLeave; while null, setHeadInfo does nothing.
    private var roomInfo: ActivityRoomInfo? = null

    // Zero means no dancing partner.
    private var playUserId = 0

    // Untouched snapshot of the inflated layout, reapplied in modes 0 and 1 to undo the big-view
    // edits.
    private var commonConstraintSet: ConstraintSet = ConstraintSet()

    // Edited by changeToBigUI; it is re-cloned only in initView, so edits persist between mode
    // switches.
    private var constraintSet: ConstraintSet = ConstraintSet()

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            // Key must match the one written in newInstance.
            isLiving = it.getBoolean("isLving")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_activity_room_ui, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Host anchors fill the host head and others fill the play head, with the current login
        // user.
        if (isLiving && roomInfo == null) {
            val headView: ActivityRoomHead = if (AVConfig.isHostAnchor) {
                activity_host_head
            } else {
                activity_play_head
            }
            DataCenter.getInstance().curLoginUser.let {
                headView.setUserInfo(it.headImg)
                headView.tag = DataCenter.getInstance().curLoginUser.userid
            }

        } else {
            setHeadInfo()
        }
        // Both clones run before any mode change edits the layout, so both start from the original
        // constraints.
        commonConstraintSet.clone(constraint)
        constraintSet.clone(constraint)
        changeUIMode(AVConfig.showType)
    }

    private fun showNoDanceUi() {
        // Example: a viewer with playUserId 0 sees the placeholder in mode 2, but not in mode 3.
        if (isLiving) {
            activity_room_no_dance.visibility = View.GONE
        } else if (playUserId == 0 && AVConfig.showType != 3) {
            activity_room_no_dance.visibility = View.VISIBLE
        } else {
            activity_room_no_dance.visibility = View.GONE
        }
    }

    fun changeUIMode(modeType: Int) {
        // Synthetic view lookups need the fragment's view, so calls before creation are ignored.
        if (view == null) {
            return
        }

        // Any other value leaves the layout as is, but the placeholder visibility is still
        // refreshed.
        when (modeType) {
            0, 1
            -> {
                activity_host_head.changeToNormal(true)
                activity_play_head.changeToNormal(false)
                commonConstraintSet.applyTo(constraint)
            }
            2 -> {
                changeToBigUI(true)
            }
            3 -> {
                changeToBigUI(false)
            }
        }
        showNoDanceUi()
    }

    private fun changeToBigUI(isHostBig: Boolean) {
        val id1: Int
        val id2: Int
        if (isHostBig) {
            activity_host_head.changeToNormal(true)
            activity_play_head.changeToNormal(false)
            id1 = activity_host_head.id
            id2 = activity_play_head.id
        } else {
            activity_host_head.changeToNormal(false)
            activity_play_head.changeToNormal(true)
            id1 = activity_play_head.id
            id2 = activity_host_head.id
        }
        // Clearing the opposite side keeps a view from being connected to both edges, which would
        // center it.
        constraintSet.clear(id1, ConstraintSet.RIGHT)
        constraintSet.connect(id1, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraintSet.connect(id1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.clear(id2, ConstraintSet.LEFT)
        constraintSet.connect(id2, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(id2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        // Removes all old placeholder constraints before re-anchoring it top-right.
        constraintSet.clear(activity_room_no_dance.id)
        constraintSet.connect(activity_room_no_dance.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(activity_room_no_dance.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        // A zero-sized height plus the 9:16 ratio derives height from width, for example 90 wide
        // gives 160 tall.
        constraintSet.constrainHeight(activity_room_no_dance.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainWidth(activity_room_no_dance.id, RoomBlockHelper.getNoDanceWidth())
        constraintSet.setDimensionRatio(activity_room_no_dance.id, "9:16")
        constraintSet.setMargin(activity_room_no_dance.id, ConstraintSet.TOP, RoomBlockHelper.getTopMargin())
        constraintSet.setMargin(activity_room_no_dance.id, ConstraintSet.RIGHT, RoomBlockHelper.getRightMargin())
        constraintSet.applyTo(constraint)
    }

    fun danceLeave() {
        // Reset before showNoDanceUi so the placeholder can reappear.
        playUserId = 0
        activity_play_head.clearUserInfo()
        showNoDanceUi()
        // Cleared last so that a later setHeadInfo cannot repaint the departed partner.
        roomInfo = null
    }

    fun danceJoin(roomInfo: ActivityRoomInfo) {
        // Stored first because setHeadInfo needs it.
        this.roomInfo = roomInfo
        playUserId = roomInfo.invateShowID
        setHeadInfo()
    }

    fun setHeadInfo() {
        if (view == null || roomInfo == null) {
            return
        }
        activity_host_head.setUserInfo(roomInfo!!.hosthead)
        activity_host_head.tag = roomInfo!!.hostIdx

        activity_play_head.setUserInfo(roomInfo!!.invatehead)
        // Tags hold user ids, the same way initView tags the login user.
        activity_play_head.tag = roomInfo!!.invateShowID

        showNoDanceUi()
    }


    companion object {
        /**
         * Stores the living flag under the key that readArguments reads back.
         */
        fun newInstance(isLving: Boolean): ActivityRoomUiFragment {
            return ActivityRoomUiFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("isLving", isLving)
                arguments = bundle
            }
        }
    }

}
