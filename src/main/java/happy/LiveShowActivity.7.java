package happy;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseFragmentActivity;
import com.base.BaseVideoFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.custom.HomeAnchorAdapter;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DailyBean;
import happy.entity.DataCenter;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.Packets;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.LiveRoomViewModel;
import happy.ui.live.PkPanel;
import happy.ui.video.IjkPlayerFragment;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.NumberFormatter;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.FreePropView;
import happy.view.InviteDialog2;
import happy.view.LiveShowFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

// 直播间界面：切换房间、PK、邀请弹窗和房间消息相关的处理
@SuppressLint("HandlerLeak")
public  class LiveShowActivity extends BaseFragmentActivity
{
	private AudioManager audioManager;

	private Timer timer;
	private Handler workHandler;

	public  static boolean  isForeground = false ;

	public static final int GUEST_INDEX_LIMIT = 10;

	private String pendingAction;
	private boolean isPaused;

	private LiveResult.DataBean currentLiveData;
	private LiveResult.DataBean mNextLive;

	private SimpleDraweeView coverImage;

	private boolean needReload;

	private UserInfo userInfo;

	/*********************** PK信息 ****************************/

	private boolean isPkSwitching;

	public LiveShowFactory roomView;

	private ViewPager viewPager;

	private FreePropView bottomPanel;

	private View backgroundView;
	private View contentView;
	public BaseVideoFragment videoFragment;
	private IjkPlayerFragment ijkPlayer;
	private LiveRoomViewModel viewModel;
	public FrameLayout container;
	public FrameLayout cocosContainer;
	public CocosFragment cocosFragment;
	public PkPanel liveHelper;

	public UserRankHelper giftPanel;
	private boolean isAnchor = false;
	private boolean initialized = false;
	private boolean isMuted = false;
	private boolean isRoomLoading = false;
	private boolean isHeadsetBound = false;

	private TimerTask reconnectTask = null;

	public RoomMessageHandler2 roomSession = null;

	private  boolean  anchorInBackground = false ; //主播切换后台的状态

	private HomeAnchorAdapter adapter = null;

	//用户列表
	public List<RoomUserSimpleInfo> roomUsers = new ArrayList<>();
	//直播列表
	private List<LiveResult.DataBean> beanList = new ArrayList<>();


	public static int connectedUserId;

	private int currentPage = 0;
	private int lastPage = 0 ;

	public long startTime = System.currentTimeMillis();
	private int pageSize = AVConfig.page;

	public boolean isActive = true;
	private TextView titleView;


	public Drawable backgroundDrawable = null;

	public int kickedRoomId;

	public Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleUiMessage(msg);
		}
	};

	private boolean hasShownEnterEffect = false;

	private String lastChatMessage = null;

	boolean exitRequested = false;

	/**
	 * Publishes the room into the shared AVConfig fields that the rest of the screen reads, then
	 * rebuilds the UI through refreshRoom.
	 */
	private void applyRoomInfo(LiveRoomInfoBean roomInfo, boolean clearUsers)
	{
		AVConfig.currentBean = roomInfo;
		AVConfig.m_nRoomID = roomInfo.getRoomid();
		//按线路选择房间服务器
		switch (AppStatus.networkType) {
			case 1:
				AVConfig.m_sIP = roomInfo.getRsIP();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			case 2:
				AVConfig.m_sIP = roomInfo.getWtRsIP();
				AVConfig.m_nPort = roomInfo.getWtRsPort();
				break;
			case 3:
				AVConfig.m_sIP = roomInfo.getYdIp();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			case 4:
				AVConfig.m_sIP = roomInfo.getBgpIp();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			default:
				AVConfig.m_sIP = roomInfo.getRsIP();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
		}
		AVConfig.peerid = roomInfo.getUserid();
		AVConfig.peerHeadImg = roomInfo.getHeadimg();
		AVConfig.NikeName = roomInfo.getNickname();
		AVConfig.onlineCount = roomInfo.getLrcurrent();
		AVConfig.dayOnlineCount = roomInfo.getLovenum();
		AVConfig.baseLevel = roomInfo.getBaselevel();
		AVConfig.livehome = roomInfo.getRoomName();
		AVConfig.Npos = roomInfo.getNPos();
		AVConfig.VideoType = roomInfo.getVideoType();
		AVConfig.privateType = roomInfo.getPrivateType();
		AVConfig.m3u8PlayUrl = roomInfo.getPlayUrl();
		AVConfig.rtmpPlayUrl = roomInfo.getDownRtmpUrl();
		AVConfig.flvPlayUrl = roomInfo.getRDownRtmpUrl();
		AVConfig.Domain = roomInfo.getDomain();
		AVConfig.SvIP = roomInfo.getSvIP();
		AVConfig.Videoport = roomInfo.getVideoport();
		// findPrevBean must run before findNextBean. Both write AVConfig.position, so the value
		// findNextBean sets is the one that remains.
		currentLiveData = findPrevBean(AVConfig.peerid);
		mNextLive = findNextBean(AVConfig.peerid);
		// The head image is turned into a full URL here and again in refreshRoom.
		AVConfig.peerHeadImg = ImageUrlUtil.toFullUrl(AVConfig.peerHeadImg);
		AVConfig.resetActivityRoomInfo();
		refreshRoom(clearUsers);
	}

	//切换房间后重置界面
	private void refreshRoom(boolean clearUsers)
	{
		// The view model is reset even when the activity is finishing. Only the view updates below
		// are skipped in that case.
		LiveRoomViewModel model = this.viewModel;
		if (model != null) {
			model.reset();
		}
		if (isFinishing()) {
			return;
		}
		// The current cover image becomes the background, so the old frame stays visible while the
		// new stream loads.
		backgroundDrawable = coverImage.getDrawable();
		backgroundView.setBackground(backgroundDrawable);
		// This drops every pending UI message, including the delayed 2024 activity-page message.
		// loadActivityPages below schedules it again.
		uiHandler.removeCallbacksAndMessages(null);
		this.cocosFragment.clearEffects();
		roomView.resetGiftViews();
		roomView.clearChatMessages();
		roomView.hideEnterEffects();
		roomView.resetPrivateViews();
		roomView.resetTicketViews();
		roomView.dismissDialogs();
		FreePropView panel = bottomPanel;
		if (panel != null) {
			panel.hide();
			bottomPanel = null;
		}
		roomView.setDailyBean((DailyBean) null);
		roomView.dailyLayout.setVisibility(View.GONE);
		resetPkState();
		isActive = true;
		AppStatus.isSwitchingRoom = true;
		needReload = false;
		AVConfig.peerHeadImg = ImageUrlUtil.toFullUrl(AVConfig.peerHeadImg);
		com.facebook.fresco.a.a_2.c(roomView.headImage, AVConfig.peerHeadImg);
		initVideoData("changeRoom", true);
		requestUserInfo(AVConfig.peerid, 3);
		roomView.intimacyText.setText(getOnlineText());
		String title = AppConstants.ROOM_ID + " IDX:" + AVConfig.peerid;
		titleView.setText(title);
		showHotRank(lastChatMessage);
		loadActivityPages();
		roomView.nickNameText.setText(AVConfig.NikeName);
		startTime = System.currentTimeMillis();
		roomView.setFollowState(false);
		isPkSwitching = false;
		roomView.noticeText.setText("");
		roomView.resetGuardViews();
		hasShownEnterEffect = false;
		if (clearUsers) {
			// Order matters in this branch: the connection is dropped and the user list cleared
			// before message 1141 (arg1 = 1) starts reconnecting with retryCount reset to 0.
			onConnectionLost(1);
			hideChatPanel();
			roomUsers.clear();
			HomeAnchorAdapter anchorAdapter = this.adapter;
			if (anchorAdapter != null) {
				anchorAdapter.notifyDataSetChanged();
			}
			roomView.clearUserList();
			roomView.setAudienceCount(0);
			this.roomSession.retryCount = 0;
			workHandler.obtainMessage(1141, 1, 0).sendToTarget();
		} else {
			HomeAnchorAdapter anchorAdapter = this.adapter;
			if (anchorAdapter != null) {
				anchorAdapter.setAnchorId(AVConfig.peerid);
				this.adapter.notifyDataSetChanged();
			}
			if (ijkPlayer != null) {
				this.roomSession.retryCount = 0;
			}
			requestLiveState();
			RoomMessageHandler2 session = this.roomSession;
			if (session != null) {
				session.switchAnchor(AVConfig.peerid);
				showEnterEffect(userInfo);
			}
		}
		// Runs for both branches after the room fields above have been refreshed.
		updateActionRoom(true);
	}

	//退出PK界面
	private void resetPkState()
	{
		if (liveHelper == null) {
			initPkWatcher();
		}
		ViewUtils.setViewGone(contentView, true);
		roomView.setStreakVisible(true);
		liveHelper.setPkPanelVisible(false);
		roomView.setDailyStarVisible(false);
		liveHelper.reset();
		liveHelper = null;
		if (EmptyUtils.isNotEmpty(pendingAction)) {
			addRecommendVideo(pendingAction);
		}
	}

	private String getOnlineText()
	{
		return String.format(getString(R.string.online_format), NumberFormatter.format(AVConfig.dayOnlineCount),
				NumberFormatter.format(AVConfig.onlineCount));
	}

	/**
	 * Activity pages load only while no ViewPager exists yet. Rotation starts only when the list
	 * is not empty.
	 */
	private void loadActivityPages()
	{
		if (viewPager == null) {
			roomView.loadActivityList();
			if (roomView.activityList.size() > 0) {
				currentPage = 0;
				initActivePage();
				uiHandler.sendEmptyMessageDelayed(2024, AppStatus.activityPageDelay);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			RoomMessageHandler2 session = this.roomSession;
			if (session != null && session.selectedUser != null && !TextUtils.isEmpty(this.roomSession.selectedUser.GetID())) {
				requestUserInfo(this.roomSession.selectedUser.getIntID(), 2);
			}
		}
	}

	public void sendMessage(Message msg) {
		if (msg != null) {
			workHandler.sendMessage(msg);
		}
	}

	//加载下一页直播列表
	private void reloadBenList(String api) {
		ApiRequests.get(api, new HttpCallback() {

			@Override
			public void onFailure() {
				super.onFailure();
                LogUtil.logError("重新获取benlist失败===========>");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				int benSize = 0;
				if (!TextUtils.isEmpty(response)) {
					try {
						LogUtil.logError("重新获取benlist的结果===========>" + response);
						Gson gson = new Gson();
						LiveResult result = gson.fromJson(response, LiveResult.class);
						if (result.getCode().equals("1")) {
							List<LiveResult.DataBean> newList = result.getData();
							benSize = newList.size();
							for (int i = 0; i < benSize; i++) {
								LiveResult.DataBean newBean = newList.get(i);
								beanList.add(newBean);
							}
							// Advancing the page only when data arrived lets the same page be
							// requested again later. Example: page 2 returning 0 items keeps page
							// at 2.
							if (benSize > 0) {
								//有数据才涨
								AVConfig.page++;
							}
                            if (!beanList.isEmpty()) {
                                ImageUrlUtil.saveBeanList(beanList);
                            }
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//查询bean 的下一个实体类
	private LiveResult.DataBean findNextBean(int userId) {
		LiveResult.DataBean nextBean = null;

		int m = 0;
		if (beanList == null || beanList.isEmpty()) {
			LogUtil.logError("beanList为空");
		} else {
			Iterator<LiveResult.DataBean> iterator = beanList.iterator();
			LiveResult.DataBean tempBean;
			while (iterator.hasNext()) {
				tempBean = iterator.next();
				m++;
				//用户id
				int userid = tempBean.getUserid();
				if (userid == userId) {
					if (iterator.hasNext()) {
						nextBean = iterator.next();
						m++;
						AVConfig.position = m - 2;
						break;
					}
					if (!iterator.hasNext()) {
						nextBean = null;
						AVConfig.position = m - 2;
						// pageSize is raised before the request is sent. This makes repeated
						// lookups send one request per page instead of one per call. Example: page
						// = 2 and pageSize = 2 requests page 3 and sets pageSize to 3. No further
						// request is sent until page itself advances.
						if (pageSize < AVConfig.page + 1) {
							pageSize = AVConfig.page + 1;
							//beanList的模式
							int tab = AVConfig.tab;
							// AVConfig.tab selects the list to page: 0 hot, 1 new, 2 followed. Any
							// other value loads nothing.
							switch (tab) {
								case 0:
									reloadBenList(LiveApiUrls.hotListUrl(AVConfig.page + 1));
									break;
								case 1:
									reloadBenList(LiveApiUrls.newListUrl(AVConfig.page + 1));
									break;
								case 2:
									reloadBenList(LiveApiUrls.followListUrl(AVConfig.page + 1));
									break;
								default:
									break;
							}
						}
						break;
					}
				} else {
					//刷新播放器的列表
					if (pageSize < AVConfig.page + 1) {
						pageSize = AVConfig.page + 1;

						int tab = AVConfig.tab;
						switch (tab) {
							case 0:
								reloadBenList(LiveApiUrls.hotListUrl(AVConfig.page + 1));
								break;
							case 1:
								reloadBenList(LiveApiUrls.newListUrl(AVConfig.page + 1));
								break;
							case 2:
								reloadBenList(LiveApiUrls.followListUrl(AVConfig.page + 1));
								break;
							default:
								break;
						}
					}
				}
			}
		}
		return nextBean;
	}


	//查询bean 的上一个实体类
	private LiveResult.DataBean findPrevBean(int userId) {
		LiveResult.DataBean prevBean = null;

		int m = 0;
		if (beanList != null && !beanList.isEmpty()) {
			Iterator<LiveResult.DataBean> iterator = beanList.iterator();
			LiveResult.DataBean tempBean;
			while (iterator.hasNext()) {
				tempBean = iterator.next();
				m++;
				AVConfig.position = m;
				//用户id
				int userid = tempBean.getUserid();
				if (userid == userId) {
					return prevBean;
				}
				prevBean = tempBean;
			}
		}
		return null;
	}

	//通知服务器，开播主播返回主界面
	private void notifyHostReturnedAsync(final int anchorId) {
		if (roomSession != null) {
			AppStatus.threadPool.execute(new Runnable() {
				public void run() {
					notifyHostReturned(anchorId);
				}
			});
		}
	}

	private void notifyHostReturned(int anchorId) {
		LogUtil.logError(logTag, "发送开播主播返回主界面的通知给服务器");
		roomSession.sendRoomRequest(anchorId);
		// Set only after the request has been handed to the session.
		anchorInBackground = true;
	}

	private void updateTreasureBox() {
		long treasureBoxCount = AppStatus.userInfo.m_nUserTreasureBox;
		roomView.boxKeyNumText.setText("" + treasureBoxCount);

	}

	public void postStatusMessage(int status, int peerId) {
		Message msg = Message.obtain();
		msg.what = 1315;
		msg.arg1 = status;
		msg.arg2 = peerId;
		workHandler.sendMessage(msg);
	}

	public void hideBanner() {
		if ((!isAnchor) && (this.roomView.followIcon.getVisibility() == View.VISIBLE)) {
			this.roomView.showPeerMessage();
		}
	}

	/**
	 * Returns 0 or 1 by sex only for rank type 5 at level 9999: 0 when GetSex() is 1, otherwise 1.
	 * Returns -1 for everyone else.
	 */
	public int getRankSexTag(UserInfo user) {
		if ((user.m_nRankType == 5) && (user.m_nRankLv == 9999)) {
			if (user.GetSex() == 1)
				return 0;
			return 1;
		}
		return -1;
	}


	private boolean checkBluetoothHeadset() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if ((adapter != null) && (adapter.isEnabled())) {
			// Any bonded device counts here, whether or not it is currently connected.
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			if (pairedDevices.size() > 0)  {
				ToastUtils.showToast("有蓝牙链接");
				return true;
			}
		}
		return false;
	}

	//蓝牙 开启麦克风
	private void startBluetoothRecord() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Nothing is changed when SCO is already on. The audio mode switches to in-call before SCO
		// routing is requested.
		if (!audioManager.isBluetoothScoOn()) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setBluetoothScoOn(true);
			Toast.makeText(this, "开启录音服务", Toast.LENGTH_SHORT).show();
			if (!audioManager.isBluetoothScoAvailableOffCall()) {
				ToastUtils.showToast("系统不支持蓝牙录音");
			} else {
				audioManager.startBluetoothSco();
			}
		}
	}

	private void stopBluetoothRecord() {
		if ((audioManager != null) && (audioManager.isBluetoothScoOn())) {
			Toast.makeText(this, "关闭蓝牙录音服务", Toast.LENGTH_SHORT).show();
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
	}


	//初始化邀请PK
	public void showInviteDialog(final Packets.ChannelConfig invite,final boolean isRandom) {
		// The inviter's name is decoded once, before the dialog's texts are built.
		final String name = new String(Base64.decode(ImageUrlUtil.decrypt(invite.name), Base64.NO_WRAP));
		final InviteDialog2 dialog = new InviteDialog2(this, false) {
			@Override
			public void onAccept(InviteDialog2 dialog) {
				dialog.dismiss();
				if (roomSession != null) {
					// channel 1 marks the reply as accepted; 0 below marks it as refused. The same
					// invite object is modified and sent back.
					invite.channel = 1;
					roomSession.sendPkInviteReply(invite);
					//发送邀请pk的回复
				}
			}

			@Override
			public void onRefuse(InviteDialog2 dialog) {
				dialog.dismiss();
				if (roomSession != null) {
					invite.channel = 0;
					roomSession.sendPkInviteReply(invite);
					//发送邀请pk的回复
				}
			}

			@Override
			public InviteDialog2.DialogTexts getTexts() {
				InviteDialog2.DialogTexts texts = new InviteDialog2.DialogTexts();
				texts.accept = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_accept);
				texts.refuse = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_refuse);
				if (isRandom) {
					texts.title = LiveShowActivity.this.getString(R.string.string_random_pk_btn_invite_title, name);
				}
				else{
					texts.title = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_title, name);
				}
				return texts;
			}
		};
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The invite closes itself after 15 seconds if still showing. This runnable only dismisses
		// the dialog; the reply is sent only from the accept and refuse handlers.
		cocosContainer.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}, 15 * 1000);
	}

	/**
	 * Creates the PK helper at most once. Callers that finish a PK set liveHelper to null so the
	 * next call builds a new one.
	 */
	private void initPkWatcher() {
		LogUtil.logError("initPkFunction pkWatcherHelper: " + liveHelper);
		if (liveHelper != null) {
			return;
		}
		liveHelper = new PkPanel(this);
		liveHelper.setListener(new PkPanel.PkListener() {

			@Override
			public void onStateChanged(int newState) {
				LogUtil.logError("pk状态=========>" + newState);
				if(newState == PkPanel.STATE_IDLE) {
					roomView.showMicLabel();
				}else{
					roomView.hideMicViews();
				}
			}

			@Override
			public void onRankClick(String win_name, int currentState) {
				LogUtil.logError(logTag, " pk 状态 进入惩罚阶段 " + (roomView != null));
				if (roomView != null) {
					if (!TextUtils.isEmpty(win_name)) {
						String msg = getString(R.string.sysinfo_tip_pk_win, win_name);
						roomView.showNotice(msg);
					}
					roomView.setPkState(true);
				}
			}

			@Override
			public void onTimeUp() {
				LogUtil.logError(logTag, " pk 状态 结束");
				// The preview is restored only when the PK is not suspended. The mic label is
				// shown in both cases.
				if (!liveHelper.isSuspended()) {
					resetToPreview();
				}
				roomView.showMicLabel();
			}

			@Override
			public void onSideFollow(int roomId) {
				// Only viewers follow the other side into its room. An anchor stays in their own
				// room.
				if(!isAnchor) {
					switchRoom(roomId, true);
				}
			}


			@Override
			public void onFollowed(int followedId) {
				if (roomSession != null) {
					roomSession.sendPrivateSwitch(AppStatus.loginState, followedId);
				}
			}

		});
	}

	private boolean isBackground;

	private void switchToPkMode(boolean changeToPkMode)
	{
		LogUtil.logDebug(logTag, " switchViewToPkMode isToPkMode: " + changeToPkMode);
		// May create the helper. If it still can't be used, or the room view is missing, the mode
		// is left unchanged.
		if(liveHelper == null) {
			initPkWatcher();
		}
		if(liveHelper == null || roomView == null) {
			return;
		}
		isBackground = changeToPkMode;
		roomView.setStreakVisible(!changeToPkMode);
		liveHelper.setPkPanelVisible(changeToPkMode);
		if (changeToPkMode) {
			roomView.updatePkDialog();
			roomView.setDailyStarVisible(true);
			ViewUtils.setViewGone(contentView, false);
		}else {
			roomView.setDailyStarVisible(false);
			ViewUtils.setViewGone(contentView, true);
			// Leaving PK mode releases the helper, just as resetPkState does.
			liveHelper.reset();
			liveHelper = null;
		}
	}

	public void buyGuard(int type, int count, int moneyType) {
		LogUtil.logDebug(logTag,"守护 buyGuard idx："+type);
		LogUtil.logDebug(logTag,"守护 buyGuard guardLevel："+count);
		LogUtil.logDebug(logTag,"守护 buyGuard money："+ moneyType);
		LogUtil.logDebug(logTag,"守护 buyGuard m_Socket："+roomSession);
		LogUtil.logDebug(logTag,"守护 buyGuard myInfo："+userInfo);
		if(roomSession == null || userInfo == null) {
			return;
		}
		roomSession.sendBuyGuardPk(userInfo.getIntID(), AVConfig.peerid, type, count, moneyType);
	}

	/**
	 * Returns -1 when there is no session or no room info yet. Otherwise the level comes from the
	 * session's room info.
	 */
	public int getGuardLevel(int userID) {
		if(roomSession == null) {
			return -1;
		}
		if (roomSession.roomInfo == null) {
			return -1;
		}
		return roomSession.roomInfo.getGuardLevel(userID);
	}

	/**
	 * Anchors skip this. Viewers report the current peer to the recent-views list, and the
	 * response is not used.
	 */
	public void requestLiveState() {
		if(isAnchor) return;
		ApiRequests.getByUrl(logTag,
				LiveApiUrls.recentLookAddUrl(DataCenter.getInstance().getCurLoginUser().getUserid(),AVConfig.peerid ),
				new HttpCallback(){
					@Override
					public void onFailure(String failure) {
						super.onFailure(failure);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 17476 goes to the chat input, but only when the room view exists.
		if (requestCode == 17476 && roomView != null) {
			roomView.updateChatInput(requestCode, permissions, grantResults);
			return;
		}
		if (requestCode == LiveShowFactory.audioPermissionRequestCode)	{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				roomView.requestMic();
			} else {
				ToastUtils.showToast("请开启录音权限");
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels)
		{
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getThemeResId() {
		return R.style.BlackNoActionBar;
	}

	enum RequestType
	{
		NORMAL, FIRST_EXIT
	}

	/**
	 * Runs a room switch later, either by list index or with a known room. The index form posts
	 * 1282 to uiHandler. The room form calls applyRoomInfo directly on the thread running this
	 * task, with clearUsers = true.
	 */
	class DelayedRoomTask implements Runnable
	{
		boolean useIndex;
		int index;
		LiveRoomInfoBean roomInfo;
		public DelayedRoomTask(int pos) {
			index = pos;
			useIndex = true;
		}

		public DelayedRoomTask(LiveRoomInfoBean roomInfo) {
			this.roomInfo = roomInfo;
			useIndex = false;
		}

		@Override
		public void run() {
			if(useIndex) {
				uiHandler.obtainMessage(1282, index, 0).sendToTarget();
			}
			else {
				applyRoomInfo(roomInfo, true);
			}
		}
	}
}
