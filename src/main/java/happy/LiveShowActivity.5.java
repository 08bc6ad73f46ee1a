package happy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.base.BaseFragmentActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import happy.adapter.custom.HomeAnchorAdapter;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.GameInfo;
import happy.entity.GiftItems;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.LiveMessage;
import happy.util.ConfigManager;
import happy.util.ToastUtils;
import happy.util.ImageUrlUtil;
import happy.util.ViewUtils;
import happy.util.LogUtil;
import happy.util.DensityUtil;
import happy.view.LiveRoomView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {
    public static final int GUEST_INDEX_LIMIT = 10;
    public static int sharedFlag;
    public int kickedRoomId;
    private ViewPager viewPager;
    private LiveResult.DataBean currentLiveData;
    private LiveResult.DataBean mNextLive;
    private SimpleDraweeView coverImage;
    public FrameLayout cocosContainer;
    public FrameLayout container;
    public LiveRoomView roomView;
    public CocosFragment cocosFragment;
    public UserRankHelper rankHelper;

    private TimerTask reconnectTask = null;
    private int retryCount = 0;
    private Timer timer;
    public RoomMessageHandler2 roomSession = null;

    private boolean reconnecting = false;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int i) {
            LiveShowActivity.this.currentPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {}

        @Override
        public void onPageScrolled(int i, float f, int i1) {}
    }

    /**
     * Posts either a room index to the UI handler as message 1282 or applies a room directly,
     * depending on which constructor was used.
     */
    class DelayedRoomTask implements Runnable {
        int index;
        boolean useIndex;
        LiveRoomInfoBean roomInfo;

        public DelayedRoomTask(int index) {
            this.index = index;
            useIndex = true;
        }

        public DelayedRoomTask(LiveRoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
            useIndex = false;
        }

        @Override
        public void run() {
            if (useIndex) {
                // Sent through uiHandler so the index is handled on the main thread.
                uiHandler.obtainMessage(1282, index, 0).sendToTarget();
            } else {
                applyRoomInfo(roomInfo, true);
            }
        }
    }

    private void handleGameInfo(String strGameInfo) {
        // Null or empty payloads are ignored. Keys that are absent keep their defaults: "0" for
        // GameID, -1 for the user index, "" for the rest.
        if (strGameInfo == null || TextUtils.isEmpty(strGameInfo)) {
            return;
        }
        String gameID = "0", headUrl = "", userName = "", gameContent = "", gamePath = "", gameTitle = "";
        int userIdx = -1;
        try {
            JSONObject jsonObject = new JSONObject(strGameInfo);
            if (jsonObject.has("HeadUrl")) {
                headUrl = ImageUrlUtil.toFullUrl(jsonObject.getString("HeadUrl"));
            }
            if (jsonObject.has("touseridx")) {
                // touseridx arrives as a string. A non-numeric value throws NumberFormatException,
                // which the generic catch below logs, and the game is not shown.
                userIdx = Integer.parseInt(jsonObject.getString("touseridx"));
            }
            if (jsonObject.has("UserName")) {
                userName = jsonObject.getString("UserName");
            }
            if (jsonObject.has("GameID")) {
                gameID = jsonObject.getString("GameID");
            }
            if (jsonObject.has("GameContent")) {
                gameContent = jsonObject.getString("GameContent");
            }
            if (jsonObject.has("GamePath")) {
                gamePath = ImageUrlUtil.toFullUrl(jsonObject.getString("GamePath"));
            }
            if (jsonObject.has("GameTitle")) {
                gameTitle = jsonObject.getString("GameTitle");
            }

            // Only an explicitly empty GameID is rejected; when the key is absent the default "0"
            // still goes through.
            if (TextUtils.isEmpty(gameID)) {
                return;
            }

            GameInfo gameInfo = new GameInfo();
            gameInfo.setGameID(gameID);
            gameInfo.setUserIDX(userIdx);
            gameInfo.setUserName(userName);
            gameInfo.setHeadUrl(headUrl);
            gameInfo.setGameContent(gameContent);
            gameInfo.setGamePath(gamePath);
            gameInfo.setGameTitle(gameTitle);
            gameInfo.nIsMobileLittleHorn = 3;
            showGameInfo(gameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("json解析异常");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("游戏信息下发异常");
        }
    }

    private void showGiftMessage(GiftItemData gai) {
        String fromUsername = gai.getFromUserName();
        String toUsername = gai.getToUserName();
        int num = gai.getGiftNum();
        String itemname = getGiftName(gai.getGiftIdx());
        roomView.showChatLine(fromUsername + " 送给 " + toUsername + " " + num + "个" + itemname + ",起飞!",
                new int[]{gai.getFromUserId(), gai.getToUserId()},
                new String[]{gai.getFromUserName(), gai.getToUserName()}, null, null,
                LiveMessage.TYPE_RANK);
    }

    /**
     * 官方信息
     */
    private void showOfficialMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // A missing "sinfo" key throws; the exception is swallowed and no notice is shown.
            String content = json.getString("sinfo");
            roomView.showRoomNotice("官方消息:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在此页面屏幕上下滑动实现切换直播
     */
    private float mDownX = 0.0f;
    private float mDownY = 0.0f;
    private int mSideState = 0x00000000;// 0 left,1 right
    private int mSwipeDirection = -1; // 0 横， 1纵
    private boolean isAnchor = false;
    private boolean isMuted = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewUtils.hideKeyboardForActivity(LiveShowActivity.this);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideChatPanel();
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A coordinate of exactly 0 means no ACTION_DOWN was recorded for this gesture, so
                // the first move becomes the start point.
                if (mDownX == 0.0f) {
                    mDownX = event.getX();
                }
                if (mDownY == 0.0f) {
                    mDownY = event.getY();
                }

                Boolean isVertical = resolveSwipeAxis(event, mDownX, mDownY);
                // Until the drag passes the 5 dp slop, the move is consumed here and returns
                // false.
                if (isVertical == null) {
                    return false;
                }

                // mSwipeDirection locks the axis for the rest of the gesture: once vertical (1) it
                // never turns horizontal, and the reverse holds too.
                if (mSwipeDirection != 1 && !isVertical) {
                    mSwipeDirection = 0;
                    // 滑动距离
                    float w = event.getX() - mDownX;
                    // 设置边沿摩擦
                    if (w < 0 && mSideState == 1) { // 左滑
                        cocosContainer.setTranslationX(
                                cocosContainer.getWidth() - (mDownX - event.getX())); // 控制距离最大
                    } else if (w > 0 && mSideState == 0) { // 右滑
                        cocosContainer.setTranslationX(event.getX() - mDownX);
                    }
                } else if (mSwipeDirection != 0 && isVertical) {
                    mSwipeDirection = 1;

                    // The cover starts one full height below the screen so it can follow the
                    // finger in.
                    if (coverImage.getVisibility() == View.GONE) {
                        coverImage.setY(coverImage.getHeight());
                        coverImage.setVisibility(View.VISIBLE);
                    }

                    if (event.getY() > mDownY) {
                        // isMuted blocks dragging while a page-change animation is running; it is
                        // set on animation start and cleared on end or cancel.
                        if (!isRefreshing && !isMuted) {
                            if (currentLiveData == null) {
                                currentLiveData = findPrevBean(AVConfig.peerid);
                            }
                            if (currentLiveData != null) {
                                loadCoverImage(0);
                                // Dragging down pulls the cover in from above: it starts at
                                // -height and moves with the drag distance, as does the room
                                // container.
                                coverImage.setY(-coverImage.getHeight() + (event.getY() - mDownY));
                                container.setY(event.getY() - mDownY);
                            }
                        }
                    } else {
                        if (!isRefreshing && !isMuted) {
                            if (mNextLive == null) {
                                mNextLive = findNextBean(AVConfig.peerid);
                            }
                            if (mNextLive != null) {
                                loadCoverImage(1);
                                coverImage.setY(coverImage.getHeight() + (event.getY() - mDownY));
                                container.setY(event.getY() - mDownY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 恢复摩擦,控制阈值
                if (mSideState == 1 && Math.abs(cocosContainer.getTranslationX()) != cocosContainer.getWidth()
                        && cocosContainer.getWidth() - Math.abs(cocosContainer.getTranslationX()) >= AppStatus.requestCodeCamera / 3) {

                    float end = 0;
                    ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                            cocosContainer.getX(), end);
                    oa.setDuration(500);
                    oa.start();
                    mSideState = 0;
                } else if (mSideState == 0
                        && Math.abs(cocosContainer.getTranslationX()) >= AppStatus.requestCodeCamera / 3) {
                    float end = cocosContainer.getWidth();
                    ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                            cocosContainer.getX(), end);
                    oa.setDuration(500);
                    oa.start();
                    mSideState = 1;
                } else {
                    if (mSideState == 0) {
                        float end = 0;
                        ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                                cocosContainer.getX(), end);
                        oa.setDuration(200);
                        oa.start();
                    } else {
                        float end = cocosContainer.getWidth();
                        ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                                cocosContainer.getX(), end);
                        oa.setDuration(200);
                        oa.start();
                    }

                }

                float y = container.getY();
                if (y != 0) {
                    // A page change needs a vertical drag of at least requestCodeAlbum / 5. With
                    // requestCodeAlbum 1600 that is 320 px. Positive y means the previous room,
                    // negative y the next.
                    if (y > 0 && Math.abs(y) >= AppStatus.requestCodeAlbum / 5) { // PREV
                        if (currentLiveData != null) {
                            // The active page is removed before the animation only when a target
                            // room exists; the cover still animates either way.
                            removeActivePage();
                        }

                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY",
                                coverImage.getY(), 0);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isMuted = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                isMuted = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The room switch happens after the cover covers the screen, so
                                // the old room is never shown while loading.
                                if (currentLiveData != null) {
                                    applyRoomInfo(currentLiveData, true);
                                }
                                isMuted = false;
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator startRoomAnim = ObjectAnimator.ofFloat(container, "translationY", y,
                                AppStatus.requestCodeAlbum);
                        startRoomAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The container is reset after flying out, ready for the next
                                // room.
                                container.setY(0);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.play(startCoverAnim).with(startRoomAnim);
                        animatorSet.setDuration(200).start();
                    } else if (y < 0 && Math.abs(y) >= AppStatus.requestCodeAlbum / 5) { // NEXT
                        if (mNextLive != null) {
                            removeActivePage();
                        }

                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY",
                                coverImage.getY(), 0);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isMuted = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                isMuted = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mNextLive != null) {
                                    applyRoomInfo(mNextLive, true);
                                }
                                isMuted = false;
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator startRoomAnim = ObjectAnimator.ofFloat(container, "translationY", y,
                                -AppStatus.requestCodeAlbum);
                        startRoomAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                container.setY(0);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.play(startCoverAnim).with(startRoomAnim);
                        animatorSet.setDuration(200).start();
                    } else {

                        ObjectAnimator printAnim = ObjectAnimator.ofFloat(container, "translationY", y, 0)
                                .setDuration(200);
                        printAnim.start();

                        // A short drag is undone: the container returns to 0 and the cover slides
                        // back off the side it came from. The cover is then cleared and hidden so
                        // the next drag starts again from GONE.
                        float startPosX = coverImage.getY();
                        float endPosX = coverImage.getHeight();
                        if (y > 0) {
                            endPosX = -coverImage.getHeight();
                        }

                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY", startPosX,
                                endPosX);
                        startCoverAnim.setDuration(200);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                coverImage.setImageResource(android.R.color.transparent);
                                coverImage.setVisibility(View.GONE);
                                super.onAnimationEnd(animation);
                            }
                        });
                        startCoverAnim.start();
                    }
                }

                // Resets the per-gesture state so the next ACTION_DOWN starts fresh.
                lastIndex = -1;
                mDownX = 0.0f;
                mDownY = 0.0f;
                mSwipeDirection = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断滑动方向：true 为纵向，false 为横向，距离不足时为 null
     */
    private Boolean resolveSwipeAxis(MotionEvent event, float downX, float downY) {
        // Both axes need more than 5 dp of travel; when dX equals dY the axis is undecided and the
        // result is null.
        float dY = Math.abs(event.getY() - downY);
        float dX = Math.abs(event.getX() - downX);
        if (dY > dX) {
            if (dY > DensityUtil.dip2px(getApplicationContext(), 5)) {
                return true;
            }
        } else if (dY < dX) {
            if (dX > DensityUtil.dip2px(getApplicationContext(), 5)) {
                return false;
            }
        }
        return null;
    }

    private int lastIndex = -1;

    private void loadCoverImage(int addressed) {
        // Skips reloading while the drag stays on the same side; lastIndex is reset to -1 on
        // ACTION_UP so the next swipe loads again.
        if (addressed != lastIndex) {
            lastIndex = addressed;
        } else {
            return;
        }

        LiveRoomInfoBean bean = null;
        // 0 loads the cover for currentLiveData, any other value loads the next live.
        if (addressed == 0) {
            bean = currentLiveData;
        } else {
            if (mNextLive == null) {
                mNextLive = findNextBean(AVConfig.peerid);
            }
            bean = mNextLive;
        }

        if (bean == null) {
            return;
        }
        String lrfronecover = bean.getLrfronecover();
        try {
            com.facebook.fresco.a.a_2.a(getApplicationContext(), ImageUrlUtil.toFullUrl(lrfronecover),
                    new com.facebook.fresco.a.d.b_2<Bitmap>() {
                @Override
                public void a(Bitmap bitmap) {
                    if (roomView != null && roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                        roomView.tipDialog.dismiss();
                    }

                    // A null bitmap is replaced by the default so the cover always gets a
                    // background.
                    if (bitmap == null) {
                        bitmap = loadDefaultBitmap();
                    }
                    backgroundDrawable = new BitmapDrawable(scaleBackground(bitmap));
                    coverImage.setBackground(backgroundDrawable);
                }
            });

        } catch (Exception e) {

        }
    }

    public void hideChatPanel() {
        // Clearing runs only while autoRefresh is set, so later touches do no more work until it
        // is set again.
        if (autoRefresh) {
            autoRefresh = false;
            roomUsers.clear();
            if (adapter != null) {
                adapter.getUsers().clear();
                adapter.notifyDataSetChanged();
            }
            roomView.liveHomeList.setVisibility(View.GONE);
        }
    }

    /**
     * 该用户是否在房间用户列表中
     */
    public boolean hasRoomUser(int anIdx) {
        // Indices below GUEST_INDEX_LIMIT (10) are never treated as room users, even if the map
        // holds them.
        if (anIdx < GUEST_INDEX_LIMIT) {
            return false;
        }
        if (roomSession == null) {
            return false;
        }
        if (roomSession.roomData == null || roomSession.roomData.m_mapUserList.isEmpty()) {
            return false;
        }
        // The user map is keyed by the decimal string of the index, not by the int.
        UserInfo info = roomSession.roomData.m_mapUserList.get(String.valueOf(anIdx));
        if (info == null) {
            return false;
        }
        return true;
    }

    private UserInfo getRoomUser(int anIdx) {
        if (roomSession == null) {
            return null;
        }
        if (roomSession.roomData == null || roomSession.roomData.m_mapUserList.isEmpty()) {
            return null;
        }
        UserInfo info = roomSession.roomData.m_mapUserList.get(String.valueOf(anIdx));
        if (info != null) {
            return info;
        }
        return null;
    }

    private int getUserLevel(int anIdx) {
        // The local user's level comes from AVConfig, not from the room user map.
        if (anIdx == AVConfig.peerid) {
            return AVConfig.baseLevel;
        }
        if (roomSession == null) {
            return 0;
        }
        if (roomSession.roomData == null || roomSession.roomData.m_mapUserList.isEmpty()) {
            return 0;
        }
        UserInfo info = roomSession.roomData.m_mapUserList.get(String.valueOf(anIdx));
        if (info != null) {
            return info.m_nLevel;
        }
        return 0;
    }

    private String getGiftName(int adwItemIdx) {
        List<GiftItems.ItemBean> list = ConfigManager.getGiftItems(getApplicationContext()).getItem();
        for (GiftItems.ItemBean itemInfo : list) {
            if (itemInfo.getIndex().equals(String.valueOf(adwItemIdx))) {
                return itemInfo.getItemname();
            }
        }
        // Fallback label when no configured item has this index.
        return "礼物";
    }

    private void showGiftBroadcast(GiftItemData gai) {
        LogUtil.debug(TAG, "礼物展示");
        // Special gifts go to the room view's gift queue; all others become a single text notice.
        if (isSpecialGift(gai)) {
            roomView.enqueueGift(gai);
        } else {
            String itemname = getGiftName(gai.getGiftIdx());
            StringBuilder tips = new StringBuilder();
            tips.append("广播").append(":");
            // A sender id of 0 is shown as an anonymous sender instead of its name.
            if (gai.getFromUserId() == 0) {
                tips.append("神秘人");
            } else {
                tips.append(gai.getFromUserName());
            }
            tips.append(" 送给 ").append(gai.getToUserName()).append(" ").append(gai.getGiftNum()).append("个")
                    .append(itemname);
            roomView.showRoomNotice(tips.toString());
        }
    }

    /**
     * 是否为特殊礼物 true为特殊 false为普通
     */
    private boolean isSpecialGift(GiftItemData gai) {
        // A null gift is treated as ordinary.
        if (gai == null) {
            return false;
        }
        List<GiftItems.ItemBean> list = ConfigManager.getGiftItems(getApplicationContext()).getItem();
        boolean flag = false;
        for (GiftItems.ItemBean itemInfo : list) {
            if (TextUtils.equals(itemInfo.getIndex(), String.valueOf(gai.getGiftIdx()))) {
                // Items in the open ranges 30001..30023 and 30038..30049 count as special whatever
                // their mark. Otherwise an item is special when its mark is not "1". Only the
                // first entry whose index matches is checked; an unmatched gift is never special.
                if (gai.nItemIndex > 30000 && gai.nItemIndex < 30024) {
                    return true;
                } else if (gai.nItemIndex > 30037 && gai.nItemIndex < 30050) {
                    return true;
                } else if (!itemInfo.getMark().equals("1")) {
                    flag = true;
                }
                break;
            }
        }

        return flag;
    }

    private boolean isRefreshing = false;

    private void stopConnectTimer() {
        // Timer and task are cancelled only when a task exists; retryCount is reset and
        // reconnecting set to true either way.
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
            timer.cancel();
            timer = null;
        }
        retryCount = 0;
        reconnecting = true;
    }

    /*
     * 进入房间失败
     */
    private void onEnterRoomFailed(int result, String errMsg) {
        LogUtil.e("failToEnterRoom");
        if (result != 2) {
            ToastUtils.showToast(errMsg);
            ViewUtils.hideKeyboardForActivity(this);
        }

        if (roomSession != null) {
            roomSession.quitRoom();
        }
        roomSession = null;
        finishLive();
    }

    private void startConnectTimer() {
        // Clears the flag before any teardown; stopConnectTimer sets it back to true.
        reconnecting = false;
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Any old session is left before the retry cycle starts, so each retry begins from a
        // quitted session.
        if (roomSession != null) {
            roomSession.quitRoom();
        }

        closeVideo();

        // The task runs on the timer thread, so it talks to the UI only by posting messages
        // through uiHandler.
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "m_TimerTask count:" + retryCount);
                // Post-increment means attempts 1, 2 and 3 each post message 1633 carrying the new
                // count (1, 2, 3); the fourth tick gives up, posts 1132 with the error text and
                // stops the timer.
                if (retryCount++ < 3) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1633, retryCount, 0));
                } else {
                    String errMsg = "已经尝试了" + (retryCount - 1) + "次连接了，未能连接上服务器，请检查您的网络或者咨询我们的客服！";
                    uiHandler.sendMessage(uiHandler.obtainMessage(1132, errMsg));
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    retryCount = 0;
                }
            }
        };

        timer = new Timer(true);
        // A daemon timer, so it never keeps the process alive. First tick after 2000 ms, then
        // every 10000 ms, so the give-up branch runs about 32 seconds after scheduling.
        timer.schedule(reconnectTask, 2 * 1000, 10 * 1000);// 两秒后执行一次，然后每10秒一次
    }

    private boolean autoRefresh = false;

    private HomeAnchorAdapter adapter = null;
    public List<RoomUserSimpleInfo> roomUsers = new ArrayList<>();
    public long enterTime = System.currentTimeMillis();
    public Drawable backgroundDrawable = null;
    long lastTime = 0L;

    /**
     * UI 消息处理
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleUiMessage(msg);
        }
    };
}
