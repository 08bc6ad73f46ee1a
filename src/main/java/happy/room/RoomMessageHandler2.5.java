package happy.room;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.AvatarShowBean;
import happy.entity.MessageEvent;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.ConfigManager;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler2 extends PacketBuilder {
	private static final String TAG;

	private int sequence = 0;

	private Handler handler;

	private Activity activity;

	public UserInfo userInfo = new UserInfo(); // 用户信息

	public RoomInfo roomInfo = new RoomInfo(); // 房间信息

	public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();

	public String roomKey;

	private final Object lock = new Object();

	private int micCount = 0;

	private boolean anchorListReceived = false;


	/**
	 * 解析用户信息
	 */
	private UserInfo parseUserInfo(ConfigTextParser parser) {
		String sTemp = "";
		String sTemp2 = "";

		UserInfo theUserInfo = new UserInfo();
		try {
			String sUserID = parser.getValue("ID");
			theUserInfo.SetID(sUserID);

			sTemp = parser.getValue("PW");
			LogUtil.debug(TAG, "sUserPhoto: " + sTemp);
			theUserInfo.setM_sUserPhoto(sTemp);

			sTemp = parser.getValue("UN");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTemp = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTemp, "GB2312");
				theUserInfo.SetUserName(sTemp2);
			}

			sTemp = parser.getValue("UNUTF8");
			LogUtil.debug(TAG, "sBase64Temp: " + sTemp);
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTempUTF8 = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTempUTF8, StandardCharsets.UTF_8);
				theUserInfo.SetName(sTemp2);
			}

			sTemp = parser.getValue("RN");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTemp = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTemp, "GB2312");
				theUserInfo.SetRealName(sTemp2);
			}

			sTemp = parser.getValue("ML");
			if (TextUtils.isEmpty(sTemp)) {
				theUserInfo.setSependLevel(0);
			} else {
				// A non-numeric ML throws NumberFormatException, which the outer catch swallows,
				// so the remaining fields stay unset.
				theUserInfo.setSependLevel(Integer.parseInt(sTemp));
			}
			LogUtil.debug(TAG, "sependLevel: " + sTemp);

			sTemp = parser.getValue("RO");
			if (TextUtils.isEmpty(sTemp)) {
				// RO is treated as a flag: any non-empty value counts as 1.
				theUserInfo.setIsRO(0);
			} else {
				theUserInfo.setIsRO(1);
			}

			sTemp = parser.getValue("SX");
			theUserInfo.SetSex(sTemp);
			LogUtil.debug(TAG, "UserID,UserName,Sex==" + theUserInfo.GetID() + "; "
					+ theUserInfo.m_sName + "; " + theUserInfo.m_sSex);

			// 攫取软证等级
			try {
				String levlS = parser.getValue("LVS");
				LogUtil.debug(TAG, "User sLevlS==" + levlS);
				if (EmptyUtils.isNotEmpty(levlS)) {
					// Rank 9999 is matched only as a whole ';'-delimited token, so the LVS list
					// must carry ';' on both sides of it.
					if (levlS.indexOf(";" + "9999" + ";") != -1) { // 城主等级
						theUserInfo.m_nRankType = 5;
						theUserInfo.m_nRankLv = 9999; // 等级为9999
					}
				}
			} catch (Exception e) {
				LogUtil.debug(TAG, "构造用户信息 称谓获取失败");
			}

			// 攫取软证身份卡号
			try {
				String iSCL = parser.getValue("CL");
				LogUtil.info(TAG, "User " + "身份标识 " + iSCL);
				if (!TextUtils.isEmpty(iSCL)) {
					// Only the second ';' field is kept as the identity card; a value with one
					// field is ignored.
					String[] iswarray = iSCL.split(";");
					if (iswarray.length > 1 && !TextUtils.isEmpty(iswarray[1])) {
						LogUtil.info(TAG, "User " + "构造用户信息 身份卡=====>" + iswarray[1]);
						theUserInfo.setM_CL(iswarray[1]);
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "构造用户信息 CL获取失败");
			}

			String sTemps = parser.getValue("INFO");
			// INFO is a '#'-separated list read by fixed position, so it needs at least 15 fields;
			// a shorter list throws here and skips the rest of the fields and the effects below,
			// leaving a partly filled user.
			String[] infoFields = sTemps.split("#");

			theUserInfo.SetLeader(Integer.valueOf(infoFields[0]));
			theUserInfo.SetLevel(Integer.valueOf(infoFields[1]));

			UserInfo userInfo2 = AppStatus.userInfo; // 当前用户信息
			// Entering packets for the local user also update the level kept in AppStatus.
			if (theUserInfo.GetID().equals(userInfo2.GetID())) {
				userInfo2.SetLevel(theUserInfo.GetLevel());
			}

			theUserInfo.SetIsVip(Integer.valueOf(infoFields[2]));

			theUserInfo.SetStopTextTalk(infoFields[4].equals("1"));

			theUserInfo.setSpecialType(infoFields[5]);

			theUserInfo.SetSealIndex(infoFields[6]);
			theUserInfo.setSealTime(infoFields[7]);

			theUserInfo.setIsOnline(infoFields[9]);

			theUserInfo.SetUserSpecial(Integer.valueOf(infoFields[10]));

			theUserInfo.SetUserGuest(infoFields[14].equals("1"));
			// The host index is always the last field, whatever the field count.
			theUserInfo.setHostidx(Integer.valueOf(infoFields[infoFields.length - 1]));

			String sEffects = parser.getValue("LVSM");
			Log.i(TAG, "构造用户信息: "+sEffects+" "+ sUserID);
			if (!TextUtils.isEmpty(sEffects)) {
				// The last character of LVSM is always dropped, and a trailing ';' after that is
				// dropped too. For "12;34;;" this leaves "12;34", giving the ids 12 and 34.
				String effect = sEffects.substring(0, sEffects.length() - 1);
				LogUtil.info(TAG, "User " + "用户进入房间 effect ======>" + effect);
				if (effect.endsWith(";")) {
					effect = effect.substring(0, effect.length() - 1);
				}
				String[] effectlist = effect.split(";");
				for (String id : effectlist) {
					AvatarShowBean.ItemBean item = ConfigManager
							.getAvatarItem(activity, id);
					if (item != null) {
						LogUtil.error(TAG, "实体 userEffect=>" + item.getIndex() + " "
								+ item.getItemname()+"type"+item.getItemType());
						theUserInfo.userEffectList.add(item);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "解析用户属性出异常");
		}
		return theUserInfo;
	}

	/**
	 * 处理用户进入房间通知包
	 */
	private void handleUserEnter(Packet packet) {
		Protocol.PacketHeader pvp = new Protocol.PacketHeader();
		pvp.parse(packet.data);

		int nLength = pvp.length; // 包大小
		LogUtil.debug(TAG, "User " + "用户进入_addRoomUser nLength: " + nLength);

		Protocol.UserInfoPacket vp = new Protocol.UserInfoPacket();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		int nContlength; // 内容长度

		nContlength = vp.value;
		int contentOffset = Protocol.PacketHeader.SIZE + Protocol.UserInfoPacket.SIZE;
		// A negative or oversized length from the header drops the packet before any allocation or
		// copy.
		if (nContlength < 0 || nContlength > packet.data.length - contentOffset) {
			return;
		}
		// Length was checked against the bytes after the two headers, so the copy stays in bounds;
		// the extra trailing byte stays zero, giving the parser a terminator.
		byte[] vpData = new byte[nContlength + 1];
		System.arraycopy(packet.data, Protocol.PacketHeader.SIZE
				+ Protocol.UserInfoPacket.SIZE, vpData, 0, vp.value);

		LogUtil.debug(TAG, "User " + "用户进入_addRoomUser nContlength: "
				+ nContlength);

		ConfigTextParser parser = new ConfigTextParser();

		if (parser.load(vpData) == false) {
			return;
		}
		if (!parser.findSection("//UI")) {
			return;
		}

		try {
			if (parser.readBlock(false) != null) {
				UserInfo theUserInfo = parseUserInfo(parser);
				// Leader level 50 or above marks an admin, the same threshold used when a user
				// leaves.
				if (theUserInfo.GetLeader() >= 50) {
					roomInfo.AddAdmin(theUserInfo);// 将新进入的管理员加入列表
				}

				// The room user list is shared with other threads, so changes to it are made under
				// lock; a failed add stops before the UI is notified.
				synchronized (lock) {
					if (!roomInfo.AddRoomUser(theUserInfo)) {
						LogUtil.debug(TAG, "addRoomUser()用户列表添加用户出错");
						return;
					}
				}
				// The UI is told only about users whose host index matches this peer.
				if (AVConfig.peerid == theUserInfo.getHostidx()) {
					LogUtil.debug(TAG, "User " + "用户进入房间 userInfo name: "
							+ theUserInfo.m_sName);
					handler.obtainMessage(1130, 0, 0,
							theUserInfo).sendToTarget();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "解析新进入房间用户异常");
		}

	}

	/**
	 * 处理用户离开房间通知
	 */
	private void handleUserLeave(Packet packet) {
		LogUtil.debug(TAG, "User " + "用户离开房间 userLeaveRoom");
		UserInfo theUserInfo;
		Protocol.LeavePacket vp = new Protocol.LeavePacket();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		String sUserIDLeaveRoom = new String(vp.first).trim();

		// The lookup and the delete share one lock so no other thread sees the user half removed.
		// getUser may return null for an unknown ID, so later steps check for it.
		synchronized (lock) {
			theUserInfo = roomInfo.getUser(sUserIDLeaveRoom);
			roomInfo.DeleteUser(theUserInfo);
		}

		// Removal goes through the iterator so that deleting mic queue entries during the loop
		// does not throw ConcurrentModificationException. An event is posted for every entry
		// removed.
		if (theUserInfo != null && micUsers.size() > 0) {
			Iterator<MicUserInfo> iterator = micUsers.iterator();
			while (iterator.hasNext()) {
				MicUserInfo info = iterator.next();
				if (info.getUserId().equals(theUserInfo.GetID())) {
					iterator.remove();
					LogUtil.debug(TAG, "User " + "删除麦序 userInfo name: "
							+ theUserInfo.m_sName);
					MessageEvent messageEvent = new MessageEvent().setActionId(281);
					messageEvent.setArgs(info);
					EventBus.getDefault().d(messageEvent);
				}
			}
		}


		if (theUserInfo == null) {
			return;
		}
		LogUtil.debug(TAG, "User " + "用户离开房间 userInfo name: " + theUserInfo.m_sName);
		try {
			
			removeShowIfInvitee(theUserInfo.getIntID());
			// 在管理员MAP表或主播MAP表或主持人数组中删除用户
			if (roomInfo.m_mapUserList.containsKey(sUserIDLeaveRoom)) {
				UserInfo mapuser = roomInfo.m_mapUserList
						.get(sUserIDLeaveRoom);
				if (mapuser.GetLeader() >= 50)
					roomInfo.DeleteAdmin(sUserIDLeaveRoom);
			}
			if (roomInfo.m_mapAnchorList.containsKey(sUserIDLeaveRoom))
				roomInfo.DeleteAnchor(sUserIDLeaveRoom);
			
			if (roomInfo.m_mapJuryList.containsKey(sUserIDLeaveRoom))
				roomInfo.DeleteJury(sUserIDLeaveRoom);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "User " + "用户离开房间时，管理员MAP表或主播MAP表、主持人数组删除出异常!");
		}

		// The UI hears about the departure only when the local user is the one leaving.
		if (userInfo.GetID().equals(sUserIDLeaveRoom) && handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1131, 0, 0, theUserInfo));
		}

	}

	/**
	 * 发送离开房间请求
	 */
	private void sendLeaveRoom() {
		LogUtil.error(TAG, "User " + "主动离开房间");
		Calendar calendar = Calendar.getInstance();
		Protocol.PacketHeader head = new Protocol.PacketHeader();
		head.length = Protocol.PacketHeader.SIZE;
		head.command = 0x225;
		head.timestamp = (int) (calendar.getTimeInMillis() / 1000);
		// The sequence counter is not synchronized and rises by one per request sent from this
		// instance.
		head.sequence = sequence++;

		byte[] data = new byte[head.length];
		System.arraycopy(head.toBytes(), 0, data, 0, head.length);
		notifyListener(data);
	}

	/**
	 * 处理消息包的响应包
	 */
	private void handleTextTalk(Packet packet) {
		Protocol.ChatHeader vph = new Protocol.ChatHeader();
		vph.parse(packet.data, Protocol.PacketHeader.SIZE);

		// Chat bodies above 100000 bytes, or empty ones, are dropped; the second check keeps the
		// copy inside the packet.
		if (vph.length > 100000 || vph.length <= 0) {
			return;
		}
		if (vph.length > packet.data.length - Protocol.PacketHeader.SIZE
				- Protocol.ChatHeader.SIZE) {
			return;
		}

		byte[] szContent = new byte[vph.length + 1];
		System.arraycopy(packet.data, Protocol.PacketHeader.SIZE
				+ Protocol.ChatHeader.SIZE, szContent, 0, vph.length);
		String szBuf = new String(vph.reserved).trim();

		LogUtil.debug(TAG, "AVTextTalk.nType,szFree:" + vph.kind + "; " + szBuf);

		if (vph.kind == 20) { // 隐私游客不能发言
			LogUtil.warn(TAG, "游客发言受限，请升级");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 0, 0, "游客发言受限，请升级！"));
			}
			return;
		} else if (vph.kind == 10) { // 被管理员禁言了
			LogUtil.warn(TAG, "被管理员禁言");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 1, 0, "您已被管理员禁言！"));
			}
			return;
		} else if (vph.kind == 1 && szBuf.equals("1")) {
			LogUtil.warn(TAG, "当前房间不允许公聊");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 2, 0, "当前房间不允许公聊。"));
			}
			return;
		}
		ChatMessage theChatMessage = new ChatMessage();

		try {
			String content = new String(szContent, StandardCharsets.UTF_8);
			LogUtil.debug(TAG, "szContent:"
					+ new String(szContent, StandardCharsets.UTF_8));
			JSONObject jsonObject = new JSONObject(content);

			// 发送者
			String sTemp = jsonObject.getString("Fr");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(ImageUrlUtil.normalize(sTemp));
				theChatMessage.sFromUser = new String(decoderbyte,
						StandardCharsets.UTF_8);
			}

			// 接收者
			sTemp = jsonObject.getString("To");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(sTemp);
				theChatMessage.sToUser = new String(decoderbyte,
						StandardCharsets.UTF_8);
			}

			// 发送者主频
			sTemp = jsonObject.getString("CF");
			theChatMessage.colorFromUser = Integer.valueOf(sTemp);

			// 接收者主频
			theChatMessage.colorToUser = Integer.valueOf(jsonObject.getString("CT"));

			// parseInt throws if the local user ID is not numeric. The outer catch then skips the
			// remaining fields, and the message is still dispatched.
			if (theChatMessage.colorToUser == Integer.parseInt(userInfo.GetID())) {
				theChatMessage.sToUser = "您";
			}

			// 获取发送者等级
			UserInfo mUserinfo = roomInfo.getUser(sTemp);
			if (mUserinfo != null) {
				theChatMessage.fromUserLevel = mUserinfo.m_nLevel;
				// 根据等级加城主标识
				if (mUserinfo.m_nRankType == 5 && mUserinfo.m_nRankLv == 9999) {
					if (mUserinfo.GetSex() == 1) {
						theChatMessage.cityOwner = 1;
					} else {
						theChatMessage.cityOwner = 2;
					}
				}
			}

			// 内容
			sTemp = jsonObject.getString("Tx");
			LogUtil.debug(TAG, "收到的原内容：" + sTemp);
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(ImageUrlUtil.normalize(sTemp));
				theChatMessage.sChatContent = new String(decoderbyte,
						StandardCharsets.UTF_8);
				LogUtil.debug(TAG, "收到消息解密内容：" + theChatMessage.sChatContent);
			}

			// 头像
			try {
				sTemp = jsonObject.getString("Fa");
				theChatMessage.sFacePath = sTemp;
				String sRobot = "";
				if (jsonObject.has("Rr")) {
					sRobot = jsonObject.getString("Rr");
				}

				if (!TextUtils.isEmpty(sRobot) && sRobot.trim().equals("robot")) {
					// The robot notice is sent only once for each handler instance, because
					// micCount is never reset here.
					if (micCount == 0) {
						Header header = new Header();
						header.userId = theChatMessage.colorFromUser;
						header.userName = theChatMessage.sFromUser;
						micCount = 1;
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(
									1180, 0, 0,
									header));
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 是否为悄悄话
		String neicheng = new String(vph.name).trim();

		// Kind 1, or a packet addressed to or sent by the local user, goes on the private or
		// own-message path; kinds 4 and 5 are server rejections, not chat.
		if ((vph.kind == 1)
				|| neicheng.equals(userInfo.GetID())
				|| String.valueOf(theChatMessage.colorFromUser).equals(
						userInfo.GetID())) { // 判断是否为自己的包或悄悄话
			LogUtil.info(TAG,
					"私聊或悄悄话nType,UserID==" + vph.kind + "; " + neicheng);
			if (vph.kind == 1) {
				if (handler != null) {
					Log.e(TAG, "--显示悄悄话");
					handler.sendMessage(handler.obtainMessage(
							1125, vph.kind + 1, 0,
							theChatMessage));
				}
			} else {
				if (handler != null) {
					LogUtil.debug(TAG, "当做公聊------");
					handler.sendMessage(handler.obtainMessage(
							1126, vph.kind + 1, 1,
							theChatMessage));
				}
			}

		} else {
			if (vph.kind == 4) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1124, 10, 0, "发言太快了，休息一下吧！"));
				}

			} else if (vph.kind == 5) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1124, 11, 0, "对方已经屏蔽私聊。"));
				}
			} else {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1126, 1, 0, theChatMessage));
				}
			}
		}

	}

	/**
	 * 发送文本聊天信息
	 */
	public boolean sendChatMessage(ChatMessage theChatMessage,
			String sChatContent, boolean isPrivate) {
		LogUtil.info("原始文字内容---", sChatContent);
		byte[] encoderbyte = sChatContent.getBytes(StandardCharsets.UTF_8);
		String szBody = new String(CryptoUtil.encode(encoderbyte));
		LogUtil.info("加密后---", szBody);

		String sFrameHead[] = { "Fr", "Fa", "B", "I", "U", "FC", "Tx", "Tp",
				"To", "CF", "CT", "Ft", "Fs", "Rp" };
		String sFrameData[] = new String[14];

		String szFromUser = null;
		String szToUser = null;
		// If the sender or receiver name is null, the encode is skipped and that field stays null,
		// so put removes the key from the JSON.
		try {
			byte[] encoderbyte2 = theChatMessage.sFromUser
					.getBytes(StandardCharsets.UTF_8);
			szFromUser = new String(CryptoUtil.encode(encoderbyte2),
					StandardCharsets.UTF_8);

			byte[] encoderbyte3 = theChatMessage.sToUser
					.getBytes(StandardCharsets.UTF_8);
			szToUser = new String(CryptoUtil.encode(encoderbyte3),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// sTime must hold a numeric string or this throws before anything is sent. The value 10 is
		// the only one echoed back in Tp.
		int nType = Integer.parseInt(theChatMessage.sTime);
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put(sFrameHead[0], szFromUser);

			jsonObject.put(sFrameHead[1], theChatMessage.sFacePath);

			jsonObject.put(sFrameHead[2], (theChatMessage.bIsBold) ? "1" : "0");

			jsonObject.put(sFrameHead[3], (theChatMessage.bIsItalics) ? "1"
					: "0");

			jsonObject.put(sFrameHead[4], (theChatMessage.bIsUnderLine) ? "1"
					: "0");

			jsonObject.put(sFrameHead[5], String.valueOf(theChatMessage.color));

			jsonObject.put(sFrameHead[6], szBody);

			if (nType == 10) {
				jsonObject.put(sFrameHead[7], theChatMessage.sTime);
			} else {
				jsonObject.put(sFrameHead[7], "");
			}

			jsonObject.put(sFrameHead[8], szToUser);

			jsonObject.put(sFrameHead[9],
					String.valueOf(theChatMessage.colorFromUser));

			jsonObject.put(sFrameHead[10],
					String.valueOf(theChatMessage.colorToUser));

			jsonObject.put(sFrameHead[11], theChatMessage.sFontType);

			jsonObject.put(sFrameHead[12],
					String.valueOf(theChatMessage.nFontSize));

			jsonObject.put(sFrameHead[13],
					(theChatMessage.managerReply) ? "1" : "0");
			sFrameData[13] = (theChatMessage.managerReply) ? "1" : "0";
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		String msg = jsonObject.toString();

		// 封包
		Calendar calendar = Calendar.getInstance();

		byte[] text = msg.getBytes(StandardCharsets.UTF_8); // 内容
		int textlength = 0; // 内容长度
		int nSize = 0;

		textlength = text.length;

		nSize = Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE
				+ textlength;

		byte[] data = new byte[nSize];

		// 封PackHeader
		Protocol.PacketHeader head = new Protocol.PacketHeader();
		head.command = 0x1239;
		head.timestamp = (int) (calendar.getTimeInMillis() / 1000);
		head.length = nSize;

		// 封ChatHeader
		Protocol.ChatHeader vph = new Protocol.ChatHeader();
		if (isPrivate) {
			vph.kind = 1;
		} else {
			vph.kind = 0;
		}

		// The length is the UTF-8 byte count of the JSON, not its char count, which matters for
		// non-ASCII text.
		vph.length = text.length;

		String szTemp = String.valueOf(theChatMessage.colorToUser);
		// The receiver index goes into the name field only when its decimal form is shorter than
		// 20 chars; otherwise the default name is sent.
		if (szTemp.length() < 20) {
			vph.name = szTemp.getBytes();
		}

		System.arraycopy(head.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE); // PacketHeader
		System.arraycopy(vph.toBytes(), 0, data, Protocol.PacketHeader.SIZE,
				Protocol.ChatHeader.SIZE); // 聊天headr
		System.arraycopy(msg.getBytes(StandardCharsets.UTF_8), 0, data,
				Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE, textlength);// 聊天Content

		notifyListener(data);

		return true;
	}

	/**
	 * 发送好友申请端返回结果
	 */
	private void handleFollowState(Packet packet) {
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1243, vp.fromUserIdx,
					vp.reserve));
		}
	}

	/**
	 * 发起好友关注请求
	 */
	private void handleFollowResponse(Packet packet) {
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		LogUtil.debug(TAG, "得到发起关注返回包" + vp.toString());
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1244, 0, vp.reserve,
					vp.toUserIdx));
		}
	}

	/**
	 * 用币买幸运亲亲包含返回包
	 */
	private void handleCoinBlessingReply(Packet packet) {
		try {
			// Only a packet of exactly header plus ColorWord size is accepted. Result 1 passes the
			// reserve value, -1 maps to code 10, and any other result is ignored.
			if (packet.getCapacity() != Protocol.PacketHeader.SIZE
					+ Protocol.ColorWord.SIZE) {
				return;
			}
			// 解析包头数据
			Protocol.ColorWord color = new Protocol.ColorWord();
			color.parse(packet.data, Protocol.PacketHeader.SIZE);
			if (color.result == 1) {
				// handler is not null-checked here; a null handler throws, which the catch logs.
				handler.obtainMessage(1255, 1,
						color.reserve).sendToTarget();
			} else if (color.result == -1) {
				handler.obtainMessage(1255, 10, 0)
						.sendToTarget();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "用币买幸运亲亲包裹返回包");
		}
	}

	/**
	 * 广播包结果
	 */
	private void handleBroadcastResult(Packet packet) {
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1251, vp.fromUserIdx,
					vp.index, vp.reserve));
		}

	}
}
