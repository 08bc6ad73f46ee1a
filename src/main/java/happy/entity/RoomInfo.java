/*
 * Mutable in-memory state of one joined room: settings flags, media source info and several user
 * collections kept by ID. Audience users live in a String-keyed map mirrored by a list, and
 * m_nUserNum is recomputed from the map size after each change. Admins and m_nAdminNum follow the
 * same pattern, while m_nAnchorNum tracks the int-based anchorIDList rather than the String-keyed
 * anchor map. Together with the field initializers, the constructor creates every collection and
 * media info object, so the add and delete methods start with no null container. Most mutators
 * catch exceptions and report failure through a boolean instead of throwing.
 */
package happy.entity;

import android.text.TextUtils;
import android.util.ArrayMap;

import happy.util.EmptyUtils;
import happy.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomInfo
{
	/** 房间名称 **/
	public String m_sRoomName;
	/** 房间介绍 **/
	public String m_sRoomDes;
	/** 房间密码 **/
	public String m_sRoomPWD;
	public int m_nClientID;

	public int m_nIsVipRoom = 0;
	// 房间所有者ID
	public int m_nRoomOwnerIDx;
	// 房间所有者的屏显名字
	public String m_sRoomOwnerScreenName;

	/**
	 * Log tag for every LogUtil call in this class.
	 */
	private String TAG = "com.happy88.RoomInfo";

	public boolean m_nVisitorPrivate;

	/** 是否关闭房间 **/
	public boolean m_bCloseRoom;// 是否关闭房间
	/** 房间是否允许虚拟摄像头 **/
	public boolean m_bAllowVirtualCamera;
	/** 房间正在广播的主播ID **/
	public int m_active_Mic_userIdx = 0;
	/** 正在广播主播的位置 **/
	public final int m_active_Mic_pos = 999;
       
	public int m_active_SY_userIdx=0;
	public final int m_active_SY_pos = 1000;
	/** 房间是否允许彩色字 **/
	public boolean m_bAllowColorWord;

	public int m_nActRoom;
	public int m_nMirrorRoomIdx;
	/** 房间被管理员禁止系统信息发送功能 **/
	public boolean m_bBlockSysInfo;
	public boolean m_bBlockEnterRoomInfo; // 屏蔽进入房间信息MSG_ENTERROOM
	public boolean m_bBlockLeaveRoomInfo; // 屏蔽离开房间信息MSG_LEAVEROOM

	public boolean m_bAutoGetPrivatePhone;
	public boolean m_bAutoGetPhone;
	/** 视频类型 **/
	public int m_nVideoType;
	/** 是否为骰子 */
	public boolean m_bIsDice;

	/** 房间骰子X;y 的类型 */
	public int m_nRoomDiceByte;

	/**
	 * 房间叠码个数
	 */
	public int m_nRoomDiceNum;

	public int m_bIsNew;
	/** 房间声音信息 **/
	public RoomVoiceInfo m_RoomVoice;
	public int m_nDepMasterId;
	public int m_nDepMasterId2;
	public int m_recommend_zb;
	// 关于连麦直播创建的房间
	public String m_sVideoIP = null;
	public int m_nVideoPort = 0;
	public String m_sTransIP = null;
	public int m_nTransPort = 0;
	public String m_sCNCIP = null;
	public int m_nCNCPort = 0;
	public int m_nSysBroadcast; // 是否禁用公屏广播
    public int m_nRoomChatGroupSetUp; //房间是否开启了群聊功能
	//////////////////////
	// 连麦房间管理列表 ID 列表 存储用户ID
	public ArrayList<Integer> anchorIDList = new ArrayList<Integer>();
	/**
	 * Per-anchor details keyed by boxed user ID; deleteAnchor removes entries here too, but no
	 * method in this class adds one.
	 */
	public ArrayMap<Integer,RoomUserSimpleInfo> anchorUserInfos = new ArrayMap<Integer,RoomUserSimpleInfo>();

	// 房间内固定人数
	public int m_nUserNum;// 观众人数
	public int m_nAdminNum;// 管理员人数
	public int m_nAnchorNum;// 主播人数

	/**
	 * Keyed by the ID string from UserInfo.GetID, while m_userList holds the same users in
	 * insertion order.
	 */
	public Map<String, UserInfo> m_mapUserList;// 所有用户数据
	public ArrayList<UserInfo> m_userList;

	public Map<String, UserInfo> m_mapAllAdmin;// 管理员表
	public Map<String, UserInfo> m_mapAnchorList;// 主播表
	public ArrayList<UserInfo> m_listMicList;// 坐麦用户列表

	public Map<String, UserInfo> m_mapJuryList;// 观众里的评委名单
	///////////////////////

	// 视频数据信息 用于保存视频来源
	public VideoInfo m_videoInfo;
	public AudioInfo m_audioInfo;
	public VideoInfo m_big_videoInfo;
	public AudioInfo m_big_audioInfo;
	public VideoInfo m_live_videoInfo;
	public AudioInfo m_live_audioInfo;
	public VideoInfo m_private_videoInfo;
	public AudioInfo m_private_audioInfo;
	
	public Map<String, Object> AtUserList;//@用户列表
	
	public List<GuardBeanSocket> guardList ;//守护列表

    public boolean m_active_room;


	public RoomInfo()
	{
		super();
		
		  AtUserList = new HashMap<String, Object>();
		  m_sRoomName = null;
		  m_sRoomDes = null;
		  m_sRoomPWD = null;
		  m_sRoomOwnerScreenName = null;
		  m_nUserNum = 0;
		  m_nAdminNum = 0;
		  m_nAnchorNum = 0;
		  m_mapUserList = new HashMap<String, UserInfo>();
		  m_userList = new ArrayList<UserInfo>();
		  m_mapAllAdmin = new HashMap<String, UserInfo>();
		  m_mapAnchorList = new HashMap<String, UserInfo>();
		  m_listMicList = new ArrayList<UserInfo>();
		  m_mapJuryList = new HashMap<String, UserInfo>();
		  m_videoInfo = new VideoInfo();
		  m_audioInfo = new AudioInfo();
		  m_big_videoInfo = new VideoInfo();
		  m_big_audioInfo = new AudioInfo();
		  m_live_videoInfo = new VideoInfo();
		  m_live_audioInfo = new AudioInfo();
		  m_private_videoInfo = new VideoInfo();
		  m_private_audioInfo = new AudioInfo();
		  m_RoomVoice = new RoomVoiceInfo();
		  guardList = new ArrayList<GuardBeanSocket>();
	}

	public void SetName(String sRoomName)
	{
		m_sRoomName = sRoomName;
	}

	public void setRoomDes(String sRoomDes)
	{
		m_sRoomDes = sRoomDes;
	}
	/**
	 * Despite its name, this stores the argument as the description and returns that argument, not
	 * the previous value.
	 */
	public String getRoomDes(String sRoomDes)
	{
		m_sRoomDes = sRoomDes;
		return sRoomDes;
	}
	public void  setRoomPWD(String sRoomPWD)
	{
		m_sRoomPWD = sRoomPWD;
	}
	public void  setRoomOwnerScreenName(String sOwnerScreenName)
	{
		m_sRoomOwnerScreenName = sOwnerScreenName;
	}

	/**
	 * 函数名：AddRoomUser 函数描述：添加房间用户 参数： @param UserInfo info 参数： @param 无
	 * 返回值：true:添加成功 false:添加失败
	 */
	public boolean AddRoomUser(UserInfo info)
	{
		// Returns false without changing anything for null, for a user already in m_userList by
		// equals, for an ID already in the map, and when an exception is caught. Example: adding
		// IDs "5" and "7" gives m_nUserNum 2, and adding "5" again returns false and leaves it at
		// 2.
		if(EmptyUtils.isNull(info))
			return false;
		else if(m_userList.contains(info))
			return false;
		LogUtil.i(TAG, "观众 添加用户" + info.GetID());
		try {
			
			// These three fixed IDs skip this block, fall through to the final return false and
			// are never stored.
			if(!TextUtils.equals(info.GetID(), "900221")&&!TextUtils.equals(info.GetID(), "900222")&&!TextUtils.equals(info.GetID(), "900223")){

				if (m_mapUserList.get(info.GetID()) == null) {
					m_mapUserList.put(info.GetID(), info);
					m_userList.add(info);
					m_nUserNum = m_mapUserList.size();
					return true;
				} else {
					LogUtil.w(TAG, "用户表要添加的用户已存在！");
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, "用户表添加用户出异常啦啦");
		}

		return false;
	}

	/** 函数名： DeleteUser 函数描述： 参数： @param userID 用户ID参数： @param 无 */
	public boolean DeleteUser(String userID)
	{
		try {
			
			// A null userID throws inside the try and is reported as false, and a blank one
			// returns false. A non-blank ID that is not present still returns true and leaves the
			// count unchanged.
			if(TextUtils.isEmpty(userID.trim()))
				return false;
			//先删除userList
			UserInfo user = getUser(userID);//从map获取
			m_userList.remove(user);
		m_mapUserList.remove(userID.trim());//在map里面删除用户
		m_nUserNum = m_mapUserList.size();
 
		} catch (Exception e) {  
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public boolean DeleteUser(UserInfo userID)
	{
		if (userID == null)
			return false;
		try {
			
			m_userList.remove(userID);
			m_mapUserList.remove(userID.GetID());
			// The count is recomputed from the map, so it stays right whether or not the user was
			// present.
			m_nUserNum = m_mapUserList.size();

		} catch (Exception e) {  
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** 函数名： AddAnchor 函数描述： 参数： @param UserInfo info 参数： @param 无 */
	public boolean AddAnchor(UserInfo info)
	{
		if (info != null) {
			try {
				// A duplicate ID returns false and keeps the first UserInfo. This map does not
				// change m_nAnchorNum, which follows only anchorIDList.
				if (m_mapAnchorList.get(info.GetID()) == null) {
					m_mapAnchorList.put(info.GetID(), info);
				
					return true;
	

				} else {
				
					return false;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/** 函数名： DeleteAnchor 函数描述： 参数： @param userID 参数： @param 无 */
	public boolean DeleteAnchor(String userID)
	{
		try {
			// Returns true whether or not the ID was present, and m_nAnchorNum is not touched.
			m_mapAnchorList.remove(userID);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** 函数名： AddAdmin 函数描述： 参数： @param UserInfo info 参数： @param 无 */
	public boolean AddAdmin(UserInfo info)
	{
		boolean ret = false;
		if (info != null) {
			try {
				if (m_mapAllAdmin.get(info.GetID()) == null) {
					m_mapAllAdmin.put(info.GetID(), info);
					ret = true;
					m_nAdminNum = m_mapAllAdmin.size();
				} else {
				
					ret = false;
				}
			} catch (Exception e) {
			
				e.printStackTrace();
					ret = false;
			}
		}

		return ret;
	}

	/** 函数名： DeleteAdmin 函数描述： 参数： @param adminID管理员ID 参数： @param 无 */
	public boolean DeleteAdmin(String adminID)
	{
		boolean ret = false;

		try {
			// Returns true even when adminID was not an admin; the count is recomputed from the
			// map either way.
			m_mapAllAdmin.remove(adminID);
			m_nAdminNum = m_mapAllAdmin.size();
			ret = true;
		} catch (Exception e) {
			
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	
	
	/*------------------------评委相关--------------------------*/
	
	/** 函数名：AddJury 函数描述：添加评委 参数：@param UserInfo info 参数：@param 无 */
	public boolean AddJury(UserInfo user)
	{

		boolean ret = false;
		try {
			if (user != null) {
				// A second user with the same ID returns false and the first one stays; exceptions
				// are logged and give false.
				UserInfo juryInfo = m_mapJuryList.get(user.GetID());
				if (juryInfo == null) {
					m_mapJuryList.put(user.GetID(), user);
					LogUtil.i(TAG, "添加评委成功");
					ret = true;
				}
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "添加评委异常");
		}
		

		return ret;
	}
	
	/** 函数名：DeleteJury 函数描述：删除评委 参数：@param juryID评委ID 参数：@param 无 */
	public boolean DeleteJury(String juryID) {

		boolean ret = false;
		try {
			// Any non-null ID returns true, whether or not it was present.
			if (juryID != null) {
				m_mapJuryList.remove(juryID);
				LogUtil.i(TAG, "删除评委成功");
				ret = true;
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "删除评委列表异常");
		}
		return ret;
	}
	/*------------------------评委相关--------------------------*/
	
	/**
	 *  连麦主播相关
	 */
	public void addAnchor(int uid){
		LogUtil.i(TAG, "addAnchor uid： "+uid);
		// Non-positive uids and duplicates are ignored. Example: addAnchor(8) twice and then
		// addAnchor(0) leaves one entry and m_nAnchorNum 1.
		if(uid > 0&&!anchorIDList.contains(Integer.valueOf(uid))){
			anchorIDList.add(Integer.valueOf(uid));
			m_nAnchorNum = anchorIDList.size();
			LogUtil.i(TAG, "addAnchor m_nAnchorNum： "+m_nAnchorNum);
		}
	}
	
	public void deleteAnchor(int uid){
		LogUtil.i(TAG, "deleteAnchor uid： "+uid);
		// Integer.valueOf is required here: without it, remove(int) would delete by position, so
		// deleteAnchor(3) would drop the fourth element instead of uid 3.
		anchorIDList.remove(Integer.valueOf(uid));
		m_nAnchorNum = anchorIDList.size();
		anchorUserInfos.remove(Integer.valueOf(uid));
	}
	
	public boolean hasAnchor(int uid){
		LogUtil.i(TAG, "hasAnchor uid： "+uid);
		return anchorIDList.contains(Integer.valueOf(uid));
	}
	
	
	/** 函数名： getAnchor 函数描述：取到主播 参数： @param userID 参数： @param 无 */
	public UserInfo getAnchor(int userID)
	{
		UserInfo anchor = null;
        // Looks in the general user map, not m_mapAnchorList, using the decimal string of the ID,
        // so an anchor never added as a room user yields null.
        anchor = m_mapUserList.get(String.valueOf(userID));
		return anchor;
	}

	/** 函数名：getUserListSize 函数描述：获得观众列表的大小 参数：@param 无 */
	public int getUserListSize()
	{

		return m_mapUserList.size();
	}

	/*------------------------麦序列表----------------------------*/
	/**
	 * 函数名：addWaitMicUser 函数描述：添加麦序用户 参数：@param UserInfo info 参数：@param
	 * 无 返回值：true:添加成功 false:添加失败
	 */
	public boolean addWaitMicUser(UserInfo user) {
		boolean res = true;
		if (user == null) {
			res = false;
		} else {
			try {

				// There is no duplicate check, so the same user can be queued twice, and
				// deleteWaitMicUser then removes only the first occurrence by equals.
				m_listMicList.add(user);
			
			} catch (Exception e) {
				res = false;
				e.printStackTrace();
			}
		}

		return res;
	}

	/** 函数名：deleteWaitMicUser 函数描述：删除麦序列表里的用户 参数：@param userID用户ID参数：@param无 */
	public boolean deleteWaitMicUser(UserInfo user) {

		try {
			if (user != null)
				return m_listMicList.remove(user);
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return false;
	}

	
	/*-----------------麦序列表相关-------------------------*/
	
	public UserInfo getUser(String userID) {
		return m_mapUserList.get(userID);
	}
	
	public int getGuardLevel(int userID) {
		// Returns -1 when the guard list is empty or has no entry for userID; with duplicate
		// entries, the first match's nGuardType wins.
		if(EmptyUtils.isEmpty(guardList)){
			return -1;
		}
		
		for(int i = 0;i<guardList.size();i++){
			if(userID == guardList.get(i).nIdx){
				return guardList.get(i).nGuardType;
			}
		}
		return -1;
	}

	
	@Override
	public String toString() {
		// Prints only the flag fields, not names, counts or user collections.
		return "RoomInfo[ m_bAutoGetPhone=" + m_bAutoGetPhone
				+ ", m_bBlockSysInfo=" + m_bBlockSysInfo + ", m_bCloseRoom="
				+ m_bCloseRoom + ", m_bAllowVirtualCamera="
				+ m_bAllowVirtualCamera + ", m_bBlockEnterRoomInfo="
				+ m_bBlockEnterRoomInfo + ", m_bBlockLeaveRoomInfo="
				+ m_bBlockLeaveRoomInfo + ", m_bAutoGetPrivatePhone="
				+ m_bAutoGetPrivatePhone + ", m_nIsVipRoom=" + m_nIsVipRoom
				+ " ]";
	}


}
