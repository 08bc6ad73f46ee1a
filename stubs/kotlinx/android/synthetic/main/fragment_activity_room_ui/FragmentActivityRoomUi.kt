// Stand-in for the Kotlin Android Extensions synthetic accessors of layout fragment_activity_room_ui (a Gradle-only
// compiler plugin): the layout's views, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_activity_room_ui

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.widget.TextView
import com.huanle.live.R
import happy.view.ActivityRoomHead

val Fragment.constraint: ConstraintLayout get() = view!!.findViewById<ConstraintLayout>(R.id.constraint)!!
val Fragment.activity_host_head: ActivityRoomHead get() = view!!.findViewById<ActivityRoomHead>(R.id.activity_host_head)!!
val Fragment.activity_play_head: ActivityRoomHead get() = view!!.findViewById<ActivityRoomHead>(R.id.activity_play_head)!!
val Fragment.activity_room_no_dance: TextView get() = view!!.findViewById<TextView>(R.id.activity_room_no_dance)!!
