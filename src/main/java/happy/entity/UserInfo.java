/*
 * Stores one user's profile and session data as a mutable Serializable bean: identity and login
 * strings, profile text, level and currency counters, status flags and a list of effect items.
 * Callers fill it through setters or by writing its public fields, then read the values back. Most
 * getters return the field as stored, but the photo getter rewrites its field and the ID getters
 * parse or pass the ID string through a CommonUtils helper. Identity rests on that string:
 * getIntID caches its number in nID, hashCode adds it to a constant, and equals compares it, so
 * objects with the same ID match in hashed collections.
 */
package happy.entity;

import android.text.TextUtils;

import happy.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

	private String userTrueName;
	private int userSex;
	private int Fans;
	private String Follow;

	private int consumptionLevel;
	private int userid;
	private int Is1V1;
	/**
	 * Public flag with no accessors; it starts false.
	 */
	public boolean isRoomUserInfoInited;

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getFans() {
		return Fans;
	}

	public void setFans(int fans) {
		Fans = fans;
	}

	public String getFollow() {
		return Follow;
	}

	public void setFollow(String follow) {
		Follow = follow;
	}

	public int getConsumptionLevel() {
		return consumptionLevel;
	}

	public void setConsumptionLevel(int consumptionLevel) {
		this.consumptionLevel = consumptionLevel;
	}

	public String getUserTrueName() {
		return userTrueName;
	}

	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getIs1V1() {
		return Is1V1;
	}

	public void setIs1V1(int is1v1) {
		Is1V1 = is1v1;
	}

	private int agreementID = 0;


	public int getAgreementID() {
		return agreementID;
	}

	public void setAgreementID(int agreementID) {
		this.agreementID = agreementID;
	}

	private String m_sRealPeople;// 真实姓名
	private String m_sRealID;// 身份证号

	public String getM_sRealPeople() {
		return m_sRealPeople;
	}

	public void setM_sRealPeople(String m_sRealPeople) {
		this.m_sRealPeople = m_sRealPeople;
	}

	public String getM_sRealID() {
		return m_sRealID;
	}

	public void setM_sRealID(String m_sRealID) {
		this.m_sRealID = m_sRealID;
	}

	private String m_sPhoneNum;// 联系电话

	public String getM_sPhoneNum() {
		return m_sPhoneNum;
	}

	public void setM_sPhoneNum(String m_sPhoneNum) {
		this.m_sPhoneNum = m_sPhoneNum;
	}

	private int m_shareNum;// 分享次数

	public int getM_shareNum() {
		return m_shareNum;
	}

	public void setM_shareNum(int m_shareNum) {
		this.m_shareNum = m_shareNum;
	}

	private String m_sID;
	/**
	 * 有可能为空，需注意
	 */
	private String m_sUserName;
	private String m_sPassword;
	/**
	 * Starts as an empty string, unlike the other text fields, but SetName can still store null
	 * and GetName returns it unchanged.
	 */
	public String m_sName = "";
	private String m_sRealName;
	/**
	 * m_sSex is separate from userSex: SetSex and GetSex use only m_sSex, while setUserSex and
	 * getUserSex use only userSex.
	 */
	public int m_sSex;
	private String m_sBirthday;
	private String m_sAera;
	private String m_sEMail;
	private String m_sWork;
	private String m_sInterest;
	private String m_sIntroduce;
	private String m_sAge;
	private String m_sAttribute;
	private String m_sCurrentChat;
	private String m_sCustomerImageName;
	private String m_SealTime;// 封号时间
	private String m_SealIndex;// 封号
	private String m_specialType;// 用户特殊类型

	/**
	 * Kept apart from consumptionLevel; the two are set and read through different accessors.
	 */
	private int m_sependLevel;// 消费等级
	private int m_nLeader;
	private int m_isRO; // 主播待审状态
	/**
	 * 是否是管理员
	 **/
	private boolean m_bAdmin;
	private boolean m_bGuest;
	private boolean m_bShowWebExplorer;
	/**
	 * 有无摄像头
	 **/
	private int m_nCamera;
	/**
	 * 等级
	 **/
	public int m_nLevel;
	/**
	 * 麦上位置
	 **/
	private int m_nOutputPos;
	/**
	 * 金币
	 **/
	public long m_nUserCash;
	/**
	 * These fields are public like m_nUserCash. Only cash and score have accessors, so sunpower
	 * and treasure box are read and written directly.
	 */
	public long m_nUserScore;
	public long m_nUserSunpower;
	public long m_nUserTreasureBox;


	/**
	 * 是否已经停止了文本聊天
	 **/
	private boolean m_bStopTextTalk;
	/**
	 * 是否是会员
	 **/
	private int m_nIsVip;
	/**
	 * 列表头像索引
	 **/
	private int m_nHeadBmpIdx;
	/**
	 * 在线状态
	 **/
	private String m_isOnline;
	/**
	 * 头像
	 **/
	private String m_sUserPhoto;
	/**
	 * 装扮
	 **/
	private int userSpecial;
	private int hostidx;
	/**
	 * 麦上排名
	 **/
	public int m_nRankLv;
	/**
	 * 排名方式
	 **/
	public int m_nRankType;
	/**
	 * 用户魅力
	 **/
	private int m_dqm;

	private String m_CL;

	/**
	 * Initialised empty so callers can add items without a null check; being public, the list may
	 * also be replaced outright.
	 */
	public List<GiftItems.ItemBean> userEffectList = new ArrayList<>();

	/**
	 * Holds the parsed form of m_sID for getIntID and is not updated by SetID.
	 */
	private int nID;

	public String getM_sUserPhoto() {
		if (!TextUtils.isEmpty(m_sUserPhoto) && !m_sUserPhoto.startsWith("http")) {
			m_sUserPhoto = "https://" + m_sUserPhoto;
		}
		return CommonUtils.emptyToBlank(m_sUserPhoto);
	}

	public void setM_sUserPhoto(String mSUserPhoto) {
		m_sUserPhoto = mSUserPhoto;
	}

	public String getIsOnline() {
		return m_isOnline;
	}

	public void setIsOnline(String mIsOnline) {
		m_isOnline = mIsOnline;
	}

	public String getSealTime() {
		return m_SealTime;
	}

	public void setSealTime(String m_SealTime) {
		this.m_SealTime = m_SealTime;
	}

	public String getSpecialType() {
		return m_specialType;
	}

	public void setSpecialType(String specialType) {
		m_specialType = specialType;
	}

	public void SetID(String ID) {
		m_sID = ID;
	}

	public void SetUserName(String UserName) {
		m_sUserName = UserName;
	}

	public void SetPassword(String Password) {
		m_sPassword = Password;
	}

	public void SetName(String Name) {

		m_sName = Name;
	}

	public void SetRealName(String RealName) {
		m_sRealName = RealName;
	}

	public void SetBirthday(String Birthday) {
		m_sBirthday = Birthday;
	}

	public void SetAera(String Aera) {
		m_sAera = Aera;
	}

	public void SetEMail(String EMail) {
		m_sEMail = EMail;
	}

	public void SetWork(String Work) {
		m_sWork = Work;
	}

	public void SetIntroduce(String Introduce) {
		m_sIntroduce = Introduce;
	}

	public void SetInterest(String Interest) {
		m_sInterest = Interest;
	}

	/**
	 * Passes m_sID through CommonUtils.emptyToDefault with "0"; equals compares these returned
	 * strings.
	 */
	public String GetID() {
		return CommonUtils.emptyToDefault(m_sID, "0");
	}

	/**
	 * With an empty ID it returns whatever nID already holds, zero if never set. A positive cached
	 * value wins over the string, so after "42" is parsed a later SetID("7") still yields 42. A
	 * parse giving zero or less is stored but parsed again on each call, and a non-numeric ID
	 * throws NumberFormatException from Integer.valueOf.
	 */
	public int getIntID() {// 解析后缓存到 nID
		if (TextUtils.isEmpty(m_sID)) {
			return nID;
		}
		if (nID > 0) {
			return nID;
		}
		return nID = Integer.valueOf(m_sID);
	}

	public String GetUserName() {
		return CommonUtils.emptyToBlank(m_sUserName);
	}

	public String GetPassword() {
		return CommonUtils.emptyToBlank(m_sPassword);
	}

	public String GetName() {
		return m_sName;
	}

	public String GetRealName() {
		return m_sRealName;
	}

	public String GetBirthday() {
		return m_sBirthday;
	}

	public String GetEMail() {
		return m_sEMail;
	}

	public String GetAera() {
		return m_sAera;
	}

	public String GetWork() {
		return m_sWork;
	}

	public String GetInterest() {
		return m_sInterest;
	}

	public String GetIntroduce() {
		return m_sIntroduce;
	}

	public int GetLeader() {
		return m_nLeader;
	}

	public void SetAge(String Age) {
		m_sAge = Age;
	}

	public void SetAttribute(String Attribute) {
		m_sAttribute = Attribute;
	}

	public void SetCurrentChat(String CurrentChat) {
		m_sCurrentChat = CurrentChat;
	}

	public String GetAge() {
		return m_sAge;
	}

	public String GetAttribute() {
		return m_sAttribute;
	}

	public String GetCurrentChat() {
		return m_sCurrentChat;
	}

	public void SetSex(int sex) {
		m_sSex = sex;
	}

	public int GetSex() {
		return m_sSex;
	}

	/**
	 * Only the exact string "男" sets 1; any other text, including null or an empty string, sets 0,
	 * since TextUtils.equals accepts null.
	 */
	public void SetSex(String Sex) {
		if (TextUtils.equals(Sex, "男")) {
			SetSex(1);
		} else {
			SetSex(0);
		}

	}

	public void SetLeader(int nLeader) {
		m_nLeader = nLeader;
	}

	public void SetHaveCamera(int nCamera) {
		m_nCamera = nCamera;
	}

	public int GetHaveCamera() {
		return m_nCamera;
	}

	public void SetAdmin(boolean bAdmin) {
		m_bAdmin = bAdmin;
	}

	public boolean GetAdmin() {
		return m_bAdmin;
	}

	public void SetShowWebExplorer(boolean bAdmin) {
		m_bShowWebExplorer = bAdmin;
	}

	public boolean GetShowWebExplorer() {
		return m_bShowWebExplorer;
	}

	public void SetLevel(int nLevel) {
		m_nLevel = nLevel;
	}

	public int GetLevel() {
		return m_nLevel;
	}

	public void SetOutputPos(int nOutputPos) {
		m_nOutputPos = nOutputPos;
	}

	public int GetOutputPos() {
		return m_nOutputPos;
	}

	public long GetUserCash() {
		return m_nUserCash;
	}

	public void SetUserCash(long UserCash) {
		m_nUserCash = UserCash;
	}

	public long getM_nUserScore() {
		return m_nUserScore;
	}

	public void setM_nUserScore(long m_nUserScore) {
		this.m_nUserScore = m_nUserScore;
	}

	public void SetIsVip(int IsVip) {
		m_nIsVip = IsVip;
	}

	public int GetIsVip() {
		return m_nIsVip;
	}

	public void SetHeadBmpIndex(int HeadBmpIdx) {
		m_nHeadBmpIdx = HeadBmpIdx;
	}

	public int GetHeadBmpIdx() {
		return m_nHeadBmpIdx;
	}

	public void SetCustomerImageName(String CustomerImageName) {
		m_sCustomerImageName = CustomerImageName;
	}

	public String GetCustomerImageName() {
		return m_sCustomerImageName;
	}

	public void SetStopTextTalk(boolean bStopTextTalk) {
		m_bStopTextTalk = bStopTextTalk;
	}

	public boolean GetStopTextTalk() {
		return m_bStopTextTalk;
	}

	public void SetSealIndex(String sealIndex) {
		m_SealIndex = sealIndex;
	}

	public String GetSealIndex() {
		return m_SealIndex;
	}

	public void SetUserGuest(boolean bGuest) {
		m_bGuest = bGuest;
	}

	public boolean GetUserGuest() {
		return m_bGuest;
	}

	public int GetUserSpecial() {
		return userSpecial;
	}

	public void SetUserSpecial(int userSpecial) {
		this.userSpecial = userSpecial;
	}

	public int getHostidx() {
		return hostidx;
	}

	public void setHostidx(int hostidx) {
		this.hostidx = hostidx;
	}

	public int getSependLevel() {
		return m_sependLevel;
	}

	public void setSependLevel(int m_sependLevel) {
		this.m_sependLevel = m_sependLevel;
	}

	public int getIsRO() {
		return m_isRO;
	}

	public void setIsRO(int isRO) {
		m_isRO = isRO;
	}

	public String getM_CL() {
		return m_CL;
	}

	public void setM_CL(String m_CL) {
		this.m_CL = m_CL;
	}

	/**
	 * Adds the parsed ID to a fixed 629, so an empty or null ID hashes to 629 and ID "100" gives
	 * 729. A non-numeric ID throws NumberFormatException, and an ID near Integer.MAX_VALUE wraps
	 * to a negative sum.
	 */
	@Override
	public int hashCode() {
		if (!TextUtils.isEmpty(m_sID)) {
			return 629 + Integer.parseInt(m_sID);
		}
		return 629;
	}

	/**
	 * Anything that is not a UserInfo, null included, is unequal. Otherwise only the GetID strings
	 * are compared, so all other fields are ignored, and "07" and "7" differ although they hash
	 * alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserInfo)) {
			return false;
		}
		return ((UserInfo) (obj)).GetID().equals(GetID());
	}
}
