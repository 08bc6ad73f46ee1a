package happy.room;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import happy.entity.AVConfig;
import happy.entity.GuardBeanSocket;
import happy.entity.GuardianAnchor;
import happy.entity.MicUserInfo;
import happy.entity.PKGiftRankBean;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.room.RoomProtocol.BaseInfo;
import happy.room.RoomProtocol.BytesHeader;
import happy.room.RoomProtocol.ChannelConfig;
import happy.room.RoomProtocol.Envelope;
import happy.room.RoomProtocol.ExtendedInfo;
import happy.room.RoomProtocol.Keys;
import happy.room.RoomProtocol.PacketHeader;
import happy.room.RoomProtocol.Profile;
import happy.room.RoomProtocol.RecordInfo;
import happy.room.RoomProtocol.Schedule;
import happy.room.RoomProtocol.Settings;
import happy.room.RoomProtocol.Snapshot;
import happy.room.RoomProtocol.TimeInfo;
import happy.room.RoomProtocol.Version;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class RoomMessageHandler2 extends PacketBuilder {
	private static final String TAG = RoomMessageHandler2.class.getSimpleName();

	private int sequence = 0;

	/**
	 * 发送广播暂停房间流
	 *
	 * @param isNormal
	 */
	public void sendNormalState(boolean isNormal) {
		LogUtil.info(TAG, "isNormal = " + isNormal);
		int nSize = PacketHeader.SIZE + BytesHeader.SIZE;
		byte[] oArray = new byte[nSize];

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754775;
		// The time field holds seconds since the epoch, cast to int.
		oHeader.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		oHeader.length = nSize;

		BytesHeader oBytesHeader = new BytesHeader();
		// The first byte value is 1 for the normal state and 0 otherwise; no length is set.
		oBytesHeader.values[0] = isNormal ? 1 : 0;

		System.arraycopy(oHeader.toBytes(), 0, oArray, 0, PacketHeader.SIZE);
		System.arraycopy(oBytesHeader.toBytes(), 0, oArray, PacketHeader.SIZE, BytesHeader.SIZE);
		notifyListener(oArray);
	}

	public int status;
	public String roomKey;
	public UserInfo userInfo = new UserInfo();
	public RoomInfo roomInfo = new RoomInfo();

	public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
	private Handler handler;

	/**
	 * 请求观众人数
	 *
	 * @param nChannelID
	 */
	public void sendCountRequest(int nChannelID) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Profile.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 2228759;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		// The serial increments for each request that sets it. The PK and state packets leave the
		// serial at its default.
		oHeader.serial = this.sequence++;

		Profile oProfile = new Profile();
		oProfile.width = nChannelID;

		byte[] oArray = new byte[nSize];
		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oProfile.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Profile.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 开宝箱返回
	 */
	private void onTreasureBoxReply(final PacketBuffer oPackBuff) {
		// Packets whose size is not exactly header plus Profile are ignored.
		if (oPackBuff.getCapacity() != PacketHeader.SIZE + Profile.SIZE) {
			return;
		}
		PacketHeader oHeader = new PacketHeader();
		LogUtil.debug(TAG + " 开宝箱返回包", "" + oPackBuff.getCapacity());
		oHeader.parse(oPackBuff.data);
		// A serial of 10 is received but produces no message.
		if (oHeader.serial != 10) {
			Profile profile = new Profile();
			profile.parse(oPackBuff.data, PacketHeader.SIZE);
			handler.obtainMessage(1306, profile).sendToTarget();
		}

	}

	/**
	 * 获取PK饭票数量
	 */
	private void onPkCountReply(final PacketBuffer oPackBuff) {
		// Packets whose size is not exactly header plus Envelope are ignored. Only the envelope
		// code is forwarded.
		if (oPackBuff.getCapacity() != PacketHeader.SIZE + Envelope.SIZE) {
			return;
		}
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Envelope envelope = new Envelope();
		envelope.parse(oPackBuff.data, PacketHeader.SIZE);
		handler.obtainMessage(1308, envelope.code).sendToTarget();
	}

	/**
	 * 房间主播信息 返回
	 */
	private void onGuardianAnchorReply(final PacketBuffer oPackBuff) {
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Snapshot oSnapshot = new Snapshot();
		oSnapshot.parse(oPackBuff.data, PacketHeader.SIZE);

		// The snapshot bytes are decoded as UTF-8 and passed through cleanText before use as the
		// URL.
		String url = ImageUrlUtil.cleanText(new String(oSnapshot.data, StandardCharsets.UTF_8));
		LogUtil.info("robin", "r_idx=" + oSnapshot.snapshotId + "||url=" + url + "time=" + oSnapshot.height);
		GuardianAnchor guardianAnchor = new GuardianAnchor();
		guardianAnchor.setGuardianIdx(oSnapshot.type);
		guardianAnchor.setCoin(oSnapshot.width);
		guardianAnchor.setTime(oSnapshot.height);
		guardianAnchor.setUrl(url);
		handler.obtainMessage(1326, guardianAnchor).sendToTarget();
	}

	/**
	 * 房间主播信息 主动回调
	 */
	private void onGuardianAnchorIdx(final PacketBuffer oPackBuff) {
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Snapshot oSnapshot = new Snapshot();
		oSnapshot.parse(oPackBuff.data, PacketHeader.SIZE);
		String url = ImageUrlUtil.cleanText(new String(oSnapshot.data, StandardCharsets.UTF_8));
		LogUtil.info("robin", "idx=" + oSnapshot.snapshotId + "||url=" + url);
		GuardianAnchor guardianAnchor = new GuardianAnchor();
		guardianAnchor.setGuardianIdx(oSnapshot.type);
		guardianAnchor.setCoin(oSnapshot.width);
		guardianAnchor.setTime(oSnapshot.height);
		guardianAnchor.setUrl(url);
		// Unlike the reply path, this pushes the snapshot format as arg1 of message 1323.
		handler.obtainMessage(1323, oSnapshot.format, 0, guardianAnchor).sendToTarget();
	}

	public void sendAnchorIdx(int id) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Snapshot.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754601;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		byte[] oArray = new byte[nSize];

		Snapshot oSnapshot = new Snapshot();
		oSnapshot.snapshotId = id;

		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oSnapshot.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Version.SIZE);

		notifyListener(oArray);
	}

	/**
	 * 购买结果
	 */
	private void onBuyResult(final PacketBuffer oPackBuff) {
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Version oVersion = new Version();
		oVersion.parse(oPackBuff.data, PacketHeader.SIZE);

		LogUtil.debug("robin", "===nRet" + oVersion.major);
		// A major value of 1 reports success, and -1 sends message 1318 with arg1 10. Any other
		// value, including 0, reports failure.
		if (oVersion.major == 1) {
			handler.obtainMessage(2023, "购买成功").sendToTarget();
		} else if (oVersion.major == -1) {

			handler.obtainMessage(1318, 10, 0).sendToTarget();
		} else {
			handler.obtainMessage(2023, "购买失败").sendToTarget();
		}
	}

	public void sendBuyItem(int snapshotId, int number, int type) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Version.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754600;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		Version oVersion = new Version();
		// The item ID, quantity and type travel in the build, minor and revision fields.
		oVersion.build = snapshotId;
		oVersion.minor = number;
		oVersion.revision = type;

		byte[] oArray = new byte[nSize];
		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oVersion.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Version.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 系统消息
	 *
	 * @param oPackBuff
	 */
	private void onSystemMessage(final PacketBuffer oPackBuff) {
		// Only a minimum size is checked here, so longer packets are still parsed. Nothing is
		// posted when the blob is null.
		if (oPackBuff.getCapacity() < PacketHeader.SIZE + Keys.SIZE) {
			return;
		}

		Keys oKeys = new Keys();
		oKeys.parse(oPackBuff.data, PacketHeader.SIZE);
		if (null != oKeys.blob) {
			String Msg = CommonUtils.bytesToString(oKeys.blob, "UTF-8");
			LogUtil.debug(TAG + " 系统消息", Msg);
			handler.sendMessage(handler.obtainMessage(1329, Msg));
		}
	}

	/**
	 * 发起PK邀请
	 *
	 * @param peerId
	 */
	public void sendPkInvite(int peerId, String roomId, String toName, String toHead, int type) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + ChannelConfig.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		// Any positive type selects the random-PK command and adds this room's name,
		// Base64-encoded without line breaks; zero or negative selects the normal invite command.
		if (type > 0) {
			oHeader.command = 35754761;
		} else {
			oHeader.command = 35754617;
		}
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;

		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.mask = AVConfig.m_nRoomID;
		if (type > 0) {
			if (!EmptyUtils.isEmpty(roomInfo.m_sRoomName)) {
				channelConfig.gateway = Base64.encode(roomInfo.m_sRoomName.getBytes(), Base64.NO_WRAP);
			}
		}
		// Only type 2 sets the config type to 1; other values leave it at its default.
		if (type == 2) {
			channelConfig.type = 1;
		}
		channelConfig.name = AVConfig.peerid;
		channelConfig.enabled = peerId;
		// An empty roomId is sent as 0. A non-numeric roomId throws NumberFormatException before
		// anything is sent.
		channelConfig.endHour = Integer.valueOf(CommonUtils.emptyToDefault(roomId, "0"));
		// Photo, head and nickname strings are encoded with the platform default charset by
		// getBytes(). toHead and toName must not be null.
		channelConfig.address = userInfo.getM_sUserPhoto().getBytes();
		channelConfig.password = toHead.getBytes();
		channelConfig.dns = Base64.encode(AVConfig.NikeName.getBytes(), Base64.NO_WRAP);// 邀请方昵称
		channelConfig.user = Base64.encode(toName.getBytes(), Base64.NO_WRAP);// 被邀请方昵称

		LogUtil.debug(TAG + " PK", " 发起邀请 我方head为 ->" + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 发起邀请 被邀请方head为 ->" + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = channelConfig.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, ChannelConfig.SIZE);
		notifyListener(oArray);

	}

	/**
	 * 回复pk邀请
	 */
	public void sendPkInviteReply(ChannelConfig channelConfig) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + ChannelConfig.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754633;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;

		// The received config is changed in place: this client becomes the receiver, and its room
		// ID and photo are written into it before it is echoed back. Sender fields such as name,
		// mask and address keep the inviter's values.
		channelConfig.enabled = AVConfig.peerid;
		channelConfig.endHour = AVConfig.m_nRoomID;
		channelConfig.password = userInfo.getM_sUserPhoto().getBytes();// 我的头像
		LogUtil.debug(TAG + " PK", " 回复PK邀请 我方/被邀请head为 ->" + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + " PK", " 回复PK邀请 对方/邀请head为 ->" + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 发起方id " + channelConfig.name);
		LogUtil.debug(TAG + " PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + " PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.debug(TAG + " PK", " 邀请状态" + channelConfig.type);
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = channelConfig.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, ChannelConfig.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 处理PK邀请回复
	 */
	private void handlePkInvite(final PacketBuffer oPackBuff, int nCmd) {
		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head " + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 接收方head " + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + " PK", " 发起方id " + channelConfig.name);
		LogUtil.debug(TAG + " PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + " PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.debug(TAG + " PK", " 邀请状态" + channelConfig.type);
		LogUtil.debug(TAG + " PK", " PK LA链接" + ImageUrlUtil.bytesToText(channelConfig.extra).trim());
		LogUtil.debug(TAG + " PK", " PK PUSH链接" + ImageUrlUtil.bytesToText(channelConfig.pushUrl).trim());
		// The same packet layout serves two commands: 35754617 carries a reply to an invite, and
		// 35754633 carries an accept or reject.
		if (nCmd == 35754617) {
			/**
			 * 收到对方的邀请回复
			 */
			if (channelConfig.enabled == AVConfig.peerid
					|| (channelConfig.name == AVConfig.peerid
					&& (channelConfig.type == -1 || channelConfig.type == -2 || channelConfig.type == -3
					|| channelConfig.type == -5 || channelConfig.type == -6))) {
				handler.sendMessage(handler.obtainMessage(1624, channelConfig));
			}
		} else if (nCmd == 35754633) {
			/**
			 * 同意或拒绝PK
			 */
			if (channelConfig.name == AVConfig.peerid || channelConfig.enabled == AVConfig.peerid) {
				handler.sendMessage(handler.obtainMessage(1625, channelConfig));
			}
		}
	}

	/**
	 * 处理随机PK邀请回复
	 */
	private void handleRandomPk(final PacketBuffer oPackBuff, int nCmd) {
		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + "随机 PK", " 发起方head " + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + "随机 PK", " 接收方head " + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + "随机 PK", " 发起方id " + channelConfig.name);
		LogUtil.debug(TAG + "随机 PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + "随机 PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.error(TAG + "随机 PK", " 邀请状态" + channelConfig.type);
		// Same filter as handlePkInvite, but for the random-PK command 35754761, which is posted
		// as 1636 instead of 1624. The 35754633 branch posts 1625, the same as the normal path.
		if (nCmd == 35754761) {
			/**
			 * 收到对方的邀请回复
			 */
			if (channelConfig.enabled == AVConfig.peerid
					|| (channelConfig.name == AVConfig.peerid
					&& (channelConfig.type == -1 || channelConfig.type == -2 || channelConfig.type == -3
					|| channelConfig.type == -5 || channelConfig.type == -6))) {
				handler.sendMessage(handler.obtainMessage(1636, channelConfig));
			}
		} else if (nCmd == 35754633) {
			/**
			 * 同意或拒绝PK
			 */
			if (channelConfig.name == AVConfig.peerid || channelConfig.enabled == AVConfig.peerid) {
				handler.sendMessage(handler.obtainMessage(1625, channelConfig));
			}
		}
	}

	/**
	 * PK状态回复
	 *
	 * @param oPackBuff
	 */
	private void onPkStatus(final PacketBuffer oPackBuff) {
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head" + ImageUrlUtil.bytesToText(baseInfo.path).trim());
		LogUtil.debug(TAG + " PK", " 接收方head" + ImageUrlUtil.bytesToText(baseInfo.comment).trim());
		LogUtil.debug(TAG + " PK", " 发起方id" + baseInfo.version);
		LogUtil.debug(TAG + " PK", " 接收方id" + baseInfo.mode);
		LogUtil.debug(TAG + " PK", " 时间 " + baseInfo.width);
		LogUtil.debug(TAG + " PK", " 状态 " + baseInfo.height);
		// Status is forwarded only when this client is either the sender (version) or the receiver
		// (mode).
		if (baseInfo.version == AVConfig.peerid || baseInfo.mode == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1627, baseInfo));
		}
	}

	/**
	 * PK initialization 初始化包
	 *
	 * @param oPackBuff
	 */
	private void onPkInit(final PacketBuffer oPackBuff) {
		ExtendedInfo extendedInfo = new ExtendedInfo();
		LogUtil.debug(TAG + " 210PK 初始化包", "" + oPackBuff.getCapacity());
		LogUtil.debug(TAG + " 210PK 初始化包 长度", "" + PacketHeader.SIZE);
		extendedInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head" + ImageUrlUtil.bytesToText(extendedInfo.toHead).trim());
		LogUtil.debug(TAG + " PK", " 接收方head" + ImageUrlUtil.bytesToText(extendedInfo.fromHead).trim());
		LogUtil.debug(TAG + " PK", " 发起方id" + extendedInfo.fromUserId);
		LogUtil.debug(TAG + " PK", " 接收方id" + extendedInfo.toUserId);
		LogUtil.debug(TAG + " PK", " 时间 " + extendedInfo.time);
		LogUtil.debug(TAG + " PK", " 状态 " + extendedInfo.status);
		LogUtil.debug(TAG + " PK", " 拉流地址 " + ImageUrlUtil.bytesToText(extendedInfo.title));
		LogUtil.debug(TAG + " PK", " 推流地址 " + ImageUrlUtil.bytesToText(extendedInfo.description));

		// The init packet is forwarded only when this client's peer ID is the sender or the
		// receiver.
		if (extendedInfo.fromUserId == AVConfig.peerid || extendedInfo.toUserId == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1641, extendedInfo));
		}
	}

	/**
	 * PK 比分刷新包
	 */
	private void onPkScore(final PacketBuffer oPackBuff) {
		RecordInfo recordInfo = new RecordInfo();
		LogUtil.debug(TAG + " PK 比分刷新包", "" + oPackBuff.getCapacity());
		recordInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方id" + recordInfo.index);
		LogUtil.debug(TAG + " PK", " 发起方分数" + recordInfo.startTime);
		LogUtil.debug(TAG + " PK", " 接收方id" + recordInfo.count);
		LogUtil.debug(TAG + " PK", " 接收方分数" + recordInfo.endTime);

		// Here index and count hold the two peer IDs, while startTime and endTime hold their
		// scores.
		if (recordInfo.index == AVConfig.peerid || recordInfo.count == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1628, recordInfo));
		}
	}

	/**
	 * PK 首胜奖励包
	 */
	private int onPkFirstWinReward(final PacketBuffer oPackBuff) {
		TimeInfo timeInfo = new TimeInfo();
		LogUtil.debug(TAG + " PK 首胜奖励包", "" + oPackBuff.data.length);
		timeInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 用户id" + timeInfo.hour);
		LogUtil.debug(TAG + " PK", " 房间id" + timeInfo.minute);
		LogUtil.debug(TAG + " PK", " 首胜币数" + timeInfo.timestampMs);

		// This check compares against the user ID, not the peer ID, and only a positive coin
		// amount is posted. The command constant is returned whether or not anything was posted.
		if (timeInfo.hour == userInfo.getIntID() && timeInfo.timestampMs > 0) {
			handler.sendMessage(handler.obtainMessage(1630, timeInfo.timestampMs));
		}
		return 35754755;
	}

	/**
	 * 开启PK
	 *
	 * @param peerId
	 */
	public void sendPkOpenRoom(int peerId) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Settings.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754756;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		Settings settings = new Settings();
		settings.mode = AVConfig.peerid;
		settings.volume = AVConfig.m_nRoomID;
		settings.brightness = peerId;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = settings.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Settings.SIZE);
		notifyListener(oArray);
	}

	/**
	 * PK_CLOSE 关闭
	 */
	public void sendPkCloseRoom() {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Settings.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754771;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		Settings settings = new Settings();
		settings.mode = AVConfig.peerid;
		settings.volume = AVConfig.m_nRoomID;
		// Brightness is always 0 on close; on open it carries the target peer ID.
		settings.brightness = 0;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = settings.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Settings.SIZE);
		notifyListener(oArray);
	}

	/**
	 * PK关闭包
	 *
	 * @param oPackBuff
	 */
	private void onPkClose(final PacketBuffer oPackBuff) {
		Settings settings = new Settings();
		LogUtil.debug(TAG + " PK 关闭包", "" + oPackBuff.getCapacity());
		settings.parse(oPackBuff.data, PacketHeader.SIZE);
		// The close packet matches on mode or brightness, the same Settings fields that
		// sendPkOpenRoom fills with this peer and the target peer.
		if (settings.mode == AVConfig.peerid || settings.brightness == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1629, settings));
		}
	}

	/**
	 * PK礼物排行
	 *
	 * @param oPackBuff
	 */
	private void onGiftRank(final PacketBuffer oPackBuff) {
		BytesHeader bytesHeader = new BytesHeader();
		bytesHeader.parse(oPackBuff.data, PacketHeader.SIZE);
		// The declared payload length must be positive, at most 100000, and fit in the bytes after
		// both headers; otherwise the packet is dropped silently.
		if (bytesHeader.length <= 100000 && bytesHeader.length > 0
				&& bytesHeader.length <= oPackBuff.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
			// The extra byte leaves a trailing zero after the copied payload; for a length of 40,
			// the buffer is 41 bytes and only the first 40 come from the packet.
			byte[] oBuffer = new byte[bytesHeader.length + 1];
			System.arraycopy(oPackBuff.data, PacketHeader.SIZE + BytesHeader.SIZE, oBuffer, 0, bytesHeader.length);
			try {
				// This payload is decoded as GB2312, while the guard list and the guardian
				// snapshot text are decoded as UTF-8.
				String json = ImageUrlUtil.cleanText(new String(oBuffer, "GB2312"));
				if (EmptyUtils.isEmpty(json)) {
					return;
				}
				// Nothing is posted when the JSON is not a valid array, because parseGiftRank then
				// returns null, or when the array is empty.
				if (EmptyUtils.isNotEmpty(parseGiftRank(json))) {
					handler.sendMessage(handler.obtainMessage(1631, 0, 0, parseGiftRank(json)));
				}
				LogUtil.info(TAG, "礼物排行" + json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null on malformed JSON, but an empty list for an empty array, so callers must handle
	 * both. Each element is converted back to text and mapped to PKGiftRankBean separately.
	 */
	private List<PKGiftRankBean> parseGiftRank(String json) {
		List<PKGiftRankBean> pkGiftRankBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				pkGiftRankBeans.add(new Gson().fromJson(jsonArray.get(i).toString(), PKGiftRankBean.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pkGiftRankBeans;
	}

	/**
	 * 守护购买
	 */
	public void sendBuyGuardPk(int buyIdx, int anchorIdx, int nNumber, int nDay, int nID) {
		LogUtil.info(TAG, "守护 sendBuyGuardPk buyIdx：" + buyIdx);
		LogUtil.info(TAG, "守护 sendBuyGuardPk anchorIdx：" + anchorIdx);
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Schedule.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754759;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		// Field mapping: day holds buyIdx, startTime holds anchorIdx, volume holds the ID,
		// reserved2 holds the count and repeat holds the days.
		oHeader.serial = this.sequence++;

		Schedule oSchedule = new Schedule();
		oSchedule.day = buyIdx;
		oSchedule.startTime = anchorIdx;
		oSchedule.volume = nID;
		oSchedule.reserved2 = nNumber;
		oSchedule.repeat = nDay;

		byte[] oArray = new byte[nSize];

		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oSchedule.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Schedule.SIZE);
		notifyListener(oArray);
	}

	private void onGuardList(final PacketBuffer oPackBuff) {
		BytesHeader bytesHeader = new BytesHeader();
		// The body is parsed only when the packet extends past both headers; a packet of exactly
		// header size, or shorter, clears the stored guard list instead, and the refresh message
		// 1635 is still sent in both cases.
		if (oPackBuff.length > PacketHeader.SIZE + BytesHeader.SIZE) {
			bytesHeader.parse(oPackBuff.data, PacketHeader.SIZE);
			// A negative length, or one that would run past the received bytes, drops the packet
			// without touching the guard list and without sending the refresh message.
			if (bytesHeader.length < 0
					|| bytesHeader.length > oPackBuff.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
				return;
			}
			// The buffer is one byte longer than the payload, so it always ends in a zero byte;
			// cleanText is applied to the decoded string before it reaches Gson.
			byte[] oBuffer = new byte[bytesHeader.length + 1];
			System.arraycopy(oPackBuff.data, PacketHeader.SIZE + BytesHeader.SIZE, oBuffer, 0, bytesHeader.length);
			String guardListJson = ImageUrlUtil.cleanText(new String(oBuffer, StandardCharsets.UTF_8));
			Log.e("守护json", guardListJson);
			roomInfo.guardList = new Gson().fromJson(guardListJson, new TypeToken<List<GuardBeanSocket>>() {
			}.getType());
		} else {
			roomInfo.guardList.clear();
		}
		handler.sendMessage(handler.obtainMessage(1635));
	}
}
