/*
 * Shows a user's head image whose background and placement switch between a normal and a small
 * style, and turns clicks into EventBus events. The view's tag holds the shown user's id as an
 * Int. A click on the inner image posts a RoomUiEvent carrying that id. A click on the whole view
 * first checks that someone is logged in, fills a shared popup status and posts an
 * ActivityRoomEvent.
 */
package happy.view

import android.content.Context
import android.content.res.TypedArray
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.a.a_2 as a
import com.zalveren.hz.happy88.R
import happy.entity.DataCenter
import happy.event.ActivityRoomEvent
import happy.event.RoomUiEvent
import happy.ui.live.ActionWatcherHelper
import happy.util.AppUtils
import happy.util.ImageUrlUtil
import org.greenrobot.eventbus.EventBus

class ActivityRoomHead @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    @DrawableRes
    var normalRes = 0
    @DrawableRes
    var smallRes = 0
    var isNormal = true
    /**
     * Read from the inner head view on first use. changeToNormal edits and reassigns it, so
     * gravity changes move that child within this layout.
     */
    val params: FrameLayout.LayoutParams by lazy {
        findViewById<View>(R.id.activity_room_head).layoutParams as FrameLayout.LayoutParams
    }
   /**
    * Chosen once, from this view's id: HOST for activity_host_head and ACTOR for any other id. The
    * same object is changed on every later click.
    */
   private val popupStatus:ActionWatcherHelper.PopupStatus by lazy { when(id){
      R.id.activity_host_head->{
          ActionWatcherHelper.PopupStatus.HOST
      }
      else->{
          ActionWatcherHelper.PopupStatus.ACTOR
      }
   } }


    fun setUserInfo(headUrl: String) {
        a.b(findViewById<SimpleDraweeView>(R.id.activity_room_head), ImageUrlUtil.formatUrl(headUrl))
    }

    fun clearUserInfo() {
        // With the tag cleared, the inner click posts nothing and the outer click sends
        // beOperatedUserId 0.
        tag = null
        a.a(findViewById<SimpleDraweeView>(R.id.activity_room_head), R.drawable.defaulthead)
    }

    /**
     * True gives normalRes with the child placed left and vertically centred; false gives smallRes
     * with the child placed right.
     */
    fun changeToNormal(isNomal: Boolean) {
        if (isNomal) {
            setBackgroundResource(normalRes)
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        } else {
            setBackgroundResource(smallRes)
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        findViewById<View>(R.id.activity_room_head).layoutParams = params
    }

    init {
        // This must run before changeToNormal and the listeners, because both look up
        // activity_room_head.
        inflate(context, R.layout.view_activityroom_head, this)
        val array: TypedArray = context.obtainStyledAttributes(attrs,R.styleable.activityRoomHead)
        if (array != null) {
            // attribute indices within R.styleable.activityRoomHead
            normalRes = array.getResourceId(1, -1)
            smallRes = array.getResourceId(2, -1)
            isNormal = array.getBoolean(0, true)
            array.recycle()
        }
        changeToNormal(isNormal)
        findViewById<View>(R.id.activity_room_head).setOnClickListener {
            val tag = tag
            // Only a non-zero Int posts: a tag of 0 or a non-Int tag is ignored.
            if (tag is Int) {
                if (tag != 0) {
                    EventBus.getDefault().post(RoomUiEvent(1, tag))
                }
            }
        }
        setOnClickListener {
            val loginUser = DataCenter.getInstance().curLoginUser
            if (AppUtils.checkLogin(loginUser.userid)) {
                popupStatus.operateUserId = DataCenter.getInstance().curLoginUser.userid
                // Reset first, so an id from an earlier click is not resent when the tag is now
                // null.
                popupStatus.beOperatedUserId = 0
                val tag = tag
                if (tag != null) {
                    popupStatus.beOperatedUserId = tag as Int
                }
                EventBus.getDefault().post(ActivityRoomEvent(4101, this@ActivityRoomHead, popupStatus))
            }
        }
    }
}
