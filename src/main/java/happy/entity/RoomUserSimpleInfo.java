package happy.entity;

import android.text.TextUtils;

import happy.util.CryptoUtil;
import happy.util.EmptyUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomUserSimpleInfo {

	public int uid;
	public String nickname;
	public String headurl;
	public int sependLevel;// 消费等级
	public int identification;// 身份识别整型
	public int talkStatus;// 用户禁言状态
	public int cutenumber;
	public int cutecolor;// 用户靓号颜色
	public int cutelevel;// 靓号Id
	public String pushRtmpUrl;// rtmp推流地址
	public String pushFlvUrl;// flv 地址
	public String pushFlvMinUrl;// flvmin 地址
	public boolean isVoiceRoom;
	public boolean isRecommendAnchor; //是否是热门推荐主播
	public int baseLevel;
    public int sale;
	public int effectlevel;
	public int effectsubtype;
	public int effexttype;

	public int nLineType;
	public String nLineIdx;
	public String nLineHead;

	// 频道号/显示样式/房管
	public String channelnumber;
	public int    HostId;
	public int    showType;
	public List<String> admIds;

	public RoomUserSimpleInfo() {

	}

	public RoomUserSimpleInfo(String nLineHead) {
		this.nLineHead = nLineHead;
	}

	public RoomUserSimpleInfo(UserInfo userInfo, UserEffect userEffect) {
		uid = Integer.valueOf(userInfo.GetID());
		nickname = userInfo.GetName();
		headurl = userInfo.getM_sUserPhoto();
		if (headurl == null) {
			headurl = "";
		}
		if (!headurl.startsWith("http")) {
			headurl = "http://" + headurl;
		}
		sependLevel = userInfo.getSependLevel();
		cutelevel = userEffect.itemIdX;
		baseLevel = userInfo.GetLevel();
	}

	public RoomUserSimpleInfo(JSONObject jsonObject) {
		// When the object is null, or "userid" is absent or JSON null, nothing is read and every
		// field keeps its default. For other absent keys, optInt and optString give 0 and "".
		if (jsonObject != null && !jsonObject.isNull("userid")) {
			uid = jsonObject.optInt("userid");
			nickname = jsonObject.optString("nickName");
			headurl = jsonObject.optString("headImg");
			if(!headurl.startsWith("http")){
				headurl = "http://" +  headurl;
			}
			sependLevel = jsonObject.optInt("consumptionLevel");
			identification = jsonObject.optInt("userRole");
			cutelevel = jsonObject.optInt("NumberLevel");
			talkStatus = jsonObject.optInt("talkStatus");
			String color = jsonObject.optString("NumberColor");
			if (!TextUtils.isEmpty(color)) {
				// Parses the hex color and subtracts 0x01000000, which in 32-bit arithmetic sets
				// the top byte to 0xFF. For example, "ff0000" gives 16711680 - 16777215 - 1 =
				// -65536, that is 0xFFFF0000: the same RGB with alpha 0xFF. Non-hex text throws
				// NumberFormatException out of the constructor.
				cutecolor = Integer.valueOf(color, 16) - 0x00ffffff - 1;
			}
			baseLevel = jsonObject.optInt("BaseLevel");
		}
	}

	public RoomUserSimpleInfo(JSONObject jsonObject, boolean isVoiceRoom) {
		if (jsonObject != null && !jsonObject.isNull("useridx")) {
			// These numbers arrive as strings and go through Integer.parseInt. A missing key
			// (optString gives "") or non-numeric text therefore throws NumberFormatException out
			// of the constructor, unlike the optInt reads below.
			uid = Integer.parseInt(jsonObject.optString("useridx"));
			byte[] name = CryptoUtil.decode(jsonObject.optString("nameutf8"));
			nickname = new String(name, StandardCharsets.UTF_8);
			headurl = jsonObject.optString("Head");
			if(!headurl.startsWith("http")){
				headurl = "http://" +  headurl;
			}
			baseLevel = Integer.parseInt(jsonObject.optString("nLevel"));
			sependLevel = Integer.parseInt(jsonObject.optString("nleader"));
			isRecommendAnchor = jsonObject.optInt("TJZB") > 0;
			pushRtmpUrl = jsonObject.optString("rtmpurl");
			pushFlvUrl = jsonObject.optString("flv");
			pushFlvMinUrl = jsonObject.optString("flvmin");
			nLineType = jsonObject.optInt("nLineType");
			nLineIdx  = jsonObject.optString("nLineIdx");
			nLineHead = jsonObject.optString("nLineHead");
			channelnumber = jsonObject.optString("channelnumber");
			// HostId, showType and admIds are read only when channelnumber is non-empty; otherwise
			// admIds stays null. When filled, admIds always holds exactly three entries in key
			// order, with "" for an absent key.
			if(EmptyUtils.isNotEmpty(channelnumber)) {
				HostId = jsonObject.optInt("HostId");
				showType = jsonObject.optInt("showType");
				admIds = new ArrayList<>();
				admIds.add(jsonObject.optString("admId1"));
				admIds.add(jsonObject.optString("admId2"));
				admIds.add(jsonObject.optString("admId3"));
			}
		}
	}
}
