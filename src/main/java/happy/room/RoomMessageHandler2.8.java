package happy.room;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import com.huanle.live.R;
import happy.entity.AVConfig;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.SpareBean;
import happy.entity.UserInfo;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

// Handles incoming room packets (stream stats, text replies, gifts, mic and jury updates) and builds
// outgoing room requests.
public class RoomMessageHandler2 extends PacketBuilder {
	private static final String TAG = RoomMessageHandler2.class.getSimpleName();
	public int currentAnchorId;
	public String roomKey;
	private Handler handler;
	public UserInfo userInfo = new UserInfo();
	public RoomInfo roomInfo = new RoomInfo();
	public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
	private Activity activity;

	/**
	 * Reads a stats packet laid out as header, then Dimensions, then a GBK text body of
	 * info.height bytes; info.width picks which stream's settings the body fills in.
	 */
	private void parseStreamStats(Packet buffer) {
		LogUtil.i(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.parse(buffer.data);
		Protocol.Dimensions info = new Protocol.Dimensions();
		info.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int dataLen = info.height;
		// Rejects an empty body and any declared length longer than the bytes that follow the two
		// headers, so the arraycopy below cannot read past the packet.
		if (dataLen <= 0 || dataLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Dimensions.SIZE) {

			return;
		}

		byte[] buf;
		try {

			// One spare byte stays zero; trim() below strips that trailing NUL along with
			// surrounding whitespace.
			buf = new byte[dataLen + 1];

			System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Dimensions.SIZE, buf, 0, dataLen);

			ConfigTextParser st = new ConfigTextParser();

			// The body is bare attributes, so it is wrapped in a Log root element to form a
			// parseable document that the "//Log" selects below can find.
			String s2 = "<?xml version=\"1.0\" encoding=\"GB2312\"?><Log>" + new String(buf, "GBK").trim() + "</Log>";

			LogUtil.i(TAG,"s-->"+s2);

			if (st.load(s2.getBytes()) == false) {

				return;
			}

			// Only widths 1 to 4 update anything; 1 fills the main stream, 2 the big stream, 3 the
			// live stream and 4 the private stream, and any other value is parsed and then
			// ignored.
			if (info.width != 0) {
				if (info.width == 1) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						// Each attribute must hold a decimal integer; a missing or non-numeric one
						// throws, the catch below logs it, and the fields assigned before it keep
						// their new values while the rest keep their old ones.
						roomInfo.m_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 2) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_big_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_big_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_big_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_big_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_big_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_big_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_big_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_big_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_big_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_big_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_big_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_big_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 3) {
					// Only the live-stream branch keeps the wrapped document, and it is stored
					// before parsing, so it is kept even if a field later fails.
					lastXml = s2;
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_live_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_live_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_live_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_live_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_live_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_live_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_live_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_live_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_live_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_live_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_live_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_live_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 4) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_private_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_private_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_private_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_private_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_private_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_private_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_private_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_private_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_private_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_private_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_private_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_private_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}

	}

	String lastXml = null;

	/**
	 * The body is a list of "a" elements; the count is the num attribute of the first element
	 * whose idx is 4 and whose p is 3.
	 */
	private void handleNumReply(Packet buffer) { // 获取当前房间人数包
		Protocol.Region header = new Protocol.Region();
		header.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int infoLen = header.right;

		// Caps the declared length at 100000 bytes and at what the packet actually holds, so a
		// corrupt length cannot force a huge allocation or an out-of-range copy.
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Region.SIZE) {
			return;
		}

		byte[] buf = new byte[infoLen + 1];
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Region.SIZE, buf, 0, infoLen);

		int number = 0;

		try {

			ConfigTextParser st = new ConfigTextParser();

			if (st.load(buf, "GB2312") == false) {

				return;
			}
			st.select("//a");
			while (st.findNext(false) != null) {
				String idx;
				int iIdx = 0;
				int pValue = 0;

				// A missing idx counts as 0, so that element can never match; a missing or
				// non-numeric p or num throws and resets the count.
				if (EmptyUtils.isNotEmpty(st.getValue("idx"))) {
					idx = st.getValue("idx");
					iIdx = Integer.parseInt(idx);
				}

				pValue = Integer.parseInt(st.getValue("p"));

				if (iIdx == 4 && pValue == Integer.parseInt("03")) {
					number = Integer.parseInt(st.getValue("num"));
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			number = 0;
		}

		// Message 1257 is sent even on a parse failure or no match, carrying 0 in that case.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1257, number, 0, 0));
		}

	}

	private void handleTextReply(Packet buffer) {
		Protocol.Event2 et = new Protocol.Event2();
		// Only a packet of exactly header plus Event2 is accepted; any other size, like a non-zero
		// type, is reported as message 1268.
		if(buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Event2.SIZE) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1268));
			}
			return;
		}

		et.parse(buffer.data, Protocol.PacketHeader.SIZE);


		if (et.type != 0) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1268));
			}
			return;
		}

		// The Event2 payload is text encoded by CryptoUtil; the decoded bytes are read as GB2312
		// and handed on in message 1269.
		byte[] strInfo = CryptoUtil.decode(new String(et.data));

		try {
			String jsonString = new String(strInfo, "GB2312");

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1269, 0, 0, jsonString));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The login packet is a header plus one Result carrying this client's peer id.
	 */
	public void sendLoginRequest() {
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Result.SIZE);

		byte[] sendBuffer = new byte[packetLen];

		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 131095;
        // Header times are whole seconds since the epoch, narrowed to int.
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.Result loginMulti = new Protocol.Result();
		loginMulti.value = AVConfig.peerid;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(loginMulti.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Result.SIZE);
		notifyListener(sendBuffer);

	}

	/**
	 * Reacts only when the packet's id matches this client's peer id; message 1277 then carries
	 * that id and the go-back text.
	 */
	private void onAnchorGoBack(Packet buffer) {
		Protocol.Payload goback = new Protocol.Payload();
		goback.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (goback.length == AVConfig.peerid) {
			handler.obtainMessage(1277, goback.length, 0,
					activity.getResources().getString(R.string.anchor_goback)).sendToTarget();
		}
	}

	/**
	 * mType goes into the payload code and the peer id into its length field, the same fields the
	 * anchor handlers read back.
	 */
	public void sendRoomRequest(int mType) {

		Calendar cal = Calendar.getInstance();
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Payload.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.Payload leave = new Protocol.Payload();
		byte[] sendBuffer = new byte[packetLen];
		header.length = (Protocol.PacketHeader.SIZE + Protocol.Payload.SIZE);
		header.command = 34669158;
        header.time = (int) (cal.getTimeInMillis() / 1000);
		header.serial = 1;
		leave.code = mType;
		leave.length = AVConfig.peerid;
		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(leave.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Payload.SIZE);

		notifyListener(sendBuffer);
	}

	/**
	 * 主播离开
	 */
	private void onAnchorLeave(Packet buffer) {
		Protocol.Payload param = new Protocol.Payload();
		param.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (param.length == AVConfig.peerid) {

			// Code 0 sends message 1277 with the leave text; any other code sends 1277 with arg2
			// set to 1 and no text.
			if (param.code == 0) {
				handler.obtainMessage(1277, param.length, 0,
						activity.getResources().getString(R.string.anchor_leavefor)).sendToTarget();
			} else {
				handler.obtainMessage(1277, param.length, 1).sendToTarget();
			}

		}
	}

	/**
	 * Sends the private-mode status and the target user id as one IntPair.
	 */
	public void sendPrivateSwitch(int status, int dstID) {

		Calendar cal = Calendar.getInstance();
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.IntPair goback = new Protocol.IntPair();
		byte[] sendBuffer = new byte[packetLen];

		header.length = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		header.command = 34669159;
        header.time = (int) (cal.getTimeInMillis() / 1000);
		header.serial = 1;

		goback.first = status;
		goback.second = dstID;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(goback.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.IntPair.SIZE);
		notifyListener(sendBuffer);

	}

	/**
	 * First：发送者ID, Second: 主播ID
	 */
	private void onSenderAnchorInfo(Packet buffer) {
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		// Any packet that is not exactly header plus IntPair is dropped.
		if (buffer.getCapacity() != packetLen) {
			return;
		}

		Protocol.IntPair pair = new Protocol.IntPair();
		pair.parse(buffer.data, Protocol.PacketHeader.SIZE);
		LogUtil.d(TAG, "发送者ID" + pair.first);
		LogUtil.d(TAG, "主播ID" + pair.second);

		// Message 1276 carries the sender id as arg1 and the anchor id as arg2.
		handler.obtainMessage(1276, pair.first, pair.second).sendToTarget();
	}

	/**
	 * The length field counts UTF-8 bytes, not characters; for example "你好" is 2 characters but 6
	 * bytes, so bottom is 6 and the packet is 6 bytes longer than its headers.
	 */
	public void sendChatText(String strText, int pageIdx, int chatType, int showOrNot) {

		byte[] textBuf = strText.getBytes(StandardCharsets.UTF_8);
		int textlen = textBuf.length;
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE + textlen);
		byte[] sendBuffer = new byte[packetLen];
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 34669160;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.Viewport text = new Protocol.Viewport();

		// Any non-zero showOrNot is sent as 1, so the server only ever sees 0 or 1.
		if (showOrNot == 0) {
			text.left = 0;
		} else {
			text.left = 1;
		}

		text.top = pageIdx;
		text.right = chatType;
		text.bottom = textlen;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(text.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Viewport.SIZE);

		System.arraycopy(textBuf, 0, sendBuffer, Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE, textlen);
		notifyListener(sendBuffer);

	}

	/**
	 * 解析聊天文本
	 */
	private void onChatMessage(Packet buffer) {

		Protocol.Viewport recTxtPkg = new Protocol.Viewport();
		recTxtPkg.parse(buffer.data, Protocol.PacketHeader.SIZE);
		// A zero length is allowed and yields empty text, which is reported as message 1278 with
		// the page index and chat type instead of message 1279 with the text.
		if (recTxtPkg.bottom < 0
				|| recTxtPkg.bottom > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Viewport.SIZE) {
			return;
		}
		byte[] textBuf = new byte[recTxtPkg.bottom];
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE, textBuf, 0,
				recTxtPkg.bottom);

		String jsonString = new String(textBuf, StandardCharsets.UTF_8).trim();
		if (!TextUtils.isEmpty(jsonString)) {

			LogUtil.d("devlog", "jsonString ===============>" + jsonString);

			handler.obtainMessage(1279, jsonString).sendToTarget();
		} else {
			handler.obtainMessage(1278, recTxtPkg.top, recTxtPkg.right).sendToTarget();
		}
	}

	/**
	 * 请求主播亲密度值
	 *
	 */
	public void sendIntimacyRequest(int dstID) {

		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.LongPair intimacy = new Protocol.LongPair();
		byte[] sendBuffer = new byte[packetLen];

		header.command = 34669168;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;
		intimacy.first = dstID;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(intimacy.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.LongPair.SIZE);

		LogUtil.d("devlog", "发送要请求主播亲密度的主播ID: " + dstID);
		notifyListener(sendBuffer);
	}

	/**
	 * 与主播亲密度的值包以及亲密度等级包
	 */
	private void onIntimacyResult(Packet buffer) {

		Protocol.LongPair result = new Protocol.LongPair();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);

		// The intimacy value is narrowed to int to fit the message's arg1; the second field
		// travels as a decimal string.
		int iIntimacy = (int) (result.first);

		handler.obtainMessage(1280, iIntimacy, 0,
				String.valueOf(result.second)).sendToTarget();
	}

	/**
	 * Forwards the four Counters fields unchanged, in order, as data1 to data4 of a SpareBean in
	 * message 1274.
	 */
	private void onSpareData(Packet buffer) {

		Protocol.Counters info = new Protocol.Counters();
		info.parse(buffer.data, Protocol.PacketHeader.SIZE);

		SpareBean spareData = new SpareBean();

		spareData.setData1(info.total);
		spareData.setData2(info.used);
		spareData.setData3(info.free);
		spareData.setData4(info.peak);

		handler.obtainMessage(1274, spareData).sendToTarget();

	}

	private void onGiftResult(Packet buffer) {

		// Any packet that is not exactly header plus GiftSend is dropped.
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.GiftSend.SIZE);
		if (buffer.getCapacity() != packetLen) {
			return;
		}

		Protocol.GiftSend rsp = new Protocol.GiftSend();
		rsp.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int dwToUserIdx = rsp.code;
		int dwTransactionId = rsp.level;
		int dwGoodId = rsp.count;
		int nCount = rsp.reserved;
		int nResult = rsp.value;

		String strReturn = "";

		// A code of 1 ends handling with no message; -1 sends message 1318 with arg1 -1 and ends
		// there; any other code sends message 1132 with the gift-failure text.
		if (dwToUserIdx == 1) {
			return;
		}

		if (dwToUserIdx == -1) {
			strReturn = "您的币不足，请充值!";

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1318, -1, 0));
				return;
			}
		} else {
			strReturn = "赠送道具失败!";
		}

		if (handler != null) {

			handler.sendMessage(handler.obtainMessage(1132, 0, 0, strReturn));
		}

	}

	/**
	 * Bulletin, announcement and notice packets share one layout: header, BytesHeader whose code
	 * is the GB2312 text length, then the text; they differ only in the message sent: 1284, 1285
	 * and 1295.
	 */
	private void onBulletinText(Packet buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		// The same 100000-byte cap and bounds check as the count reply guard the copy below.
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		// The extra zero byte is not trimmed here, so the decoded string ends with a NUL character
		// before it is normalized.
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);

			// Text that is empty after normalizing is not forwarded.
			if (!TextUtils.isEmpty(strText)) {

				handler.sendMessage(handler.obtainMessage(1284, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void onAnnounceText(Packet buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);
			if (!TextUtils.isEmpty(strText)) {
				handler.sendMessage(handler.obtainMessage(1285, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void onNotifyText(Packet buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);
			if (!TextUtils.isEmpty(strText)) {
				handler.sendMessage(handler.obtainMessage(1295, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a status only for this client's own peer id; message 1300 carries the status both as
	 * arg2 and as the message object.
	 */
	private void onAnchorStatus(int nUseIdx, int nStatus) {
		if (nUseIdx == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1300, 0, nStatus, nStatus));
		}
	}

	private void onMicStatus(Packet buffer) {

		Protocol.Setting err = new Protocol.Setting();
		err.parse(buffer.data, Protocol.PacketHeader.SIZE);
		// The first label byte is the text digit '1' or '0', reported as arg2 1 or 0 with the user
		// id as arg1; any other byte sends nothing.
		if (err.label[0] == '1') {
			handler.sendMessage(handler.obtainMessage(1298, err.value, 1));
		} else if (err.label[0] == '0') {
			handler.sendMessage(handler.obtainMessage(1298, err.value, 0));
		}

	}

	private void onSpeakStatus(Packet buffer) {

		Protocol.Setting err = new Protocol.Setting();
		err.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (err.label[0] == '1') {
			handler.sendMessage(handler.obtainMessage(1297, err.value, 1));
		} else if (err.label[0] == '0') {
			handler.sendMessage(handler.obtainMessage(1297, err.value, 0));
		}
	}

	private void onJuryUpdate(Packet buffer) { // 陪审团同步列表包

		Protocol.Setting jury = new Protocol.Setting();
		jury.parse(buffer.data, Protocol.PacketHeader.SIZE);
		// Jury members are keyed by the decimal string of the user id, matching the room's user
		// map.
		String strUserID = String.valueOf(jury.value);

		if (jury.label[0] == '1') {// 陪审团删除
			roomInfo.DeleteJury(strUserID);
		} else if (jury.label[0] == '0') { // 陪审团增加
			// Adds the entry currently held in the room's user map for this id.
			roomInfo.AddJury(roomInfo.m_mapUserList.get(strUserID));
		}

	}

	/***
	 * 申请私聊
	 */
	private void onApplyPrivatePhone(Packet buffer) {

		Protocol.Credentials privatePhone = new Protocol.Credentials();
		privatePhone.parse(buffer.data, Protocol.PacketHeader.SIZE);
		LogUtil.d("devlog", "AVApplyPrivatePhoneInfo.nResult");
		// Only a positive result is forwarded, as message 1302.
		if (privatePhone.length > 0) {
			handler.obtainMessage(1302, privatePhone.length, 0).sendToTarget();
		}
	}


	/**
	 * 上麦开播
	 */
	public void createLiving(String url) {
		LogUtil.e(TAG, "url = " + url);
		// A host anchor goes up on mic through sendHostUpMic instead of this packet.
		if (AVConfig.isHostAnchor) {
			sendHostUpMic(url);
			return;
		}

		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.LargeBlock.SIZE);
		byte[] sendBuffer = new byte[packetLen];

		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 131094;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.LargeBlock reqSpeak = new Protocol.LargeBlock();
        reqSpeak.code = userInfo.getIntID();
		byte[] data = url.getBytes(StandardCharsets.UTF_8);

		int minLen = data.length;

		LogUtil.e(TAG, "dataLen = " + minLen);
		LogUtil.e(TAG, "struct.szReserver.length = " + reqSpeak.payload.length);

		// A URL longer than the fixed payload is cut to the payload size; a shorter one leaves the
		// rest of the payload as it was, zero for a new block.
		if (minLen > reqSpeak.payload.length) {
			minLen = reqSpeak.payload.length;
		}

		System.arraycopy(data, 0, reqSpeak.payload, 0, minLen);
		String url1 = new String(data, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "createLiving  url1 = " + url1);
		String url2 = new String(reqSpeak.payload, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "createLiving  url2 = " + url2);

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(reqSpeak.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.LargeBlock.SIZE);

		notifyListener(sendBuffer);

		LogUtil.d(TAG, "createLiving  sendBuffer = " + new String(sendBuffer, StandardCharsets.UTF_8));
	}

	private void onRtmpStartResult(Packet buffer) {

		Protocol.LargeBlock resAnchor = new Protocol.LargeBlock();
		resAnchor.parse(buffer.data, Protocol.PacketHeader.SIZE);

		LogUtil.d(TAG, "Rtmp主播开播上麦包返回 nFromUserIdx: " + resAnchor.code);

		String jsonString = new String(resAnchor.payload, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "Rtmp主播开播返回包  url = " + jsonString.trim());

		// A reply for this client itself, or with a non-positive id, is reported as message 1302
		// and adds no anchor.
		if (resAnchor.code == AVConfig.peerid || resAnchor.code <= 0) {
			handler.obtainMessage(1302, resAnchor.code, 0).sendToTarget();
			return;
		}

		roomInfo.addAnchor(resAnchor.code);

        // Message 1286 carries the anchor count after this anchor was added.
        handler.sendMessage(handler.obtainMessage(1286, roomInfo.anchorIDList.size(), 0));
	}

}
