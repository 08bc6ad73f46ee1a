package happy.room;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.entity.giftdata.OldGiftItemData;
import happy.room.RoomProtocol.Bounds;
import happy.room.RoomProtocol.Color2;
import happy.room.RoomProtocol.Descriptor;
import happy.room.RoomProtocol.DeviceConfig;
import happy.room.RoomProtocol.DeviceInfo;
import happy.room.RoomProtocol.Image;
import happy.room.RoomProtocol.Layout2;
import happy.room.RoomProtocol.ShortHeader;
import happy.room.RoomProtocol.TextRecord;
import happy.room.RoomProtocol.VideoFrame;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler2 extends PacketBuilder {
	private static final String TAG = RoomMessageHandler2.class.getSimpleName();

	/**
	 * Checks that a region of length bytes starting at offset lies inside data. Comparing against
	 * data.length - offset avoids the int overflow that offset + length could hit, and both values
	 * must be non-negative.
	 */
	private static boolean fitsPacket(PacketBuffer packetBuffer, int offset, int length) {
		return length >= 0 && offset >= 0 && length <= packetBuffer.data.length - offset;
	}
	public String roomKey;
	public UserInfo userInfo = new UserInfo();
	public RoomInfo roomInfo = new RoomInfo();
	private Handler handler;

	
	/**
	 * 接收到礼物列表信息
	 */
	private void onGiftListReceived(PacketBuffer packetBuffer) {
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		// Rejects empty or oversized payloads (over 100000 bytes) and any length that would run
		// past the end of the packet before copying.
		if (textRecord.code > 100000 || textRecord.code <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			return;
		}
		// The buffer is one byte longer than the payload, so a zero byte always follows the copied
		// text and is decoded as a trailing U+0000 character.
		byte[] buffer = new byte[textRecord.code + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);

		try {
			String json = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8));
			LogUtil.e(TAG, "截胡json====" + json);

			if (!TextUtils.isEmpty(json)) {
				GiftItemData mGiftItemData = new GiftItemData();
				JSONObject jsonObject = new JSONObject(json);
				JSONArray mJSONArray = jsonObject.getJSONArray("data");

				if (mJSONArray.length() > 0) {
					// Each element overwrites the same GiftItemData, so the message carries the
					// last nItemIdx and nSendNum found in the array. The message is still sent
					// when the array is empty.
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject obj = mJSONArray.getJSONObject(i);

						if (obj != null) {

							if (obj.has("nItemIdx")) {
								mGiftItemData.setGiftIdx(Integer.parseInt(obj.getString("nItemIdx")));
							}

							if (obj.has("nSendNum")) {
								mGiftItemData.setGiftNum(Integer.parseInt(obj.getString("nSendNum")));
							}
						}
					}
				}

				// Sent even if no element had either key, in which case the object keeps its
				// default values.
				handler.sendMessage(handler.obtainMessage(1330, 0, 0, mGiftItemData));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 礼物跑道信息推送
	 */
	private void onOldGiftRunway(PacketBuffer packetBuffer) {
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		if (textRecord.code > 100000 || textRecord.code <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			return;
		}
		byte[] buffer = new byte[textRecord.code + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);

		try {
			String json = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8));

			if (!TextUtils.isEmpty(json)) {
				// Gson maps the whole JSON onto OldGiftItemData. Any parse failure is caught below
				// and nothing is sent.
				OldGiftItemData mOldGiftItemData = new Gson().fromJson(json,OldGiftItemData.class);
				handler.sendMessage(handler.obtainMessage(1632, 0, 0, mOldGiftItemData));
			}
			LogUtil.d(TAG,"礼物跑道展示"+json+"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 道具抽奖结果
	 */
	private void onPropLotteryResult(PacketBuffer packetBuffer){
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		// Same bounds rule as the other text payloads, written as a positive condition. Packets
		// that fail it are dropped silently.
		if (textRecord.code <= 100000 && textRecord.code > 0
				&& fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			byte[] buffer = new byte[textRecord.code + 1];
			System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);
			DeviceInfo deviceInfo = new DeviceInfo();
			// Only JSONException is caught here. If it is thrown partway, the DeviceInfo keeps the
			// fields filled so far and is still sent below.
			try {
				String string = ImageUrlUtil.decodeUrl(new String(buffer,
						StandardCharsets.UTF_8));
				LogUtil.d("jin====","道具抽奖信息 json --" + string);

				JSONObject jsonObject = new JSONObject(string);
				deviceInfo.result =  Integer.parseInt(jsonObject.getString("nResult"));
				deviceInfo.cash = Integer.parseInt(jsonObject.getString("nCash"));
				deviceInfo.fromUserIdx = Integer.parseInt(jsonObject.getString("nFromUseridx"));//送道具userIdx
				deviceInfo.toUserIdx = Integer.parseInt(jsonObject.getString("nToUserIdx"));//收到道具userIdx
				deviceInfo.userName = CryptoUtil.decodeBase64(jsonObject.getString("username"));//用户名
				deviceInfo.level = Integer.parseInt(jsonObject.getString("nLevel"));
				deviceInfo.mobLevel = Integer.parseInt(jsonObject.getString("nMobLevel"));
				deviceInfo.itemIndex = Integer.parseInt(jsonObject.getString("nItemindex"));
				deviceInfo.plantIdx = Integer.parseInt(jsonObject.getString("nPlantidx"));
				deviceInfo.roomIdx = Integer.parseInt(jsonObject.getString("nRoomIdx"));//用户所在房间号
				deviceInfo.odds10 = Integer.parseInt(jsonObject.getString("nOdds10"));
				deviceInfo.odds50 = Integer.parseInt(jsonObject.getString("nOdds50"));
				deviceInfo.odds100 = Integer.parseInt(jsonObject.getString("nOdds100"));
				deviceInfo.odds500 = Integer.parseInt(jsonObject.getString("nOdds500"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1139, 0, 0, deviceInfo));
			}

		}
	}

	private void onAnchorAdded(PacketBuffer packetBuffer) {
		// The packet must be exactly header plus DeviceConfig. Any other size is ignored.
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);
		if (deviceType == 1) {
			roomInfo.AddAnchor(roomInfo.m_mapUserList.get(userID));
			// The serial holds the numeric user index as text. It is passed as arg2 together with
			// the mic ID from modules[0] as arg1.
			int userIdx = Integer.parseInt(userID);
			int micID = deviceConfig.modules[0];

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1137, micID, userIdx, userID));
			}

			// A user who has become an anchor is taken off the wait-mic list.
			UserInfo myUserInfo1 = roomInfo.getUser(userID);

			if (myUserInfo1 != null) {
				roomInfo.deleteWaitMicUser(myUserInfo1);
			}

		}
	}

	private void onWaitMicAdded(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = new String(deviceConfig.serial).trim();

		// The user is added to the wait list whatever the device type, but the UI is notified only
		// for type 1.
		UserInfo myUserInfo2 = roomInfo.getUser(userID);
		if (myUserInfo2 != null) {
			roomInfo.addWaitMicUser(myUserInfo2);
		}

		if (deviceType == 1) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1165, 0, 0, userID));
			}
		}
	}

	private void onWaitMicRemoved(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = new String(deviceConfig.serial).trim();

		UserInfo myUserInfo3 = roomInfo.getUser(userID);
		if (myUserInfo3 != null) {
			roomInfo.deleteWaitMicUser(myUserInfo3);
		}

		if (deviceType == 1) {

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1166, 0, 0, userID));
			}

		}
	}

	private void onLittleHornReceived(PacketBuffer packetBuffer) {

		Descriptor descriptor = new Descriptor();
		descriptor.parse(packetBuffer.data, ShortHeader.SIZE);

		if (descriptor.length > 100000 || descriptor.length <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + Descriptor.SIZE, descriptor.length)) {
			return;
		}
		byte[] buffer = new byte[descriptor.length + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + Descriptor.SIZE, buffer, 0, descriptor.length);

		JSONObject jsonObject = null;

		try {
			// trim() removes the trailing zero byte added by the oversized buffer.
			String string = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8).trim());
			LogUtil.d(TAG, "***小喇叭内容：：" + string);
			jsonObject = new JSONObject(string);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The name field is converted with the platform default charset and no trim, so it matches
		// GetID() only when the field has no padding.
		String ToUser = new String(descriptor.name);
		LogUtil.d(TAG, "***小喇叭类型：：" + (int) descriptor.kind);
		// Kind 1 is a chat broadcast. Kinds 3 and 4 are reported only when the target name matches
		// the local user, and kind 5 is reported to everyone.
		if (descriptor.kind == 1) {
			try {

				ChatMessage chatMessage = new ChatMessage();

				// If the JSON failed to parse, jsonObject is null here and the resulting exception
				// is caught below, so nothing is posted.
				String frUser = jsonObject.getString("Fr");

				if (TextUtils.isEmpty(frUser)) {
					chatMessage.sFromUser = "";
				} else {
					byte[] bFromUser = CryptoUtil.decodeBase64(frUser);
					chatMessage.sFromUser = new String(bFromUser, StandardCharsets.UTF_8);
				}


				chatMessage.colorFromUser = Integer.valueOf(jsonObject.getString("CF"));
				// PW takes precedence over Fa as the face path when present.
				if (!jsonObject.has("PW")){
					chatMessage.sFacePath = jsonObject.getString("Fa");}else {
					chatMessage.sFacePath = jsonObject.getString("PW");
				}
				if (jsonObject.has("Rd")){
					chatMessage.sTime = jsonObject.getString("Rd");}

				if (jsonObject.has("Pk")){
					chatMessage.Pk = jsonObject.getString("Pk");}
				String content = jsonObject.getString("Tx");
				byte[] bytes = CryptoUtil.decodeBase64(content);
				chatMessage.sChatContent = new String(bytes, StandardCharsets.UTF_8);

				chatMessage.currentHostID = Integer.valueOf(jsonObject.getString("LJ"));
				byte[] bytes1 = CryptoUtil.decodeBase64(jsonObject.getString("NH"));
				chatMessage.livehome = new String(bytes1, StandardCharsets.UTF_8);
				chatMessage.bulletType = 0;
				LogUtil.i(TAG, "***小喇叭内容：：" + chatMessage.sChatContent);
				// The message is posted only when Mo is "1" and LH is present. LH is stored as the
				// mobile horn flag.
				if (jsonObject.getString("Mo") != null && jsonObject.getString("Mo").equals("1")) {
					if (jsonObject.getString("LH") != null) {
						chatMessage.nIsMobileLittleHorn = Integer.valueOf(jsonObject.getString("LH"));
						handler.obtainMessage(1167, 0, 0, chatMessage)
								.sendToTarget();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (descriptor.kind == 2) {// 无需处理

		} else if (descriptor.kind == 3) {// 你的币不足,小喇叭发送失败,请充值!

			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的币不足,小喇叭发送失败,请充值!")
						.sendToTarget();
			}
		} else if (descriptor.kind == 4) {// 您的小喇叭被禁言,请联系客服!
			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的小喇叭被禁言,请联系客服!")
						.sendToTarget();
			}

		} else if (descriptor.kind == 5) {// 小喇叭被暂时关闭
			handler.obtainMessage(1167, 0, descriptor.kind, "小喇叭被暂时关闭").sendToTarget();
		}
	}

	private void onSystemBroadcast(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + VideoFrame.SIZE) {
			return;
		}

		VideoFrame vfLittleHorn = new VideoFrame();
		vfLittleHorn.parse(packetBuffer.data, ShortHeader.SIZE);

		// Only height 13 changes state. It copies flags into the room voice state and then
		// notifies the UI. Height 8 is only logged, and the other listed values do nothing.
		if (vfLittleHorn.height == 1) {
			;
		} else if (vfLittleHorn.height == 2) {
			;
		} else if (vfLittleHorn.height == 4) {
			;
		} else if (vfLittleHorn.height == 6) {
			;
		} else if (vfLittleHorn.height == 7) {
			;
		} else if (vfLittleHorn.height == 8) {// 系统小喇叭
			LogUtil.d(TAG, "***小喇叭发来的系统广播~~~");
		} else if (vfLittleHorn.height == 13) {
			roomInfo.m_RoomVoice.setState(vfLittleHorn.flags);
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1231));
			}

		}
	}

	private void onMultiRoomSysmsg(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "***进入_doMultiRoomSysmsgAll");
		LogUtil.d(TAG, "***buffer.GetBufferLen():" + packetBuffer.getCapacity());
		// The packet must be exactly header plus Descriptor before any payload is read.
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Descriptor.SIZE) {
			return;
		}

		// 解析小喇叭信息
		Descriptor descriptor = new Descriptor();
		descriptor.parse(packetBuffer.data, ShortHeader.SIZE);

		String ToUser = new String(descriptor.name);
		if (descriptor.kind == 1) {

			if (!fitsPacket(packetBuffer, ShortHeader.SIZE + Descriptor.SIZE, descriptor.length)) {
				return;
			}
			byte[] buffer = new byte[descriptor.length + 1];
			System.arraycopy(packetBuffer.data, ShortHeader.SIZE + Descriptor.SIZE, buffer, 0, descriptor.length);

			try {

				ConfigTextParser parser = new ConfigTextParser();
				// Unlike the JSON handlers, this payload is parsed as sectioned config text in
				// GB2312. A failed load drops the packet.
				if (!parser.load(buffer, "GB2312"))
					return;

				parser.selectSection("//Log");
				ChatMessage chatMessage = new ChatMessage();

				if (parser.getSection(false) != null) {
					String frUser = parser.getValue("Fr");
					if (TextUtils.isEmpty(frUser)) {
						chatMessage.sFromUser = "";
					} else {
						byte[] bFromUser = CryptoUtil.decodeBase64(frUser);
						chatMessage.sFromUser = new String(bFromUser, "GB2312");
					}

					// Tx is passed through as read, with no Base64 decoding. arg1 = 1 on message
					// 1167 distinguishes this broadcast from the small-horn one.
					chatMessage.colorFromUser = Integer.valueOf(parser.getValue("CF"));
					parser.getValue("Tx");

					chatMessage.sChatContent = parser.getValue("Tx");
					chatMessage.bulletType = 0;
					handler.sendMessage(handler.obtainMessage(1167, 1, 0, chatMessage));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (descriptor.kind == 2) {// 无需处理
		} else if (descriptor.kind == 3) {// 你的币不足，大喇叭发送失败，请充值！

			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的币不足,大喇叭发送失败,请充值!")
						.sendToTarget();
			}
		} else if (descriptor.kind == 4) {// 您的大喇叭被禁言，请联系客服！

			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的大喇叭被禁言,请联系客服!")
						.sendToTarget();
			}

		} else if (descriptor.kind == 5) {// 大喇叭被暂时关闭
			handler.obtainMessage(1167, 0, descriptor.kind, "大喇叭被暂时关闭").sendToTarget();
		}

	}

	/*
	 * 踢人
	 */
	private void onKickUserRes(PacketBuffer packetBuffer) {
		LogUtil.d(TAG, "***进入_kickUserRes");
		LogUtil.d(TAG, "***buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Layout2.SIZE) {
			return;
		}
		// 解析踢人信息
		Layout2 layout2 = new Layout2();
		layout2.parse(packetBuffer.data, ShortHeader.SIZE);

		try {
			String sUserID = new String(layout2.region1).trim();

			// Mode 1 is a permission-level failure reported to the local user. For any other mode,
			// a kick notice is sent only when the kicked ID is the local user.
			if (layout2.mode == 1) {// 权限等级不够
				handler.obtainMessage(2023, "权限等级不够").sendToTarget();
			} else {
				if (sUserID.equals(userInfo.GetID())) {
					String sReason = new String(layout2.region5, StandardCharsets.UTF_8).trim();
					// count is passed as arg1 and logged as the kick duration. The reason text is
					// decoded as UTF-8.
					int reclevel = layout2.count;
					LogUtil.d(TAG, "sReason==" + sReason);
					LogUtil.d(TAG, "sUserID==" + sUserID);
					LogUtil.d(TAG, "踢出时长==" + reclevel);
					handler.sendMessage(handler.obtainMessage(1177, reclevel, 0, sReason));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, e.toString());
		}

	}

	private void onTempNotice(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Image.SIZE) {
			return;
		}
		Image image = new Image();
		image.parse(packetBuffer.data, ShortHeader.SIZE);
		// The image size field carries the sender ID, and pixels carries config text with a
		// //TempLog section.
		int FromUserID = image.size;
		LogUtil.d(TAG, "FromeUserID:" + FromUserID);
		String szContent = null;
		LogUtil.d(TAG, "szContent:" + image.pixels);
		ConfigTextParser parser = new ConfigTextParser();
		if (!parser.load(image.pixels)) {
			return;
		}

		if (!parser.selectSection("//TempLog")) {
			return;
		}
		try {
			if (parser.getSection(false) != null) {
				// An empty Tx ends handling without a message. If Base64 or GB2312 decoding fails,
				// szContent keeps the raw encoded text.
				szContent = parser.getValue("Tx");
				if (TextUtils.isEmpty(szContent)) {
					return;
				}

				try {
					byte[] sChatContent = CryptoUtil.decodeBase64(szContent);
					szContent = new String(sChatContent, "GB2312");
					LogUtil.d(TAG, "临时公告内容:" + szContent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "解析临时公告XML异常");
		}

		// If the section lookup returned null, the reply is still sent, with null text.
		Reply reply = new Reply();
		reply.code = FromUserID;
		reply.text = szContent;

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1150, 0, 0, reply));
		}

	}

	private void onAdminAssigned(PacketBuffer packetBuffer) {
		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = new String(deviceConfig.serial).trim();
		// Only device type 0 assigns an admin. Level 50 is applied to the local user when the IDs
		// match and to the room's copy of the user, and only the room copy is added to the admin
		// list.
		if (deviceType == 0) {

			LogUtil.d(TAG, "新管理员ID:" + userID);
			if (userInfo.GetID().equals(userID)) {
				userInfo.SetLeader(50);
			}
			UserInfo info = roomInfo.m_mapUserList.get(userID);
			if (info != null) {

				info.SetLeader(50);
				roomInfo.AddAdmin(info);
			}
		}
	}

	private void onTempAdminAssigned(PacketBuffer packetBuffer) {
		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = new String(deviceConfig.serial).trim();
		// A temporary admin gets level 40 and is not added to the admin list.
		if (deviceType == 0) {

			LogUtil.d(TAG, "新临时管理员ID:" + userID);
			if (userInfo.GetID().equals(userID)) {
				userInfo.SetLeader(40);
			}
			UserInfo info = roomInfo.m_mapUserList.get(userID);
			if (info != null) {

				info.SetLeader(40);
			}
		}
	}

	private void onAdminRemoved(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Color2.SIZE) {
			return;
		}
		Color2 block = new Color2();
		block.parse(packetBuffer.data, ShortHeader.SIZE);
		// green holds the user index. Its decimal text is the key into the user map and the value
		// compared with GetID().
		String s = block.green + "";
		int userID = block.green;

		UserInfo info = roomInfo.m_mapUserList.get(s);
		LogUtil.d(TAG, "被取消管理的用户的ID:" + userID);

		// Level 0 clears admin rights for the local user. Removal from the admin list happens only
		// when the user is in the room map.
		if (userInfo.GetID().equals(String.valueOf(userID))) {
			userInfo.SetLeader(0);
		}
		if (info != null) {
			info.SetLeader(0);
			roomInfo.DeleteAdmin(String.valueOf(userID));
		}

	}

	private void onMicSwitch(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getRemaining() != ShortHeader.SIZE + Bounds.SIZE) {
			return;
		}
		Bounds bounds = new Bounds();
		bounds.parse(packetBuffer.data, ShortHeader.SIZE);

		if (handler != null) {
			// arg1 carries the mic ID (min) and arg2 its on/off state (max), as the log below
			// shows.
			handler.sendMessage(handler.obtainMessage(1162, bounds.min, bounds.max, 0));
		}
		LogUtil.d(TAG, "主播麦克风开关ID:" + bounds.min + ",\t状态：" + bounds.max);

	}


}
