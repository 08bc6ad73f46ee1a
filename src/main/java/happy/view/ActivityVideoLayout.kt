/*
 * Holds the Agora transcoding entry for one video block. init fills it from RoomBlockHelper using
 * the user id and host flag, so transcodingUser must not be read before init runs.
 */
package happy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import happy.ui.activityRoom.RoomBlockHelper
import io.agora.rtc.live.LiveTranscoding

class ActivityVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var transcodingUser: LiveTranscoding.TranscodingUser
    fun init(view: View, isHost: Boolean, userId: Int) {
        transcodingUser = RoomBlockHelper.getTranscodingUser(userId, isHost)
    }
}
