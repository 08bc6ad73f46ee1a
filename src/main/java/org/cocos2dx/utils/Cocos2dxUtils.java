/*
 * Bridges app code to a native Cocos2d-x animation layer. A lazily created singleton shares one
 * static Cocos2dxView, and initCocos2dxView must run before getFrameOut returns a layout. The
 * play, clear and exitCocos methods do not call the native methods directly; they wrap each call
 * in a Runnable passed to the view's updateView. Gift plays with a large count whose config item
 * has an SVGA URL are posted to EventBus instead. The static CocosManagePlayWebp forwards webp
 * paths to the single registered CocosPlay listener.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import happy.application.AppStatus;
import happy.entity.GiftItems;
import happy.entity.SVGInfo;
import happy.ui.svg.SvgInfoHolder;
import happy.util.ConfigManager;
import happy.util.LogUtil;
import happy.util.DeviceInfo;
import org.greenrobot.eventbus.EventBus;

public class Cocos2dxUtils {

    /**
     * Static, so every instance of this class shares the same view.
     */
    private static Cocos2dxView mCocos2dxView = new Cocos2dxView();

    /**
     * After the first init, later calls only replace the stored context; the view and frame layout
     * are not set up again.
     */
    private boolean mCocos2dxInit = false;

    private static Cocos2dxUtils instance = null;

    private Context activity;

    private FrameLayout mFrameLayout;

    private static CocosPlay cocosPlay;

    /**
     * Bound to the main looper and handed to the view during init.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static Cocos2dxUtils getInstance() {
        if (instance == null) {
            instance = new Cocos2dxUtils();
        }

        return instance;
    }

    /**
     * Returns the singleton as a plain Object, or null if getInstance has not been called yet.
     */
    public static Object getContext() {
        return instance;
    }

    public void initCocos2dxView(Context activity) {
        this.activity = activity;
        if (!mCocos2dxInit) {
            mCocos2dxView.init(activity, 0, uiHandler);
            // Stays null until init runs; clear checks this field to do nothing before then.
            mFrameLayout = mCocos2dxView.getFrameLayout();
            mCocos2dxInit = true;
        }
    }

    public FrameLayout getFrameOut() {
        return mFrameLayout;
    }

    /**
     * Static and single-valued, so a second call replaces the first listener for all instances.
     */
    public void addListener(CocosPlay cocosPlay) {
        Cocos2dxUtils.cocosPlay = cocosPlay;
    }

    public void delListener() {
        cocosPlay = null;
    }

    /**
     * 播放特效动画
     *
     * @param aniId       01, 特效ID
     * @param bindId      02, 绑定ID
     * @param str_frIcon  03, 送礼者头像
     * @param str_frName  04, 送礼者nickName
     * @param str_frInfo  05, 送礼者userInfo
     * @param str_toIcon  06, 收礼者头像
     * @param str_toName  07, 收礼者nickname
     * @param str_toInfo  08, 收礼者userInfo
     * @param count       09, 礼物数量
     * @param type        10, 动作类型
     * @param isQuence    11, 是否播放队列
     */
    public void play(final int aniId, final int bindId, final String str_frIcon, final String str_frName, final String str_frInfo,
                     final String str_toIcon, final String str_toName, final String str_toInfo, final int count, final int type, final boolean isQuence) {
        // With count 1314 and an item that has an SVGA URL, the event is posted and Cocos plays
        // nothing. With count 1313, or with no item or URL, playback falls through to Cocos.
        if (count >= 1314) {
            //数量达到1314且有svga资源时，改为抛事件播放svga
            GiftItems.ItemBean data = ConfigManager.a(aniId);
            if (null != data && !TextUtils.isEmpty(data.getSvgaUrl())) {
                EventBus.getDefault().post(new SvgInfoHolder(new SVGInfo(data)));
                return;
            }
        }
        // The native playAnimation call is deferred into the view's updateView rather than run on
        // the caller's thread.
        mCocos2dxView.updateView(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("cocos__", "播放特效 ; " + aniId);
                playAnimation(aniId, bindId, str_frIcon, str_frName, str_frInfo, str_toIcon, str_toName, str_toInfo, count, type, isQuence);
            }
        });
    }

    public void clear() {
        if (mFrameLayout == null) {
            return;
        }
        mCocos2dxView.updateView(new Runnable() {
            @Override
            public void run() {
                removeAnimationLayer();
            }
        });
    }

    public void exitCocos() {
        mCocos2dxView.updateView(new Runnable() {
            @Override
            public void run() {
                exitRoom();
            }
        });
    }

    /**
     * 播放本地写死特效
     */
    public void playUserLevelEffect(int aniId, String frIcon, String frName, String frInfo) {
        // Uses bind id -9999, count 1 so the SVGA branch is never taken, type 0, and queued
        // playback.
        play(aniId, -9999, frIcon, frName, frInfo, "", "", "", 1, 0, true);
        LogUtil.e("cocos__", "播放本地写死特效");
    }

    /**
     * 播放主播特效进场
     *
     * @param aniId   进场特效ID
     * @param bindId  进场特效绑定ID
     * @param frIcon  进场用户头像
     * @param frName  进场用户Name
     * @param frInfo  进场用户userInfo
     * @param type    动画类型
     */
    public void playAnchorAction(int aniId, int bindId, String frIcon, String frName, String frInfo, int type) {
        // A count of 1 keeps entrance effects on the Cocos path.
        play(aniId, bindId, frIcon, frName, frInfo, "", "", "", 1, type, true);
        LogUtil.e("cocos__", "播放主播进场特效");
    }

    public static String getVersionName() {
        Log.e("getVersionName", "getVersionName");
        return DeviceInfo.getVersionName(AppStatus.instance);
    }

    public static void runOnGLThread(Runnable runnable) {
        mCocos2dxView.runOnGLThread(runnable);
    }

    public static void CocosManagePlayWebp(String path) {
        LogUtil.e("cocos___ webp path:", path);
        // The path is only logged, not forwarded, when no listener is set or after delListener.
        if (cocosPlay != null) {
            LogUtil.e("cocos___ webp 回调");
            cocosPlay.playWebp(path);
        }
    }

    public interface CocosPlay {
        void playWebp(String path);

        void onCocosStop();
    }

    public native void appPlayWebpFinish();

    //播放特效动画
    public native void playAnimation(int aniId, int bindId, String str_frIcon, String str_frName, String str_frInfo, String str_toIcon,
                                     String str_toName, String str_toInfo, int count, int type, boolean isQuence);


    //清除动画层
    public native void removeAnimationLayer();

    //退出房间
    public native void exitRoom();

    //设置声音
    public native void setSoundIsPlay(boolean isClose);

}
