// Stand-in for the Kotlin Android Extensions synthetic accessors of layout fragment_activity_video (a Gradle-only
// compiler plugin): the layout's views, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_activity_video

import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import com.huanle.live.R
import happy.view.ActivityVideoLayout

val Fragment.constraint: ConstraintLayout get() = view!!.findViewById<ConstraintLayout>(R.id.constraint)!!
val Fragment.activity_video_host: ActivityVideoLayout get() = view!!.findViewById<ActivityVideoLayout>(R.id.activity_video_host)!!
val Fragment.activity_video_play: ActivityVideoLayout get() = view!!.findViewById<ActivityVideoLayout>(R.id.activity_video_play)!!
