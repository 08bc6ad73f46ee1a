/*
 * Links the room controllers to LiveShowActivity's lifecycle and to pushes from the EventBus. The
 * constructor saves the current AVConfig.roomType, registers as a lifecycle observer and an
 * EventBus subscriber, and adds an ActivityRoomController to listeners. A push with code 302 runs
 * applyRoomType, which compares the saved type with the current one, reinitialises video or
 * refreshes the activity room, then sets the cover and controller for the new type. onDestroy
 * unsubscribes and destroys each controller.
 */
package happy.ui.live;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.base.IRoomController;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.event.PushResponse;
import happy.ui.activityRoom.ActivityRoomController;
import happy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomViewModel implements DefaultLifecycleObserver {

  private static final String TAG = "LiveRoomViewModel";
  /**
   * A saved copy of AVConfig.roomType, compared against the live value to tell whether the room
   * type changed since the last push or refresh.
   */
  private int roomType;

  private LiveShowActivity activity;
  private boolean flag;

  private List<IRoomController> listeners = new ArrayList<>();
  private ActivityRoomController roomController;

  public LiveRoomViewModel(LiveShowActivity liveShowActivity) {
    roomType = AVConfig.roomType;
    this.activity = liveShowActivity;
    liveShowActivity.getLifecycle().addObserver(this);
    roomController = new ActivityRoomController(liveShowActivity);
    listeners.add(roomController);
    EventBus.getDefault().register(this);
  }

  /**
   * Takes a new copy of the room type and clears each controller, so the next type-change push
   * compares against the current value.
   */
  public void refreshObservers(){
    roomType = AVConfig.roomType;
    for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).clear();
    }
  }

  public static LiveRoomViewModel create(LiveShowActivity liveShowActivity) {
    return new LiveRoomViewModel(liveShowActivity);
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // Checks registration first, so onDestroy can run without the object still being subscribed.
    if(EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().unregister(this);
    }

    for (int i = 0; i < listeners.size(); i++) {
     listeners.get(i).destroy();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PushResponse model) {
    // Pushes are ignored once the activity is finishing.
    if (activity.isFinishing()) {
      return;
    }
    switch (model.code) {
      case 302:
        LogUtil.e(TAG, "房间类型变换");
        applyRoomType();
        break;
    }
  }

  private void applyRoomType() {
    // With no video fragment yet, video is initialised whether or not the type changed.
    if(activity.videoFragment == null){
      activity.initVideoData("roomTypechange",false);
    }else {
      // Example: saved type 0, AVConfig.roomType 1, viewer. Video is left as is, refreshActionRoom
      // runs, the saved type becomes 1, and case 1 sets the no-play cover and sets up the
      // controller.
      if (roomType != AVConfig.roomType) {
        if (AVConfig.isAnchor) {
          activity.initVideoData("roomTypechange",false);
        }
        activity.refreshActionRoom();
      }
    }
    // Updating the saved copy here means a repeated push with the same type skips the refresh
    // above.
    roomType = AVConfig.roomType;
    switch (roomType) {
      case 0:
        // For type 0, a viewer gets the activity's background cover back only if one is set. Types
        // other than 0 and 1 change nothing here.
        if (!AVConfig.isAnchor && activity.backgroundDrawable != null) {
          activity.videoFragment.setCover(activity.backgroundDrawable);
        }
        roomController.clear();
        break;
      case 1:
        if (!AVConfig.isAnchor) {
          activity.videoFragment.setCover(activity.getResources().getDrawable(R.drawable.activity_room_no_play));
        }
        roomController.initUiFragment();
        roomController.setRoomInfo();
        break;
    }
  }

}
