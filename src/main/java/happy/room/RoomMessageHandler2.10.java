package happy.room;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import happy.entity.AVConfig;
import happy.entity.ActivityRoomInfo;
import happy.entity.ActivityRoomInviteInfo;
import happy.entity.ActivityRoomUpdateInfo;
import happy.entity.DataCenter;
import happy.entity.GuardBeanSocket;
import happy.entity.MessageEvent;
import happy.entity.RoomInfo;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.event.PushResponse;
import happy.event.RoomActionEvent;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.util.AppUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler2 extends PacketBuilder {
	private static final String TAG = RoomMessageHandler2.class.getSimpleName ();

	/**
	 * 本地序列号
	 */
	private int sequence = 0;
	private Handler handler;
	private RoomListener listener;

	private int retryCount;
	public int currentAnchorId;
	public UserInfo userInfo = new UserInfo ();
	public RoomInfo roomInfo = new RoomInfo ();
	public String roomKey;

	/**
	 * 处理守护购买结果
	 */
	private void onGuardBuy(PacketBuffer packetBuffer) {
		Packets.Schedule info = new Packets.Schedule();
		info.parse(packetBuffer.data, Packets.ShortHeader.SIZE);
		Log.e("守护购买成功", info.day + "nRet "  + info.startTime + " nCompere "  );
		// Only results for the room whose id equals peerid are handled; results for other rooms
		// are dropped without any message.
		if (info.startTime == AVConfig.peerid){
			// day carries the result code here: 1 means success, negative values select the
			// failure text below, and any other value falls back to the generic failure.
			if( info.day == 1) {
				GuardBeanSocket guardBean = new GuardBeanSocket();
				guardBean.nIdx = info.endTime;
				guardBean.nGuardType = info.volume;
				if (!updateExistingGuard(info)) roomInfo.guardList.add(guardBean);
				// Only the buyer's own client posts action 277; other viewers just get the list
				// update and message 1635.
				if (info.endTime == DataCenter.getInstance ().getCurLoginUser ().getUserid ()) {
					EventBus.getDefault ().post (new MessageEvent ().setActionId (277));
				}
				handler.obtainMessage (1635, info).sendToTarget ();
			}else {
				String msg;
				switch (info.day) {
					case -18:
						msg = "该等级守护未满员，可直接购买";
						break;
					case -17:
						msg = "该守护价格已更新，请重试";
						break;
					case -16:
						msg = "您的PK对象不存在,请刷新重试";
						break;
					case -15:
						// For -15, a non-zero reserved2 means the buy was a PK against an existing
						// guard, so the wording differs from a plain upgrade.
						msg = info.reserved2 != 0 ? "只能pk高于您等级的守护哟！" : "只能购买更高等级守护";
						break;
					case -14:
						msg = "扣币失败，请重试";
						break;
					case -13:
						msg = "当前等级守护已满，可在守护页面PK掉他人哦";
						break;
					case -12:
						msg = "您的币不足，请先充值后再购买";
						break;
					case -11:
						msg = "该守护等级不存在";
						break;
					case -1:
						msg = "数据库异常";
						break;
					default:
						msg = "购买守护失败";
						break;
				}
				handler.obtainMessage (2023, msg).sendToTarget ();
			}
		}
	}

	/**
	 * Returns true when an existing entry was rewritten; only the first match is changed. An empty
	 * or null list returns false so the caller appends.
	 */
	private boolean updateExistingGuard(Packets.Schedule info) {
		boolean findGuard = false;
		if (!EmptyUtils.isEmpty(roomInfo.guardList)) {
			for (int i = 0; i< roomInfo.guardList.size(); i++) {
				GuardBeanSocket guard = roomInfo.guardList.get(i);
				// A guard matches either the slot named by reserved2 or the buyer's own index in
				// endTime, so a replacement buy and a renewal both overwrite in place instead of
				// adding a duplicate entry.
				if (info.reserved2 == roomInfo.guardList.get(i).nIdx || info.endTime == roomInfo.guardList.get(i).nIdx) {
					guard.nIdx = info.endTime;
					guard.nGuardType = info.volume;
					findGuard = true;
					break;
				}
			}
		}
		return findGuard;
	}

	private void onPkWinStreak(PacketBuffer packetBuffer) {
		Log.e(TAG, " pk连胜 收到pk连胜的包");
		Packets.DeviceStatus deviceStatus = new Packets.DeviceStatus();
		deviceStatus.parse(packetBuffer.data, Packets.ShortHeader.SIZE);
		// Streak timestamp is forwarded only when the packet is addressed to this user and the
		// value is positive; zero or negative is ignored.
		if (deviceStatus.channel == userInfo.getIntID ()) {
			if (deviceStatus.timestamp > 0) {
				Message message = handler.obtainMessage (1630, deviceStatus.timestamp);
				message.arg1 = deviceStatus.signal;
				message.sendToTarget ();
			}
		}

		Log.e(TAG, " pk连胜 用户userId："+ deviceStatus.channel+ "  "+ AVConfig.peerid);
		// The streak count is stored in retryCount and sent as arg1 of 1638, with errors as arg2,
		// only for this room's peer.
		if (AVConfig.peerid == deviceStatus.channel) {
			retryCount = deviceStatus.alarm;
			Log.e(TAG, " pk连胜 收到pk连胜数量："+ retryCount);
			handler.obtainMessage(1638, retryCount, deviceStatus.errors)
			       .sendToTarget();
		}
	}

	private void handlePkStreakJson(Integer nCmm, JSONObject json) {
		if (nCmm == AVConfig.peerid) {
			String retry = json.optString("LS");
			// A missing or empty "LS" counts as zero; a non-numeric value throws
			// NumberFormatException out of this method.
			retryCount   = TextUtils.isEmpty(retry) ? 0 : Integer.parseInt(retry);

			Message message3 = handler.obtainMessage(1638);
			message3.arg1 = retryCount;
			message3.sendToTarget();

			int nRet = json.optInt("GIF");
			int nTime = json.optInt("nTime");
			// 1640 is sent only when both the gift value and its time are positive, matching the
			// packet path in onPkGiftAdd.
			if (nRet > 0 && nTime > 0) {
				handler.obtainMessage(1640, nRet, nTime).sendToTarget();
			}
		}
	}

	private void onPkStickerClear(PacketBuffer packetBuffer) {
		Packets.LoginInfo loginInfo = new Packets.LoginInfo();
		loginInfo.parse(packetBuffer.data, Packets.ShortHeader.SIZE);
		Log.e(TAG, " pk贴纸清除socket" + loginInfo.userId+ "  "+ loginInfo.groupId + "  "+ AVConfig.peerid);
		Message message = handler.obtainMessage(1639);
		message.arg1 = loginInfo.userId;
		// userId acts as an operation flag: 0 carries a Base64 sticker payload for the room, 1
		// clears for a specific user; other values send nothing.
		if (loginInfo.userId == 0) {
			if (loginInfo.groupId == AVConfig.peerid) {
				// The token is passed through ImageUrlUtil.convert before Base64 decoding with
				// NO_WRAP, and the bytes become a String with the platform default charset.
				message.obj = new String(Base64.decode(ImageUrlUtil.convert(loginInfo.token), Base64.NO_WRAP));
				message.sendToTarget();
			}
		} else if (loginInfo.userId == 1) {
			if (loginInfo.groupId == userInfo.getIntID ()) {
				message.sendToTarget();
			}
		}
	}

	private void onPkGiftAdd(PacketBuffer packetBuffer) {
		Log.e(TAG, " pk礼物添加");
		Packets.Rect2 rect2 = new Packets.Rect2();
		rect2.parse(packetBuffer.data, Packets.ShortHeader.SIZE);
		if (rect2.left == AVConfig.peerid) {
			handler.obtainMessage(1640, rect2.right, rect2.bottom).sendToTarget();
		}
	}

	public void sendPing() {
		Packets.ShortHeader header = new Packets.ShortHeader();
		Packets.TextRecord value = new Packets.TextRecord();
		// The ping is a bare header followed by an empty TextRecord, so the buffer is exactly both
		// fixed sizes with no text payload.
		byte[] bytes = new byte[Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE];
		header.length = Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE;
		// Header time is whole seconds since the epoch, truncated from milliseconds by integer
		// division before the cast.
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.command = 34669312;
		// Post-increment: the ping carries the current sequence and advances it, so successive
		// outgoing packets get 0, 1, 2, ... from this handler; the int wraps to negative after
		// 2^31 sends.
		header.serial = sequence++;
		System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
		System.arraycopy(value.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.TextRecord.SIZE);
		notifyListener(bytes);
	}

	private void handleActivityRoomInfo(JSONObject jsonObj, RoomUserSimpleInfo simpleInfo) {
		// Without "HostId" no activity room info is stored, but the 302 response is still posted.
		if (jsonObj.has("HostId")) {
			AVConfig.setActivityRoomInfo(simpleInfo);

			ActivityRoomInfo bean = new ActivityRoomInfo();
			bean.setHostIdx(jsonObj.optInt("HostId"));
			bean.setSChannelNum(jsonObj.optString("channelnumber"));
			// If this user is the host, the packet's Pk fields describe the invitee; otherwise
			// they describe the host and this user fills the invitee slot.
			if (bean.getHostIdx() == simpleInfo.uid) {
				bean.setHostname(simpleInfo.nickname);
				bean.setHosthead(simpleInfo.headurl);
				bean.setInvateShowID(jsonObj.optInt("nPkidx"));
				bean.setInvatehead(jsonObj.optString("PkHead"));
				bean.setInvatename(AppUtils.decodeName(jsonObj.optString("Pknameutf8")));
				bean.setInvatenlevel(jsonObj.optInt("nPkLevel"));
			} else {
				bean.setHosthead(jsonObj.optString("PkHead"));
				bean.setHostname(AppUtils.decodeName(jsonObj.optString("Pknameutf8")));
				bean.setInvatename(simpleInfo.nickname);
				bean.setInvatehead(simpleInfo.headurl);
				bean.setInvateShowID(simpleInfo.uid);
				bean.setInvatenlevel(simpleInfo.baseLevel);
			}
			bean.setSPushUrl(simpleInfo.pushRtmpUrl);
			bean.setSFlvUrl(simpleInfo.pushFlvUrl);
			bean.setSRtmpUrl(simpleInfo.pushRtmpUrl);

			RoomBlockHelper.instance.setRoomInfo(bean);
		}
		EventBus.getDefault().post(new PushResponse(302));
	}

	private void removeShowIfInvitee(int userId){
		// Only the hosting anchor of an activity room (roomType 1) removes a show, and only when
		// the user is the current invitee.
		if (AVConfig.roomType == 1 && AVConfig.isHostAnchor){
			ActivityRoomInfo info = RoomBlockHelper.instance.getRoomInfo();
			if (info != null && info.getInvateShowID() == userId){
				sendRemoveShow (userId);
			}
		}
	}

	public void sendHostUpMic(String url) {
		Packets.ShortHeader shortHeader = createHeader(131104);
		JSONObject request = new JSONObject();
		try {
			request.put("eventChannelId", AVConfig.activityChannel);
			request.put("eventPushUrl", url);
			request.put("eventHostId", String.valueOf(AVConfig.peerid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();

		LogUtil.e(TAG, "发送主持上麦包" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	public void sendInviteShow(int user_id) {
		Packets.ShortHeader shortHeader = createHeader(131105);
		JSONObject request = new JSONObject();
		try {
			request.put("invateShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送邀请表演者" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//同意或者拒绝邀请
	public void sendAgreeJoinShow(int user_id, int isAgree) {
		Packets.ShortHeader shortHeader = createHeader(131107);
		JSONObject request = new JSONObject();
		try {
			request.put("agreeJoinShowMic", String.valueOf(isAgree));
			request.put("invateFromID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送表演麦 同意或者拒绝" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	public void sendRemoveShow(int user_id) {
		Packets.ShortHeader shortHeader = createHeader(131106);
		JSONObject request = new JSONObject();
		try {
			request.put("removeShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送移除表演麦 " + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//表演者回复主持人上麦结果
	private void onHostReplyOperation(PacketBuffer packetBuffer) {
		Packets.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "表演者回复操作" + record.text);
		LogUtil.debug(TAG, "表演者回复操作" + record.values[0]);
		// Gson returns null for empty text, so getNret would throw here; the same applies in the
		// invite and replace handlers.
		ActivityRoomInfo bean = new Gson().fromJson(record.text, ActivityRoomInfo.class);
		if (bean.getNret() == 1) {
			// Success results for other users are ignored so only the host and the invitee update
			// their room state.
			if ((AVConfig.peerid != bean.getHostIdx()) && (AVConfig.peerid != bean.getInvateShowID())) return;

			RoomBlockHelper.instance.setRoomInfo (bean);
			AVConfig.showType = bean.eventVideoType;
			AVConfig.isHostAnchor = (bean.getHostIdx() == DataCenter.getInstance().getCurLoginUser().getUserid());
			// 302 is posted only on the first switch into activity room mode; the 4098 event is
			// posted on every accepted reply.
			if (AVConfig.roomType != 1){
				AVConfig.roomType = 1;
				EventBus.getDefault().post(new PushResponse(302));
			}
			EventBus.getDefault().post(new RoomActionEvent(4098, bean));

		} else {
			handler.obtainMessage(2023, bean.error).sendToTarget();
		}
	}

	//移除回复结果
	private void onRemoveShowResult(PacketBuffer packetBuffer) {
		Packets.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "移除表演者" + record.text);
		try {
			JSONObject response = new JSONObject(record.text);

			int beRemovedId = response.optInt("invateShowID");
			int hostId = response.optInt("hostIdx");
			int nRet = response.optInt("nret");

			// Both 1 and 2 count as a completed removal.
			if ((nRet == 1) || (nRet == 2)) {
				if ((AVConfig.peerid != beRemovedId) && (AVConfig.peerid != hostId)) return;
				// The removed performer resets activity room state before the 4099 event; the host
				// keeps its state and only gets the event.
				if (beRemovedId == AVConfig.peerid) {
					AVConfig.resetActivityRoomInfo();
					EventBus.getDefault().post(new PushResponse(302));
				}
				//主持人和被移除者收到
				EventBus.getDefault().post(new RoomActionEvent(4099, beRemovedId));

			} else {
				handler.obtainMessage(2023, response.optString("error")).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//被邀请返回
	private void onInviteShowResult(PacketBuffer packetBuffer, boolean isAgree) {
		Packets.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "邀请表演者" + record.text + " " + isAgree);

		ActivityRoomInviteInfo bean = new Gson().fromJson(record.text, ActivityRoomInviteInfo.class);
		int nRet = bean.getNret();
		if (nRet == 1) {
			// A successful invite is shown only to the user it names.
			if (bean.getInvateShowID() != DataCenter.getInstance ().getCurLoginUser().getUserid()) return;

			EventBus.getDefault().post(new RoomActionEvent(4097, bean, isAgree));

		} else if (nRet == -1) {
			handler.obtainMessage(2023, "主播拒绝了您的邀请").sendToTarget();
		} else {
			handler.obtainMessage(2023, bean.error).sendToTarget();
		}
	}

	public void sendChangeVideoType(int camera) {
		Packets.ShortHeader shortHeader = createHeader(131108);
		JSONObject request = new JSONObject();
		try {
			request.put("eventVideoType", String.valueOf(camera));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送视频模式改变" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	public void onVideoTypeChanged(PacketBuffer packetBuffer) {
		Packets.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "视频模式改变" + record.text);
		try {
			JSONObject response = new JSONObject(record.text);

			int userId = response.optInt("ShowID");
			int hostId = response.optInt("hostidx");
			int nRet = response.optInt("nret");

			// Unlike other result handlers, the peer check runs before nRet, so errors for other
			// users are not shown either.
			if ((AVConfig.peerid != userId) && (AVConfig.peerid != hostId)) return;
			if (nRet == 1) {
				AVConfig.showType = response.optInt("eventVideoType");

				EventBus.getDefault().post(new RoomActionEvent(4100));
			} else {
				handler.obtainMessage(2023, response.optString("error")).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendReplaceShow(int user_id) {
		Packets.ShortHeader shortHeader = createHeader(131109);
		JSONObject request = new JSONObject();
		try {
			request.put("replaceShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "更换表演麦" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//更换表演麦同意或者拒绝
	public void sendAgreeReplace(int user_id, int ischange) {
		Packets.ShortHeader shortHeader = createHeader(131110);
		JSONObject request = new JSONObject();
		try {
			request.put("agreeReplaceShowID", String.valueOf(ischange));
			request.put("replaceFromID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送表演麦更换 同意或者拒绝" + request_json);
		Packets.TextRecord tt = new Packets.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//回复结果
	private void onReplaceShowResult(PacketBuffer packetBuffer) {
		Packets.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "更换 表演者回复操作" + record.text);
		ActivityRoomUpdateInfo updateInfo = new Gson().fromJson(record.text, ActivityRoomUpdateInfo.class);
		if (updateInfo.getNret() == 1) {
			if (updateInfo.getHostIdx() != AVConfig.peerid && updateInfo.getInvateShowID() != AVConfig.peerid && updateInfo.getUpdateShowID() != AVConfig.peerid)
				return;
			// The invitee being replaced goes back to audience mode; the host and the incoming
			// performer rebuild the room info instead.
			if (updateInfo.getInvateShowID() == AVConfig.peerid) {//另一麦下麦，成为观众时
				AVConfig.resetActivityRoomInfo();
				EventBus.getDefault().post(new PushResponse(302));
			} else {
				// This assumes RoomBlockHelper already holds room info; a null value here would
				// throw when the fields are copied.
				ActivityRoomInfo infoBean = RoomBlockHelper.instance.getRoomInfo();
				infoBean.setHostIdx(updateInfo.getHostIdx());
				infoBean.setHosthead(updateInfo.getHosthead());
				infoBean.setHostlevel(updateInfo.getHostlevel());
				infoBean.setHostname(updateInfo.getHostname());
				infoBean.setSChannelNum(updateInfo.getSChannelNum());

				infoBean.setInvateShowID(updateInfo.getUpdateShowID());
				infoBean.setInvatenlevel(updateInfo.getUpdatelevel());
				infoBean.setInvatename(updateInfo.getUpdatename());
				infoBean.setInvatehead(updateInfo.getUpdatehead());

				infoBean.setSFlvUrl(updateInfo.getSFlvUrl());
				infoBean.setSRtmpUrl(updateInfo.getSRtmpUrl());
				infoBean.setSPushUrl(updateInfo.getSPushUrl());

				applyActivityRoomInfo(infoBean);
			}
		} else {
			handler.obtainMessage(2023, updateInfo.error).sendToTarget();
		}
	}

    private void applyActivityRoomInfo(ActivityRoomInfo infoBean){
        RoomBlockHelper.instance.setRoomInfo(infoBean);
        // The mode fields and 302 change only when entering activity room mode, so showType and
        // isHostAnchor keep their earlier values on later updates.
        if (AVConfig.roomType != 1){
			AVConfig.roomType = 1;
			AVConfig.showType = infoBean.eventVideoType;
			AVConfig.isHostAnchor = (infoBean.getHostIdx() == DataCenter.getInstance().getCurLoginUser().getUserid());
			EventBus.getDefault().post(new PushResponse(302));
		}
        EventBus.getDefault().post(new RoomActionEvent(4098, infoBean));
    }

	//获取贵族礼物被拒绝提示语
	private String getGiftDeniedMessage(int code) {
		String s = null;
		switch(code){
			case -15:
				s ="只有公爵以上的才可以赠送哦";
				break;
			case -14:
				s ="只有候爵以上的才可以赠送哦";
				break;
			case -13:
				s ="只有伯爵以上的才可以赠送哦";
				break;
			case -12:
				s ="只有子爵以上的才可以赠送哦";
				break;
			case -11:
				s ="只有男爵以上的才可以赠送哦";
				break;
			default:
				break;
		}
		return s;
	}
}
