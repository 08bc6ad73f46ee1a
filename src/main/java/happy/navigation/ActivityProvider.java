/*
 * Starts the live-show screen as a viewer of a chosen streamer. Each entry point first writes the
 * room into static AVConfig fields. start then sets the peer's id, name and avatar, clears the
 * anchor flag, sets the stealth flag and launches LiveShowActivity. Subclasses only supply the
 * Activity used to launch it.
 */
package happy.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;

/**
 * 从列表项 / 主播页进入直播间（以观众身份）
 */
public abstract class ActivityProvider {

    public abstract Activity getActivity();

    /** 打开列表中 position 位置的主播直播间 */
    public void openItem(int type, int position, boolean isActive, List<LiveResult.DataBean> list) {
        // A null list or an index out of range does nothing; for example, position 5 in a 5-item
        // list is skipped.
        if (list != null && position >= 0 && position < list.size()) {
            enterRoom(list.get(position), isActive, type, list);
        }
    }

    /** isActive: 首页隐身开关打开时隐身进入 */
    public void enterRoom(LiveResult.DataBean bean, boolean isActive, int type, List<LiveResult.DataBean> list) {
        // 列表项带着房间信息（LiveRoomInfoBean），观众离开时的推荐等按它的房间号
        AVConfig.currentBean = bean;
        AVConfig.m_nRoomID = bean.getRoomid();
        start(getActivity(), bean.getUserid(), bean.getNickname(), bean.getHeadimg(), isActive);
    }

    public void sendGift(LiveResult.DataBean bean, int type) {
        // Enters the room without stealth and with no list.
        enterRoom(bean, false, type, null);
    }

    public void enterLiveRoom(Context context, LiveRoomInfoBean info) {
        AVConfig.currentBean = info;
        AVConfig.m_nRoomID = info.getRoomid();
        start(context, info.getUserid(), info.getNickname(), info.getHeadimg(), false);
    }

    private static void start(Context context, int userId, String nickName, String headImg, boolean isSecret) {
        AVConfig.peerid = userId;
        AVConfig.NikeName = nickName;
        AVConfig.peerHeadImg = headImg;
        // False on every path here, because this class only ever enters as a viewer.
        AVConfig.isAnchor = false;
        AVConfig.isSecret = isSecret;
        // All AVConfig fields are written before the activity is launched.
        context.startActivity(new Intent(context, LiveShowActivity.class));
    }
}
