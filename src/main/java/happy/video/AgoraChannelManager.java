/*
 * Keeps one Agora RtcEngine for voice-only channel joins. The constructor creates the engine at
 * once. leaveChannel drops the engine, and the next joinChannel builds a new one. The joined flag
 * is set only by the engine's join-success callback and cleared only by leaveChannel. joinChannel
 * leaves the current channel first only when joined is true and the requested name differs from
 * the one stored by the last call.
 */
package happy.video;

import android.content.Context;
import android.util.Log;

import com.huanle.live.R;

import happy.entity.DataCenter;
import happy.util.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraChannelManager {
    private static final String TAG = "i";

    private RtcEngine rtcEngine;

    private String channelName = "";
    private boolean joined;

    private Context context;
    
    public AgoraChannelManager(Context context){
        this.context = context;
        initEngine();
    }

    public boolean isJoined() {
        return joined;
    }

    public final void leaveChannel(){
        if(rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // Nulling the engine after leaving makes the next joinChannel call initEngine again and
        // start from a fresh engine.
        rtcEngine = null;
        joined = false;
    }

    private void initEngine() {
        try {
            rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            // A failed create is rethrown unchecked, so construction or rejoin stops here instead
            // of carrying on with no engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.e(TAG, "本地用户成功加入频道");
            // This is the only place joined becomes true, so a second joinChannel made before this
            // callback arrives sees joined false and skips the leave step.
            joined = true;
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.e(TAG, "远端主播离开频道或掉线");
        }
    };

    public void joinChannel(String channelName) {
        LogUtil.e("joinChannel");
        if (rtcEngine == null) {
            initEngine();
        }

        int uid = DataCenter.getInstance().getCurLoginUser().getUserid();
        rtcEngine.disableVideo();
        // The old channel is left only when joined and the name changed; the same name goes
        // straight to another join call.
        if (joined) {
            if (!this.channelName.equals(channelName)) {
                rtcEngine.leaveChannel();
            }
        }
        rtcEngine.joinChannel(null, channelName, "", uid);

        LogUtil.e("开启声网连麦");
        // The name is stored after the join call, so the next call compares against the most
        // recently requested channel.
        this.channelName = channelName;
    }
}
