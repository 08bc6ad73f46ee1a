package happy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import happy.application.ActivityStack;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.GiftItems;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;
import happy.entity.UserDetailBean;
import happy.entity.UserDetailResponseBean;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.entity.giftdata.IGiftItemData;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.ChatMessage;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.ActionWatcherHelper;
import happy.ui.live.PkPanel;
import happy.util.AppUtils;
import happy.util.ConfigManager;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.FreePropView;
import happy.view.LiveShowFactory;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {

	enum RequestType {
		NORMAL,  // 普通切换
		FIRST_EXIT  // 第一次进来遇到异常, 退出当前页面
	}

	public static boolean isHosting;
	public static int currentPager;
	protected static boolean giftSending;
	private String pendingAction;
	private AlertDialog dialog;
	private LiveResult.DataBean currentLiveData;
	private LiveResult.DataBean mNextLive;
	public ActionWatcherHelper actionWatcher;
	private View contentView;
	public UserRankHelper giftPanel;
	public FrameLayout cocosContainer;
	public CocosFragment cocosFragment;
	public PkPanel liveHelper;
	private FreePropView bottomPanel;
	public FrameLayout container;
	public LiveShowFactory roomView;
	private TextView infoText;
	private ViewPager viewPager;
	private Timer timer;// 重连检测

	private Handler workHandler;
	private boolean isAnchor = false;
	private boolean initialized = false;

	private boolean isReconnecting = false;
	private boolean isHeadsetBound = false;

	private TimerTask reconnectTask = null;
	private int retryCount = 0;

	public RoomMessageHandler2 roomSession = null;

	private boolean anchorInBackground = false;

	private List<GiftItemData> giftList = new ArrayList<GiftItemData>();
	private TimerTask delayTask = null;
	private Timer delayTimer = null;

	private LiveRoomInfoBean roomInfo = null;
	public long startTime = System.currentTimeMillis();
	private boolean isRefreshing = false;

	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			LiveShowActivity.this.handleUiMessage(message);
		}
	};

	private void reconnect(int msg) {
		LogUtil.error(logTag, "重连" + " -- " + isReconnecting);
		LogUtil.error(logTag, "重连次数 -- " + msg);

		// A reconnect already in progress makes further ticks do nothing.
		if (isReconnecting) {
			return;
		}

		// Reconnecting only happens while this page is in front; otherwise the retry task and
		// timer are stopped so they stop firing in the background.
		if (ActivityStack.getCurrentActivity() == LiveShowActivity.this) {
			if (AppUtils.counter == 11 || AppUtils.counter == 22) {
				String message = "正在重新建立连接..." + "第" + msg + "次连接";
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1132, message));
				// 重连服务器
				if (!isAnchor && AVConfig.currentBean == null) {
					switchToRoom(AVConfig.peerid,false);
				}

			} else {
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1132, "网络未连接，请重设网络！"));
			}
		} else {
			if (reconnectTask != null) {
				reconnectTask.cancel();
				reconnectTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	private void onConnectionLost(final int errorCode) {
		// Clear the flag and stop the retry timer first, so a pending tick cannot start a new
		// reconnect while the session is torn down.
		isReconnecting = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}
		if (roomSession != null) {
			roomSession.quitRoom();
		}
		closeVideo();

		// The home receiver is registered only for the anchor, so it is unregistered only in that
		// case.
		if (homeReceiver != null) {
			if (isAnchor) {
				this.getApplicationContext().unregisterReceiver(homeReceiver);
			}
		}
		// Only error code 0 is shown to the user as a network error.
		if (errorCode == 0) {
			roomView.showNotice("系统消息:网络异常，请检查网络!");
			ToastUtils.showToast("网络连接异常，请检查网络");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing this flag cancels the delayed away check queued in onPause, if the anchor comes
		// back within 5 seconds.
		hasPendingReconnect = false;
		if (isAnchor && AppStatus.isAppResumed) {
			LogUtil.error("sang", "主播回到开播主界面");
			// Tell the server the host is back only if it was marked away, then reset both flags
			// so this is reported once.
			if (anchorInBackground || anchorLeftAway) {
				notifyHostReturnedAsync(1);
				anchorInBackground = false;
				anchorLeftAway = false;
			}
		}

		if (isHeadsetBound) {
			// Give the headset binding 2 seconds to settle before reloading the video and closing
			// its dialog.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isHeadsetBound = false;
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					initVideoData("onResume", false);

					roomView.dismissRecommendMic();
				}
			}, 2000);

		}

		ViewUtils.hideKeyboardForActivity(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isAnchor && anchorInBackground){
			pauseVideo();
		}
		// Set before the 5 second check is queued; onResume clears it, so handleAnchorAway only
		// acts if the page stayed paused.
		hasPendingReconnect = true;
		if (isAnchor && AppStatus.isAppResumed) {
			if (anchorInBackground) {
				pauseVideo();
			} else {// 主播 5 秒内未回来则处理离开
				uiHandler.postDelayed(() -> handleAnchorAway(), 5000);
			}
		}
	}

	boolean hasPendingReconnect = false;
	boolean anchorLeftAway = false;

	/**
	 * Runs 5 seconds after onPause. Status 0 means away, 1 in onResume means returned.
	 */
	private void handleAnchorAway() {
		if (hasPendingReconnect) {
			LogUtil.debug(logTag, "主播长时间离开");
			notifyHostReturnedAsync(0);
			anchorLeftAway = true;
			pauseVideo();
		}
	}

	@Override
	protected void onStart() {
		// The follow state of the current anchor (type 3) is only requested when watching as a
		// viewer.
		if (!isAnchor) {
			switchRoom(AVConfig.peerid,3);
		}
		SharedPreferences sp = getSharedPreferences("Setting", 0);
		isBlockFilterOn = sp.getBoolean("msgFilterNew", true);
		giftEffectEnabled = sp.getBoolean("liveGiftEffect", true);
		if (viewPager != null) {
			// Queue the connect timeout message; onStop removes it only when the page is
			// finishing.
			uiHandler.sendEmptyMessageDelayed(2024,
					AppStatus.connectTimeout);
		}
		super.onStart();
	}

	/**
	 * Restores the stream config only when both server address fields are empty, so values already
	 * in memory are never overwritten by the saved copy.
	 */
	private void restoreRoomConfig(Bundle save) {
		if (TextUtils.isEmpty(AVConfig.SvIP)
				&& TextUtils.isEmpty(AVConfig.Domain)) {
			AVConfig.RsIP = save.getString("RsIP", "");
			AVConfig.RsPort = save.getInt("RsPort", 0);
			AVConfig.m_sIP = save.getString("m_sIP", "");
			AVConfig.m_nPort = save.getInt("m_nPort", 0);
			AVConfig.m_nRoomID = save.getInt("m_nRoomID", 0);
			AVConfig.m_nWidth = save.getInt("m_nWidth", 0);
			AVConfig.m_nHeight = save.getInt("m_nHeight", 0);
			AVConfig.peerHeadImg = save.getString("peerHeadImg", "");
			AVConfig.peerid = save.getInt("peerid", 0);
			AVConfig.Npos = save.getInt("Npos", 0);
			AVConfig.VideoType = save.getInt("VideoType", 0);
			AVConfig.Domain = save.getString("Domain", "");
			AVConfig.SvIP = save.getString("SvIP", "");
			AVConfig.Videoport = save.getInt("Videoport", 0);
			AVConfig.onlineCount = save.getLong("onlineCount", 0);
			AVConfig.peerHeadImg = save.getString("peerHeadImg", "");
			AVConfig.m_nUserID = save.getInt("m_nUserID", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("RsIP", AVConfig.RsIP);
		outState.putInt("RsPort", AVConfig.RsPort);
		outState.putString("m_sIP", AVConfig.m_sIP);
		outState.putInt("m_nPort", AVConfig.m_nPort);
		outState.putInt("m_nRoomID", AVConfig.m_nRoomID);
		outState.putInt("m_nWidth", AVConfig.m_nWidth);
		outState.putInt("m_nHeight", AVConfig.m_nHeight);
		outState.putInt("peerid", AVConfig.peerid);
		outState.putString("peerHeadImg", AVConfig.peerHeadImg);
		outState.putInt("Npos", AVConfig.Npos);
		outState.putInt("VideoType", AVConfig.VideoType);
		outState.putString("Domain", AVConfig.Domain);
		outState.putString("SvIP", AVConfig.SvIP);
		outState.putInt("Videoport", AVConfig.Videoport);
		outState.putLong("onlineCount", AVConfig.onlineCount);
		outState.putString("peerHeadImg", AVConfig.peerHeadImg);
		outState.putInt("m_nUserID", AVConfig.m_nUserID);
		// These keys store the camera and album request codes, not sizes.
		outState.putInt("with", AppStatus.requestCodeCamera);
		outState.putInt("height", AppStatus.requestCodeAlbum);
		LogUtil.debug("房间状态保存");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Close the share dialog so it is not left attached to a stopped window.
		if (roomView.shareHelper.dialog != null) {
			roomView.shareHelper.dialog.dismiss();
		}
		if (isFinishing()) {
			uiHandler.removeMessages(2024);
		}
	}

	@Override
	protected void onDestroy() {
		// The mic is stopped before releaseAll frees the room views.
		if (isHosting) {
			roomView.stopMic();
		}
		pendingAction = "";
		EventBus.getDefault().unregister(this);
		stopBluetoothRecord();

		roomView.releaseAll();
		exitPkMode();

		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler.getLooper().quit();
			workHandler = null;
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}

		if (viewPager != null) {
			viewPager = null;
		}

		if (contentView != null) {
			contentView = null;
		}

		if (roomView.shareHelper != null) {
			roomView.shareHelper.release();
		}

		roomView.releaseHandler();

		container.removeAllViews();

		if (delayTask != null) {
			delayTask.cancel();
			delayTask = null;
		}
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		// The receiver was registered on the application context for the anchor, so it must be
		// unregistered there.
		if (isAnchor) {
			this.getApplicationContext()
					.unregisterReceiver(homeReceiver);
		}
		closeVideo();
		giftList.clear();
		giftList = null;
		if (roomSession != null) {
			roomSession.quitRoom();
			roomSession = null;
		}
		// roomView is nulled only when a cocos container exists, so the null checks in
		// forwardChatMessage and showGift depend on that.
		if (cocosContainer != null) {
			this.container.removeView(cocosContainer);
			cocosContainer = null;
			roomView = null;

		}

		if (bottomPanel != null) {
			bottomPanel.hide();
			bottomPanel = null;

		}
		mNextLive = null;
		currentLiveData = null;
		AppUtils.release(this);

		super.onDestroy();
	}

	public void forwardChatMessage(final ChatMessage message) {
		if (roomView == null) {
			return;
		}
		roomView.pushBulletMessage(message);
	}

	public void enterRoom(int roomId) {
		if (isAnchor) {
			return;
		}
		// Entering the room already being watched only shows a toast; any other id drops the
		// active page and switches with a full room info request.
		if (roomId != AVConfig.peerid) {
			isRefreshing = true;
			removeActivePage();
			switchToRoom(roomId,true);
		} else {
			ToastUtils.showToast("您已经在主播房间");
		}
	}

	private boolean isBlockFilterOn;
	private boolean giftEffectEnabled = true;

	private void showGift(final IGiftItemData data) {
		if (roomView == null) {
			return;
		}
		roomView.showWordAnimation(data);
	}

	private void showGiftFrom(final GiftItemData data, UserInfo info) {
		if (info == null) {
			data.setSzFHead(data.getFromUserHead());
		} else {
			data.setSzFHead(info.getM_sUserPhoto());
		}
		showGift(data);
	}

	public boolean sendGift(int toUserId, GiftItems.ItemBean item,
							int num) {
		// Reset on every call, whichever way the call ends.
		giftSending = false;
		// Peer id 0 marks a missing anchor, so nothing is sent.
		if (toUserId == 0) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"主播ID异常"));
			return false;
		}
		if (toUserId == AVConfig.peerid
				&& !AppStatus.isAppResumed) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"当前主播不在房间"));
			return false;
		}
		if (roomSession == null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"网络异常，请检查网络"));
			return false;
		}
		try {
			LogUtil.debug(logTag, "sendItem gift: " + item);
			int giftId = Integer.parseInt(item.getIndex());
			if (item.isDrawGift()) {

				roomSession.sendCompressedGift(giftId,
						toUserId, num, item.getDrawGift().getBytes());
			} else {
				// Gift 2001 takes a fixed note path with both extra fields set to 3.
				if (giftId == 2001) {
					roomSession.sendLuxuryGiftWithNote(giftId, toUserId, Integer.valueOf("03"), Integer.valueOf("03"), AVConfig.NikeName, "");
				} else {
					int type = Integer.parseInt(item.getTypeDB());
					// Types 200 and 300 use the luxury path and ignore the count; 400 and 410 can
					// only go to an anchor who is live in the room.
					if (type == 200
							|| type == 300) {
						roomSession.sendLuxuryGift(giftId, toUserId);
					} else if (type == 400
							|| type == 410) {
						if (toUserId == AVConfig.peerid || roomSession.roomInfo.hasAnchor(toUserId)) {
							roomSession.sendGiftToRoom(giftId, toUserId, num);
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(
									2023,
									"非开播主播不能赠送卫星!"));
						}
					} else {
						roomSession.sendConferItem(giftId, toUserId, num, true);
					}
				}
				}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "" + item.getItemname());
			map.put("quantity", "" + num);
			MobclickAgent.onEvent(this.getApplicationContext(), "item_send",
					map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static String bytesToRadixString(byte[] bytes, int radix) {
		// Sign 1 reads the bytes as an unsigned magnitude, so {0xFF} in radix 16 gives "ff" rather
		// than a negative number.
		return new BigInteger(1, bytes).toString(radix);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event opens the exit prompt; held-key repeats are consumed
		// without action.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 该播放是播放礼物与特效
	private void playGiftEffect(int position, String key, String fHead,
								String rNickName, int sumMoney) {
		if (!giftEffectEnabled) {
			LogUtil.debug("wang","礼物特效关了");
			return;
		}
		if (cocosFragment == null) {
			return;
		}
		cocosFragment.playEffect(position, getGiftEffectId(position), key, fHead,
				rNickName, sumMoney);
	}

	private int getGiftEffectId(int index) {
		List<GiftItems.ItemBean> list = ConfigManager
				.getInstance(LiveShowActivity.this).getItem();
		if (list != null) {
			for (GiftItems.ItemBean itemBean1 : list) {
				// Gift indexes are stored as strings, so the int is turned into text to compare.
				// With no match or no list, effect 0 is used.
				if (("" + index).equals(itemBean1.getIndex())) {
					Log.i(logTag, index + " getGiftEffectId: " + itemBean1.getEffectId());
					return Integer.parseInt(itemBean1.getEffectId());
				}
			}
		}
		return 0;
	}

	// 该播放是播放礼物与特效
	public void playGiftAnimation(int itemIndex, int hostId,
								  String fromHead, String ftoHead, String frinedName, String fRoomName) {
		if (cocosFragment == null) {
			return;
		}
		// Item 5002 with host id 0 always plays with the given arguments, even during a PK.
		if (hostId == 0 && itemIndex == 5002) {
			cocosFragment.playAnimation(itemIndex,  fromHead, ftoHead,
					frinedName, fRoomName);
			return;
		}
		// During a PK the sender shown is always the current anchor. The receiver is the target
		// head when the gift is for this anchor; otherwise it is the sender head with the friend's
		// name.
		if (liveHelper != null && liveHelper.isSelfInPk()) {
			if(hostId == AVConfig.peerid){
				cocosFragment.playAnimation(itemIndex,   AVConfig.peerHeadImg, ftoHead,
						AVConfig.NikeName, fRoomName);
			}else{
				cocosFragment.playAnimation(itemIndex,   AVConfig.peerHeadImg, fromHead,
						AVConfig.NikeName, frinedName);
			}
		} else {
			cocosFragment.playAnimation(itemIndex,  fromHead, ftoHead,
					frinedName, fRoomName);
		}

	}

	private void switchRoom(int roomId, final int type) {
		requestRoomInfo(roomId, type, RequestType.NORMAL);
	}

	private void requestRoomInfo(int roomId, final int type, final RequestType requestType) {
		String url = LiveApiUrls.userDetailUrl(roomId);
		LogUtil.info(logTag, "requestPersonal url: " + url);
		// The lock only covers issuing the request; the callbacks run later, outside it, so it
		// does not serialize responses from overlapping room switches.
		synchronized (this) {
			ApiRequests.get(url, new HttpCallback() {

				@Override
				public void onFailure() {
					super.onFailure();
					// Only the switch types show a toast; failures for types 2 to 4 stay silent.
					if (type == 0) {
						ToastUtils.showToast("切换房间失败");
					} else if (type == 1) {
						ToastUtils.showToast("切换主播失败");
					}
					// 首次进入失败则退出
					if (requestType == RequestType.FIRST_EXIT) {
						finishLive();
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						UserDetailResponseBean userInfo = new Gson().fromJson(result, UserDetailResponseBean.class);
						// A missing body, a code other than "1" or absent data all go through
						// onFailure, so a FIRST_EXIT request still finishes the page on a bad
						// response.
						if (userInfo == null || !userInfo.getCode().equals("1") || userInfo.getData() == null) {
							onFailure();
							return;
						}
						UserDetailBean bean = userInfo.getData();
						// The type code picks what the response is used for: 0 and 1 apply room
						// info (0 also asks applyRoomInfo for a full refresh), 2 refreshes cash
						// and level, 3 sets follow state, 4 shows a follow notice. Any other value
						// parses the response and does nothing.
						switch (type) {
							case 0:
							case 1:
								
								// Types 0 and 1 need room info to switch rooms; without it the
								// switch counts as failed.
								if (bean.getLiveRoomInfo() == null) {
									onFailure();
									return;
								}
								roomInfo = bean.getLiveRoomInfo();
								applyRoomInfo(roomInfo, type == 0);
								return;
							case 2:
								roomSession.userInfo.SetUserCash(bean.getCrystal());
								DataCenter.getInstance().getCurLoginUser().setCrystal(bean.getCrystal());
								roomSession.userInfo
										.SetLevel(bean.getBaseLevel());
								break;
							case 3:
								// 关注状态
								if (bean.getIsMyFriend() == 0) {
									if (AVConfig.roomType == 0) {
										roomView.followIcon.setVisibility(View.VISIBLE);
									} else {
										roomView.followIcon.setVisibility(View.GONE);
										roomView.followIcon.setEnabled(false);
									}
									// Re-check the follow state after one minute, only while the
									// viewer is not yet following.
									uiHandler.sendEmptyMessageDelayed(
											1321, 60 * 1000);
								} else {
									roomView.followIcon.setVisibility(View.GONE);

								}
								break;
							case 4:
								// 关注后提示
								roomView.showRoomNotice(bean.getNickName() + "\t关注了我");
								break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	private void switchToRoom(final int roomId, boolean requestInfo) {
		switchRoom(roomId, requestInfo ? 0 : 1);
	}
}
