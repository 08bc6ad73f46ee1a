/*
 * Turns binary room packets from the socket into room and user state, and tells the UI about
 * changes through an Android Handler and EventBus. Each handler reads a PacketHeader, then a
 * sub-header at offset PacketHeader.SIZE, then copies the XML payload that follows it and walks
 * the payload with ConfigTextParser. The compressed user list is decompressed, rebuilt with its
 * original headers and passed to the plain user list parser. That parser and the single-user join
 * share parseUserInfo. roomInfo, userInfo and micUsers are the shared state, and joins and leaves
 * change the room user list while holding lock.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import happy.application.AppStatus;
import happy.entity.GiftItems;
import happy.entity.MessageEvent;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.room.Packets.AssetsPacket;
import happy.room.Packets.LeavePacket;
import happy.room.Packets.PacketHeader;
import happy.room.Packets.RoomInfoPacket;
import happy.room.Packets.UserInfoPacket;
import happy.util.CompressUtil;
import happy.util.ConfigManager;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import org.greenrobot.eventbus.EventBus;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * 房间内的业务逻辑管理：解析 socket 收到的房间、用户数据包
 */

public class RoomMessageHandler {

    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    /**
     * Guards AddRoomUser when a user joins and the getUser/DeleteUser pair when a user leaves;
     * handleUserList adds users without taking it.
     */
    private final Object lock = new Object();
    public int mode;
    //用户信息实例对象
    public UserInfo userInfo = new UserInfo();
    //房间信息实例对象
    public RoomInfo roomInfo = new RoomInfo();
    //麦序用户集合
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
    //handler管理数据的通信逻辑
    private Handler handler;
    /**
     * Passed to ConfigManager.getItemBean when the effect ids in a user's LVSM attribute are
     * resolved.
     */
    private Context context;
    //socket 写消息流
    private OutputStream outputStream;
    //发送包的序列号
    private int sequence = 0;
    //与进入房间用户的 hostidx 比较的主播idx
    private int anchorId = 0;
    private int MSG_WHAT_PACKET;
    private Runnable heartbeatTask;

    /**
     * 初始化房间信息包
     */
    private void handleRoomInfo(PacketBuffer packet) {
        LogUtil.debug(TAG, "进入_初始化房间信息");
        // header.length is the total size the sender declares, and it is checked later against the
        // real layout of the headers plus the content.
        PacketHeader header = new PacketHeader();//网络传输的包头
        header.parse(packet.data);
        int nLength = header.length;
        //房间数据包 信息
        RoomInfoPacket infoPacket = new RoomInfoPacket();
        // The sub-header starts right after the packet header, and its length field gives the
        // number of XML bytes that follow it.
        infoPacket.parse(packet.data, PacketHeader.SIZE);
        //分包的校验
        if (infoPacket.length < 0 || infoPacket.length > packet.data.length - PacketHeader.SIZE - RoomInfoPacket.SIZE) {
            // Drops negative lengths and any length that would read past the buffer. If the two
            // headers take H bytes of an N-byte buffer, at most N minus H content bytes are
            // allowed.
            return;
        }
        // The array is one byte longer than the content, so the copied XML is always followed by a
        // zero byte.
        byte[] szContent = new byte[infoPacket.length + 1];//房间xml数据字节流
        System.arraycopy(packet.data, PacketHeader.SIZE + RoomInfoPacket.SIZE, szContent, 0, infoPacket.length);
        int nContlength = szContent.length - 1;
        // nContlength equals infoPacket.length again, so the packet is dropped unless the declared
        // total is exactly both headers plus the content, with no extra bytes.
        if (nLength != PacketHeader.SIZE + RoomInfoPacket.SIZE + nContlength) {
            return;
        }
        //加载房间信息XML
        ConfigTextParser xml = new ConfigTextParser();
        // A failed XML load returns before roomInfo is changed.
        if (!xml.loadXml(szContent)) {
            LogUtil.debug(TAG, "加载房间信息XML Failed");
            return;
        }
        /*--------------------活动房间 ------------------------*/
        if (roomInfo.m_active_room) {
            // In active rooms, DQM and SY under HDFJ become two user indexes, and every UI child's
            // IDX is put into the jury map with a null value. Keys are only added here, and
            // handleUserList later uses them to mark juries.
            xml.selectNodes("//HDFJ");
            if (xml.nextNode(false) != null) {
                if (xml.getAttribute("DQM") != null) {
                    roomInfo.m_active_Mic_userIdx = Integer.parseInt(xml.getAttribute("DQM"));
                }

                if (xml.getAttribute("SY") != null) {
                    roomInfo.m_active_SY_userIdx = Integer.parseInt(xml.getAttribute("SY"));
                }


                for (Map map : xml.getNodeList("UI")) {
                    String idx = (String) map.get("IDX");
                    LogUtil.debug(TAG, "评委 idx" + idx);
                    roomInfo.m_mapJuryList.put(idx, null);
                }
            }
        } else {
            //节点//TJZB，节点属性IDX
            xml.selectNodes("//TJZB");
            // Other rooms read only the IDX of the TJZB node, as the recommended anchor index.
            if (xml.nextNode(false) != null) {
                if (xml.getAttribute("IDX") != null) {
                    roomInfo.m_recommend_zb = Integer.parseInt(xml.getAttribute("IDX"));
                }
            }
        }

        /*--------------------房间的信息 ------------------------*/
        xml.selectNodes("//RI");
        // All RI attributes are parsed inside one try, so an exception stops at that attribute,
        // while fields already set stay set and message 1176 is not sent.
        if (xml.nextNode(false) != null) {
            try {
                //房间抬杠的状态
                if (TextUtils.isEmpty(xml.getAttribute("TP"))) {
                    // An empty or missing TP attribute means state 0.
                    roomInfo.m_RoomVoice.setState(0);
                } else {
                    roomInfo.m_RoomVoice.setState(Integer.valueOf(xml.getAttribute("TP")));
                }
                LogUtil.debug(TAG, "抬杠状态：" + roomInfo.m_RoomVoice.getState());

                // RNUTF and RDUTF are decoded with CryptoUtil and read as UTF-8, while PW and RT
                // are decoded the same way but read as GB2312. An empty attribute leaves the
                // previous roomInfo value in place.
                String szMsg = xml.getAttribute("RNUTF");
                if (!TextUtils.isEmpty(szMsg)) {
                    byte[] decoded = CryptoUtil.decode(szMsg);
                    szMsg = new String(decoded, StandardCharsets.UTF_8);
                    roomInfo.SetName(szMsg);
                }
                LogUtil.debug("jin---", " 房间名称 UTF--：" + roomInfo.m_sRoomName);

                //房间介绍
                szMsg = xml.getAttribute("RDUTF");
                if (!TextUtils.isEmpty(szMsg)) {
                    byte[] decoded = CryptoUtil.decode(szMsg);
                    szMsg = new String(decoded, StandardCharsets.UTF_8);
                    roomInfo.setRoomDes(szMsg);
                }
                LogUtil.debug(TAG, "房间介绍：" + roomInfo.m_sRoomDes);
                //房间的密码
                szMsg = xml.getAttribute("PW");
                if (!TextUtils.isEmpty(szMsg)) {
                    byte[] decoded = CryptoUtil.decode(szMsg);
                    // Naming the charset as a string can throw UnsupportedEncodingException, which
                    // the outer catch handles.
                    szMsg = new String(decoded, "GB2312");
                    roomInfo.setRoomPWD(szMsg);
                }
                // Only a mask is logged, never the decoded password.
                LogUtil.debug(TAG, "房间密码：" + (TextUtils.isEmpty(roomInfo.m_sRoomPWD) ? "" : "******"));


                //房主名称
                szMsg = xml.getAttribute("RT");
                if (!TextUtils.isEmpty(szMsg)) {
                    byte[] decoded = CryptoUtil.decode(szMsg);
                    szMsg = new String(decoded, "GB2312");
                    roomInfo.setRoomOwnerScreenName(szMsg);
                }
                LogUtil.info(TAG, "室长昵称：" + roomInfo.m_sRoomOwnerScreenName);


                // RM is the owner's index, and Integer.valueOf throws into the catch when the
                // value is not numeric.
                if (!TextUtils.isEmpty(xml.getAttribute("RM"))) {
                    roomInfo.m_nRoomOwnerIDx = Integer.valueOf(xml.getAttribute("RM"));
                }

                if (handler != null) {
                    // Message 1176 tells the UI the room info is ready, and it is sent only when
                    // every RI field above parsed without an exception.
                    handler.sendMessage(handler.obtainMessage(1176, 0, 0, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(TAG, "解析房间信息出异常...");
            }
        }
    }

    /**
     * 用户的币值信息
     */
    private void handleUserAssets(PacketBuffer packet) {
        try {
            // The buffer must be exactly the header plus AssetsPacket in size, and any other size
            // returns with nothing changed.
            int nLength = packet.getCapacity();
            if (nLength != PacketHeader.SIZE + AssetsPacket.SIZE) {
                System.out.println("yu------buffer");
                return;
            }
            AssetsPacket assetsPacket = new AssetsPacket();
            assetsPacket.parse(packet.data, PacketHeader.SIZE);//解析封装包
            // Slots 0, 1, 2 and 4 hold cash, score, treasure box and sunpower; slot 3 is not read
            // here. Negative values are clamped to 0 on this.userInfo only.
            userInfo.m_nUserCash = assetsPacket.hashes[0];
            if (userInfo.m_nUserCash < 0) {
                userInfo.m_nUserCash = 0;
            }

            userInfo.m_nUserScore = assetsPacket.hashes[1];
            if (userInfo.m_nUserScore < 0) {
                userInfo.m_nUserScore = 0;
            }
            // The global copy takes the raw value before clamping, so a treasure box value of -5
            // gives AppStatus -5 but the local field 0; sunpower works the same way.
            AppStatus.userInfo.m_nUserTreasureBox = assetsPacket.hashes[2];
            userInfo.m_nUserTreasureBox = assetsPacket.hashes[2];
            if (userInfo.m_nUserTreasureBox < 0) {
                userInfo.m_nUserTreasureBox = 0;
            }

            //阳光值
            AppStatus.userInfo.m_nUserSunpower = assetsPacket.hashes[4];
            userInfo.m_nUserSunpower = assetsPacket.hashes[4];
            if (userInfo.m_nUserSunpower < 0) {
                userInfo.m_nUserSunpower = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析房间自己的个人信息出异常，用户币值可能出现不正常");
        }
    }


    /**
     * 收到了压缩的用户列表
     */
    private void handleCompressedPacket(PacketBuffer packet) {
        //获取XML的压缩数据
        RoomInfoPacket roomPacket = new RoomInfoPacket();
        // In this packet the sub-header's length field is the expected decompressed size, not the
        // size of the compressed bytes.
        roomPacket.parse(packet.data, PacketHeader.SIZE);
        int nLength = roomPacket.length;
        // The compressed size is whatever follows the two headers, and it must be positive and fit
        // inside the data array.
        int nHandleSize = packet.getCapacity() - PacketHeader.SIZE - RoomInfoPacket.SIZE;
        if (nHandleSize <= 0 || nHandleSize > packet.data.length - PacketHeader.SIZE - RoomInfoPacket.SIZE) {
            LogUtil.warn(TAG, "-------nHandleSize<0");
            return;
        }
        byte[] szContent = new byte[nHandleSize];
        System.arraycopy(packet.data, PacketHeader.SIZE + RoomInfoPacket.SIZE, szContent, 0, nHandleSize);
        if (nHandleSize > 0) {
            //解压
            szContent = CompressUtil.decompress(szContent);
            if (szContent.length == nLength) {
                LogUtil.debug(TAG, "---------解压成功 len = " + nLength);
            } else {
                return;
            }
        } else {
            LogUtil.warn(TAG, "-------nHandleSize<0");
            return;
        }
        // Rebuilds a packet with the original headers, whose length field already gives the
        // decompressed size, followed by the decompressed XML. handleUserList can then read it
        // exactly like an uncompressed list.
        PacketBuffer unzipPacket = new PacketBuffer(PacketHeader.SIZE + RoomInfoPacket.SIZE + szContent.length);
        System.arraycopy(packet.data, 0, unzipPacket.data, 0, PacketHeader.SIZE + RoomInfoPacket.SIZE);
        System.arraycopy(szContent, 0, unzipPacket.data, PacketHeader.SIZE + RoomInfoPacket.SIZE, szContent.length);
        handleUserList(unzipPacket);
    }

    /**
     * 用户的列表的解析
     *
     * @param packet
     */
    private void handleUserList(PacketBuffer packet) {
        RoomInfoPacket infoPacket = new RoomInfoPacket();
        infoPacket.parse(packet.data, PacketHeader.SIZE);

        // This is the same bounds check as for room info, but unlike handleRoomInfo,
        // PacketHeader.length is not compared here.
        if (infoPacket.length < 0 || infoPacket.length > packet.data.length - PacketHeader.SIZE - RoomInfoPacket.SIZE) {
            LogUtil.warn(TAG, "User 用户列表长度不正确");
            return;
        }
        // One extra byte is allocated, so the XML is followed by a zero byte.
        byte[] szContent = new byte[infoPacket.length + 1];
        System.arraycopy(packet.data, PacketHeader.SIZE + RoomInfoPacket.SIZE, szContent, 0, infoPacket.length);

        //加载用户列表XML
        ConfigTextParser xml = new ConfigTextParser();
        if (!xml.loadXml(szContent)) {
            LogUtil.warn(TAG, "xml.loadXML(szContent) Failed");
            return;
        }
        LogUtil.debug(TAG, "User 用户列表");
        // A failed selection is only logged, and the loop below then relies on nextNode to find
        // nothing.
        if (!xml.selectNodes("//RU/UI")) {
            LogUtil.warn(TAG, "User SelectNodeToList(//RU/UI) Failed");
        }
        // Records whether at least one UI node was visited, and it decides the second 1127 message
        // after the try.
        boolean bUserInfo = false;
        try {
            //按照顺序遍历用户的列表，出异常时停止遍历
            while (xml.nextNode(false) != null) {
                bUserInfo = true;
                LogUtil.debug(TAG, "User 开始构造用户列表");
                UserInfo userInfo = parseUserInfo(xml);
                String id = userInfo.GetID();
                String effect = xml.getAttribute("LVSM");
                Log.i(TAG, "doInitRoomUser: " + effect + " " + id);
                if (!TextUtils.isEmpty(effect)) {

                    // LVSM is a list of effect ids separated by semicolons. The last character is
                    // always removed, and then one more trailing ';' if there is one, so "12;34;;"
                    // becomes "12;34" and splits into 12 and 34.
                    effect = effect.substring(0, effect.length() - 1);
                    LogUtil.info(TAG, "User 用户进入房间 effect ======>" + effect);

                    if (effect.endsWith(";")) {//判断字符串是否以 ";" 结尾
                        effect = effect.substring(0, effect.length() - 1);
                    }
                    String[] split = effect.split(";");
                    for (String s : split) {
                        LogUtil.error(TAG, "effect -- " + s);
                        // Each id is looked up with the Context, and ids that resolve to null are
                        // skipped.
                        GiftItems.ItemBean itemBean = ConfigManager.getItemBean(context, s);
                        if (itemBean != null) {
                            LogUtil.error(TAG, "实体 userEffect=>" + itemBean.getIndex() + " " + itemBean.getItemname() + "type" + itemBean.getItemType());
                            userInfo.userEffectList.add(itemBean);
                        }
                    }
                    LogUtil.error(TAG, "effect--------------------");

                }

                // The current user is recognised by id, whether or not their entry carries LVSM.
                if (userInfo.GetID().equalsIgnoreCase(this.userInfo.GetID())) {
                    LogUtil.debug(TAG, "User ---我自己---" + effect);
                    // The freshly parsed self entry inherits the ID, password, cash, score and
                    // treasure box from the previous object before replacing it, so values set by
                    // handleUserAssets survive a list refresh. Sunpower is not carried over.
                    userInfo.SetID(this.userInfo.GetID());
                    userInfo.SetPassword(this.userInfo.GetPassword());
                    userInfo.m_nUserCash = this.userInfo.m_nUserCash;
                    userInfo.m_nUserScore = this.userInfo.m_nUserScore;
                    userInfo.m_nUserTreasureBox = this.userInfo.m_nUserTreasureBox;
                    this.userInfo = userInfo;
                    String szChatText = this.userInfo.GetName().trim();
                    LogUtil.verbose(TAG, "User 我的昵称，币值:" + szChatText + "; " + userInfo.m_nUserCash);
                    // A blank trimmed nickname returns from the whole method, so later users are
                    // not added and no 1127 message is sent.
                    if (szChatText.equals("")) {
                        return;
                    }
                }

                // 房间管理员
                if (userInfo.GetLeader() >= 50) {
                    // A leader value of 50 or more means admin, the same threshold used for joins
                    // and leaves.
                    roomInfo.AddAdmin(userInfo);
                }

                // 评委
                if (roomInfo.m_active_room && roomInfo.m_mapJuryList.containsKey(userInfo.GetID())) {
                    // Juries are recognised only through ids that handleRoomInfo put in the jury
                    // map, so room info has to be handled before the list for this to match.
                    roomInfo.AddJury(userInfo);
                }

                // A failed AddRoomUser is only logged, and the loop goes on to the next user.
                if (!roomInfo.AddRoomUser(userInfo)) {
                    LogUtil.debug(TAG, "用户列表添加用户出错");
                }
            }

            //用户列表为空时，加入我自己的信息
            if (roomInfo.getUserListSize() == 0) {
                // The fallback adds the global AppStatus.userInfo, not this.userInfo.
                roomInfo.AddRoomUser(AppStatus.userInfo);
            }

            if (handler != null) {
                // Message 1127 carries this handler's own user object to the UI, one second later.
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, (Object) this.userInfo), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the loop threw, so a partial list still triggers 1127 as long as one
        // node was reached.
        if (bUserInfo) {
            LogUtil.error("User 发送自己进房间的刷新包" + bUserInfo);
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, (Object) this.userInfo), 1000);
            }
        }
    }

    /**
     * 获取用户的对象
     */
    private UserInfo parseUserInfo(ConfigTextParser xml) {
        // Everything is inside a try, so on any failure the object comes back partly filled, with
        // every field up to the failing attribute set.
        UserInfo userInfo = new UserInfo();
        try {
            userInfo.SetID(xml.getAttribute("ID"));
            // Here the PW attribute of a user node is stored as the photo.
            userInfo.setM_sUserPhoto(xml.getAttribute("PW"));
            String szChatText = xml.getAttribute("UN");
            // UN is read as GB2312 into the user name, UNUTF8 as UTF-8 into the display name, and
            // RN as GB2312 into the real name.
            if (!TextUtils.isEmpty(szChatText)) {
                byte[] szNewChatText = CryptoUtil.decode(szChatText);
                szChatText = new String(szNewChatText, "GB2312");
                userInfo.SetUserName(szChatText);
            }
            szChatText = xml.getAttribute("UNUTF8");
            if (!TextUtils.isEmpty(szChatText)) {
                byte[] szNewChatText = CryptoUtil.decode(szChatText);
                szChatText = new String(szNewChatText, StandardCharsets.UTF_8);
                userInfo.SetName(szChatText);
            }
            szChatText = xml.getAttribute("RN");
            if (!TextUtils.isEmpty(szChatText)) {
                byte[] szNewChatText = CryptoUtil.decode(szChatText);
                szChatText = new String(szNewChatText, "GB2312");
                userInfo.SetRealName(szChatText);
            }

            // An empty ML gives spend level 0.
            if (TextUtils.isEmpty(xml.getAttribute("ML"))) {
                userInfo.setSependLevel(0);
            } else {
                userInfo.setSependLevel(Integer.parseInt(xml.getAttribute("ML")));
            }

            // RO works as a presence flag: any non-empty value gives 1.
            if (TextUtils.isEmpty(xml.getAttribute("RO"))) {
                userInfo.setIsRO(0);
            } else {
                userInfo.setIsRO(1);
            }


            userInfo.SetSex(xml.getAttribute("SX"));
            LogUtil.debug(TAG, "UserID,UserName,Sex==" + userInfo.GetID() + "; " + userInfo.m_sName + "; " + userInfo.m_sSex);

            try {
                String sLevlS = xml.getAttribute("LVS");
                LogUtil.debug(TAG, "User sLevlS==" + sLevlS);
                // An LVS containing ";9999;" sets rank type 5 and level 9999. Its own try keeps a
                // failure here from skipping the fields that follow.
                if (EmptyUtils.isNotEmpty(sLevlS) && sLevlS.indexOf(";9999;") != -1) {
                    userInfo.m_nRankType = 5;
                    userInfo.m_nRankLv = 9999;
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, "构造用户信息 称谓获取失败");
            }

            try {
                String idCard = xml.getAttribute("CL");
                LogUtil.info(TAG, "User 身份标识 " + idCard);
                if (!TextUtils.isEmpty(idCard)) {
                    // Only the second field separated by ';' is used, so "a;b" gives "b", while
                    // "a" alone, or an empty second field, leaves the value unset.
                    String[] split = idCard.split(";");
                    if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                        LogUtil.info(TAG, "User 构造用户信息 身份卡=====>" + split[1]);
                        userInfo.setM_CL(split[1]);
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "构造用户信息 CL获取失败");
            }

            String szInfo = xml.getAttribute("INFO");
            // INFO is split on '#' into fields read by position: 0 leader, 1 level, 2 VIP, 4
            // text-talk ban ("1"), 5 special type, 6 and 7 seal, 9 online, 10 special, 14 guest
            // ("1"), and the last field hostidx. Fewer than 15 fields throws into the outer catch
            // and leaves the later fields at their defaults.
            String[] szInfoList = szInfo.split("#");
            userInfo.SetLeader(Integer.valueOf(szInfoList[0]));
            userInfo.SetLevel(Integer.valueOf(szInfoList[1]));
            // When the parsed user is the global current user, the global level is kept in step
            // with the server.
            if (userInfo.GetID().equals(AppStatus.userInfo.GetID())) {
                AppStatus.userInfo.SetLevel(userInfo.GetLevel());
            }
            userInfo.SetIsVip(Integer.valueOf(szInfoList[2]));
            userInfo.SetStopTextTalk(szInfoList[4].equals("1"));
            userInfo.setSpecialType(szInfoList[5]);
            userInfo.SetSealIndex(szInfoList[6]);
            userInfo.setSealTime(szInfoList[7]);
            userInfo.setIsOnline(szInfoList[9]);
            userInfo.SetUserSpecial(Integer.valueOf(szInfoList[10]));
            userInfo.SetUserGuest(szInfoList[14].equals("1"));
            // The last INFO field is hostidx, which handleUserJoin compares with anchorId.
            userInfo.setHostidx(Integer.valueOf(szInfoList[szInfoList.length - 1]));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析用户属性出异常");
        }
        return userInfo;
    }

    /**
     * 成员用户的进入房间的通知
     */
    private void handleUserJoin(PacketBuffer packet) {
        PacketHeader header = new PacketHeader();
        header.parse(packet.data);

        // The declared total length is only logged here and is not checked.
        int nLength = header.length;
        LogUtil.debug(TAG, "User 用户进入_addRoomUser nLength: " + nLength);

        //用户数据包 头部
        UserInfoPacket infoPacket = new UserInfoPacket();
        infoPacket.parse(packet.data, PacketHeader.SIZE);

        // UserInfoPacket is the sub-header here, with the same bounds check as the other handlers.
        if (infoPacket.length < 0 || infoPacket.length > packet.data.length - PacketHeader.SIZE - UserInfoPacket.SIZE) {
            return;
        }
        byte[] szContent = new byte[infoPacket.length + 1];
        System.arraycopy(packet.data, PacketHeader.SIZE + UserInfoPacket.SIZE, szContent, 0, infoPacket.length);

        int nContlength = szContent.length - 1;
        LogUtil.debug(TAG, "User 用户进入_addRoomUser nContlength: " + nContlength);

        //加载XML
        ConfigTextParser xml = new ConfigTextParser();
        if (!xml.loadXml(szContent)) {
            return;
        }
        // Only the first UI node is read, so one join packet adds one user.
        if (!xml.selectNodes("//UI")) {
            return;
        }
        try {
            if (xml.nextNode(false) == null) {
                return;
            }
            UserInfo userInfo = parseUserInfo(xml);
            //房间管理员
            if (userInfo.GetLeader() >= 50) {
                roomInfo.AddAdmin(userInfo);
            }

            // Holds lock while the user is added, so the add does not run alongside a leave's
            // lookup and delete.
            synchronized (lock) {
                if (!roomInfo.AddRoomUser(userInfo)) {
                    LogUtil.debug(TAG, "addRoomUser()用户列表添加用户出错");
                    return;
                }
            }

            //判断进入房间用户是否在麦上
            if (anchorId == userInfo.getHostidx()) {
                // Only a user whose hostidx equals anchorId is sent to the UI as message 1130.
                LogUtil.debug(TAG, "User 用户进入房间 userInfo name: " + userInfo.m_sName);
                //回调给界面
                handler.obtainMessage(1130, 0, 0, userInfo).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析新进入房间用户异常");
        }
    }

    /**
     * 成员用户的离开的房间的通告
     */
    private void handleUserLeave(PacketBuffer packet) {
        LogUtil.debug(TAG, "User 用户离开房间 userLeaveRoom");

        LeavePacket leavePacket = new LeavePacket();
        leavePacket.parse(packet.data, PacketHeader.SIZE);

        // The user id bytes are turned into a String with the default charset and trimmed of
        // padding.
        String szUserID = (new String(leavePacket.userId)).trim();
        UserInfo userInfo = null;
        synchronized (lock) {
            // getUser may return null for an id that is not in the list, and the code below
            // handles that case.
            userInfo = roomInfo.getUser(szUserID);
            roomInfo.DeleteUser(userInfo);
        }
        if (micUsers.size() > 0) {
            Iterator<MicUserInfo> iterator = micUsers.iterator();
            // Removing through the iterator lets entries go during the loop without a
            // ConcurrentModificationException. Each mic entry whose user id matches is removed and
            // posted on EventBus as action 281.
            while (iterator.hasNext()) {
                MicUserInfo micUser = iterator.next();
                if (userInfo != null && micUser.getUserId().equals(userInfo.GetID())) {
                    iterator.remove();
                    LogUtil.debug(TAG, "User 删除麦序 userInfo name: " + userInfo.m_sName);
                    //发送消息
                    MessageEvent messageEvent = new MessageEvent().setActionId(281);
                    messageEvent.setArgs(micUser);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
        // For an unknown user, the mic step above removed nothing, and the method ends here.
        if (userInfo == null) {
            return;
        }
        LogUtil.debug(TAG, "User 用户离开房间 userInfo name: " + userInfo.m_sName);
        try {
            // The admin, anchor and jury maps are cleaned by id, and any exception here is only
            // logged.
            if (roomInfo.m_mapUserList.containsKey(szUserID) && roomInfo.m_mapUserList.get(szUserID).GetLeader() >= 50) {
                roomInfo.DeleteAdmin(szUserID);
            }
            if (roomInfo.m_mapAnchorList.containsKey(szUserID)) {
                roomInfo.DeleteAnchor(szUserID);
            }
            if (roomInfo.m_mapJuryList.containsKey(szUserID)) {
                roomInfo.DeleteJury(szUserID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "User 用户离开房间时，管理员MAP表或主播MAP表、主持人数组删除出异常!");
        }

        //发送消息
        if (this.userInfo.GetID().equals(szUserID) && handler != null) {
            handler.sendMessage(handler.obtainMessage(1131, 0, 0, (Object) userInfo));
        }
    }

    /**
     * 发送离开房间包
     */
    private void sendLeaveRoom() {
        LogUtil.error(TAG, "User 主动离开房间");
        Calendar cal = Calendar.getInstance();
        PacketHeader header = new PacketHeader();
        // The packet is header only, so the length equals the header size. Time is in seconds
        // since the epoch, cut to int.
        header.length = PacketHeader.SIZE;
        header.command = 549;
        header.time = (int) (cal.getTimeInMillis() / 1000);
        // The serial is taken before the increment, so the first packet sent is numbered 0 and the
        // next 1.
        header.serial = sequence++;
        byte[] buffer = new byte[PacketHeader.SIZE];
        // The header's bytes are copied into a buffer of exactly header size before being handed
        // to postPacket.
        System.arraycopy(header.toBytes(), 0, buffer, 0, PacketHeader.SIZE);
        this.postPacket(buffer);
    }
}
