package happy.room;

import android.os.Handler;
import android.text.TextUtils;

import happy.application.AppStatus;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.CompressUtil;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public class RoomMessageHandler2 extends BaseHandler
{
    private static final String TAG = "RoomMessageHandler2";

    public RoomInfo roomInfo = new RoomInfo();

    public ArrayList<MicUserInfo> micUsers = new ArrayList<>();

    public String roomKey;

    public UserInfo userInfo = new UserInfo();

    private Handler handler;

    private void handleLoginResult(Packet packet, int contentType) {
        // A packet of the wrong size still falls through and is parsed as a LoginResponse below.
        // Only a LoginRequest-sized packet with kind 10 also raises message 1153.
        if (packet.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.LoginResponse.SIZE) {
            LogUtil.debug(TAG,"普通登入...");
            if (packet.getCapacity() == Protocol.PacketHeader.SIZE + Protocol.LoginRequest.SIZE) {//这个时候是在登入房间如果在登入的时候被踢
                LogUtil.debug(TAG,"登入...");
                Protocol.LoginRequest lrp = new Protocol.LoginRequest();
                lrp.parse(packet.data, Protocol.PacketHeader.SIZE);
                if (lrp.kind == 10) {//重复登入
                    LogUtil.debug(TAG,"在别处登入");
                    handler.sendMessage(handler.obtainMessage(1153, 0, 0, Integer.valueOf(0)));
                }
            }
        }
        Protocol.LoginResponse lrp = new Protocol.LoginResponse();
        lrp.parse(packet.data, Protocol.PacketHeader.SIZE);
        int nLoginResult = lrp.kind;
        // kind is masked to 0..255, so a byte of -1 arrives as 255. The case -1 label below can
        // then never match, and 255 covers it.
        nLoginResult = nLoginResult & 0xFF;
        LogUtil.debug(TAG,"登入结果值nLoginResult==" + nLoginResult);
        String msg = null;
        switch (nLoginResult) {
            case -1:
            case 255:
                // Only this content type retries with a fresh login request; other types drop the
                // 255 result without notifying the handler.
                if (contentType == 536871495) {
                    sendLoginRoom(582);
                }
                return;
            case 100:
                LogUtil.debug(TAG,"账号密码错误");
                msg = "账号密码错误";
                break;

            case 0:
            case 1:
                LogUtil.debug(TAG,"登入成功");
                // Flag bytes are ASCII digits, where 48 is '0' and 49 is '1'. Any byte other than
                // '0' counts as on.
                this.roomInfo.m_bAutoGetPhone = (lrp.name[0] != 48);
                this.roomInfo.m_bBlockSysInfo = (lrp.name[1] != 48);
                this.roomInfo.m_bCloseRoom = (lrp.name[2] != 48);
                this.roomInfo.m_bAllowVirtualCamera = (lrp.name[3] != 48);
                // name[4] packs two flags: '1' hides both enter and leave notices, '3' only enter,
                // and '2' only leave.
                this.roomInfo.m_bBlockEnterRoomInfo = (
                        (lrp.name[4] == 49) || (lrp.name[4] == 51));
                this.roomInfo.m_bBlockLeaveRoomInfo = (
                        (lrp.name[4] == 49) || (lrp.name[4] == 50));
                this.roomInfo.m_bAutoGetPrivatePhone = (lrp.name[5] == 49);
                this.roomInfo.m_nIsVipRoom = lrp.name[15];
                this.roomInfo.m_bIsDice = (lrp.values[0] == 1);
                this.roomInfo.m_nRoomDiceNum = lrp.values[1];
                this.roomInfo.m_nRoomDiceByte = lrp.values[2];
                this.roomInfo.m_nRoomChatGroupSetUp = lrp.values[4];
                this.roomInfo.m_nMirrorRoomIdx = lrp.values[5];
                this.roomInfo.m_nClientID = lrp.values[6];
                this.roomInfo.m_nDepMasterId = lrp.values[7];
                this.roomInfo.m_nDepMasterId2 = lrp.values[8];
                this.roomInfo.m_bAllowColorWord = (lrp.values[9] == 1);
                this.roomInfo.m_nActRoom = lrp.values[10];
                this.roomInfo.m_nVideoType = lrp.values[11];
                this.roomInfo.m_nSysBroadcast = lrp.values[15];
                this.roomInfo.m_nVisitorPrivate = (lrp.values[16] == 1);
                // m_active_room is read later by handleRoomInfo and handleUserList, so the login
                // result must be handled before those packets for the jury data to be used.
                this.roomInfo.m_active_room = lrp.values[10] == 50;
                this.roomInfo.m_bIsNew = Integer.valueOf(lrp.label[0]);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1134, 0, 0, null));
                }
                return;
            case 2:
                LogUtil.debug(TAG,"房间密码错误");
                msg = "房间密码错误";
                break;
            case 5:
            case 15:
                LogUtil.debug(TAG,"该房间只有VIP可以进入");
                msg = "该房间只有VIP可以进入";
                break;
            case 6:
                LogUtil.debug(TAG,"被列入房间黑名单，不能进入");
                msg = "被列入房间黑名单，不能进入";
                break;
            case 8:
                LogUtil.debug(TAG,"房间人满，不能进入");
                msg = "房间人满，不能进入";
                break;
            case 9:
                LogUtil.debug(TAG,"房间关闭不能进房间");
                msg = "房间关闭不能进房间";
                break;
            case 10:
                LogUtil.debug(TAG,"账号在另一地点重复登录");
                msg = "账号在另一地点重复登录";
                break;
            case 11:
                LogUtil.debug(TAG,"被踢出房，还差N分钟才能进入，N的值为nParam[3]");
                msg = "您被踢出房间，还差" + lrp.values[3] + "分钟才能进入！";
                break;
            case 16:
                LogUtil.debug(TAG,"该房间只有大亨，主持以上级别可以进入");
                msg = "该房间只有大亨，主持以上级别可以进入";
                break;
            case 20:
                LogUtil.debug(TAG,"房间人数已达到上限，稍后再进");
                msg = "房间人数已达到上限，稍后再进";
                break;
            case 21:
                LogUtil.debug(TAG,"等级不够，努力升级，2级以后自由进出高级区");
                msg = "等级不够，努力升级，2级以后自由进出高级区";
                break;
            case 22:
                LogUtil.debug(TAG,"客户端版本太低");
                msg = "客户端版本太低";
                break;
            default:
                // Unknown codes are reported as -1 with a generic text, so the receiver sees one
                // failure value for all of them.
                nLoginResult = -1;
                msg = "登录房间失败！";
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1135, nLoginResult, 0, msg));
        }
    }

    private void handleRoomInfo(Packet packet) {
        LogUtil.debug(TAG, "进入_初始化房间信息" );
        Protocol.PacketHeader packetHeader = new Protocol.PacketHeader();
        packetHeader.parse(packet.data);
        int nLen = packetHeader.length;

        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        // The header's declared length, minus both fixed parts, must equal the XML size carried in
        // the packet. Otherwise the packet is treated as incomplete and dropped.
        nLen -= Protocol.PacketHeader.SIZE;
        nLen -= Protocol.RoomInfoPacket.SIZE;
        //如果包数据不完整
        if (nLen != rip.value || !isContentLengthValid(packet, rip.value)) {
            return;
        }
        // One spare zero byte is kept after the content, so the parser gets a terminated buffer.
        // The same applies in handleUserList.
        byte[] xml = new byte[rip.value + 1];
        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, xml, 0, rip.value);
        ConfigTextParser xml2 = new ConfigTextParser();
        boolean bLoadOk = xml2.load(xml);
        if (!bLoadOk) {
            LogUtil.debug(TAG,"加载房间信息XML Failed");
            return;
        }

        if (this.roomInfo.m_active_room) {
            xml2.selectNode("//HDFJ");
            if (xml2.getNode(false) != null) {

                if (xml2.getValue("DQM") != null) {
                    // Integer.parseInt here is outside the try below, so a non-numeric DQM, SY or
                    // IDX value propagates out of this method.
                    this.roomInfo.m_active_Mic_userIdx = Integer.parseInt(xml2.getValue("DQM"));
                }
                if (xml2.getValue("SY") != null) {
                    this.roomInfo.m_active_SY_userIdx = Integer.parseInt(xml2.getValue("SY"));
                }
                ArrayList<Map<String, String>> juryList = xml2.getList("UI");
                for (Map<String, String> ele : juryList) {
                    String idx = (String) ele.get("IDX");
                    LogUtil.debug(TAG,"评委 idx" + idx);
                    // Only the IDX keys matter; handleUserList matches users against them with
                    // containsKey.
                    this.roomInfo.m_mapJuryList.put(idx, null);
                }
            }
        } else {
            xml2.selectNode("//TJZB");
            if (xml2.getNode(false) != null) {
                if (xml2.getValue("IDX") != null) {
                    this.roomInfo.m_recommend_zb = Integer.parseInt(xml2.getValue("IDX"));
                }
            }
        }

        xml2.selectNode("//RI");
        if (xml2.getNode(false) != null) {
            try {
                //加载房间 抬杠状态
                if (TextUtils.isEmpty(xml2.getValue("TP")))
                    this.roomInfo.m_RoomVoice.setState(0);
                else {
                    // An empty TP means state 0. A non-numeric TP throws and is caught below,
                    // which skips every later field and the 1176 notice.
                    this.roomInfo.m_RoomVoice.setState(Integer.valueOf(xml2.getValue("TP")));
                }
                LogUtil.debug(TAG,"抬杠状态："+roomInfo.m_RoomVoice.getState());

                //加载房间名字
                String sRoomName = xml2.getValue("RNUTF");
                if (!TextUtils.isEmpty(sRoomName)){
                    byte[] roomName = CryptoUtil.decode(sRoomName);
                    // The name and description are decoded as UTF-8, while the password and owner
                    // nick below use GB2312.
                    this.roomInfo.SetName(new String(roomName, StandardCharsets.UTF_8));
                }
                LogUtil.debug("jin---", " 房间名称 UTF--："+roomInfo.m_sRoomName);
                String sRoomDes = xml2.getValue("RDUTF");
                if (!TextUtils.isEmpty(sRoomDes)){
                    byte[] bytesDes = CryptoUtil.decode(sRoomDes);
                    this.roomInfo.setRoomDes(new String(bytesDes, StandardCharsets.UTF_8));
                }
                LogUtil.debug(TAG,"房间介绍："+roomInfo.m_sRoomDes);

                //加载房间密码
                String sRoomPWD = xml2.getValue("PW");
                if (!TextUtils.isEmpty(sRoomPWD)){
                    byte[] bytesPWD = CryptoUtil.decode(sRoomPWD);
                    this.roomInfo.setRoomPWD(new String(bytesPWD, "GB2312"));
                }
                // Only whether a password exists is logged, never its text.
                LogUtil.debug(TAG,"房间密码："+(TextUtils.isEmpty(roomInfo.m_sRoomPWD) ? "" : "******"));

                //加载房间昵称
                String sRoomOwnerScreenName = xml2.getValue("RT");
                if (! TextUtils.isEmpty(sRoomOwnerScreenName)){
                    byte[] bytesNick = CryptoUtil.decode(sRoomOwnerScreenName);
                    this.roomInfo.setRoomOwnerScreenName(new String(bytesNick, "GB2312"));
                }
                LogUtil.info(TAG,"室长昵称："+roomInfo.m_sRoomOwnerScreenName);

                //房间用户id m_nRoomOwnerIDx
                if (!TextUtils.isEmpty(xml2.getValue("RM"))){
                    this.roomInfo.m_nRoomOwnerIDx = Integer.valueOf(xml2.getValue("RM"));
                }

                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1176, 0, 0, null));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                LogUtil.debug(TAG, "解析房间信息出异常..." );
            }
        }
    }


    private void handleUserAssets(Packet packet) {
        try {
            // Any size other than header plus AssetsPacket is ignored, leaving the previous values
            // in place.
            if (packet.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.AssetsPacket.SIZE) {
                System.out.println("yu------buffer");
                return;
            }
            Protocol.AssetsPacket assets = new Protocol.AssetsPacket();
            assets.parse(packet.data, Protocol.PacketHeader.SIZE);
            //这里需要注意下。因为是long型，所以需要判断一下。
            this.userInfo.m_nUserCash = assets.hashes[0];
            if (userInfo.m_nUserCash < 0) {
                userInfo.m_nUserCash = 0;
            }
            this.userInfo.m_nUserScore = assets.hashes[1];
            if (userInfo.m_nUserScore < 0) {
                userInfo.m_nUserScore = 0;
            }
            AppStatus.userInfo.m_nUserTreasureBox = assets.hashes[2];
            userInfo.m_nUserTreasureBox = assets.hashes[2];
            if (userInfo.m_nUserTreasureBox < 0) {
                userInfo.m_nUserTreasureBox = 0;
            }
            AppStatus.userInfo.m_nUserSunpower = assets.hashes[4];
            userInfo.m_nUserSunpower = assets.hashes[4];
            if (userInfo.m_nUserSunpower < 0) {
                userInfo.m_nUserSunpower = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析房间自己的个人信息出异常，用户币值可能出现不正常");
        }
    }

    /**
     * 接收压缩后的 xml 数据
     */
    private void handleCompressedPacket(Packet packet) {
        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        int size = rip.value;

        // The compressed payload is everything after the fixed parts. Its length is computed
        // before the > 0 check, so a negative value makes new byte[] throw instead of reaching the
        // else branch.
        int nHandleSize = packet.getCapacity() - Protocol.PacketHeader.SIZE - Protocol.RoomInfoPacket.SIZE;
        byte[] buffer = new byte[nHandleSize];

        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, buffer, 0, nHandleSize);
        if (nHandleSize > 0) {
            buffer = CompressUtil.decompress(buffer);
            //解压成功
            if (buffer.length == size) {
                LogUtil.debug(TAG, "---------解压成功 len = " + size);
                int nLen = Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE + buffer.length;

                // The original header and RoomInfoPacket are copied unchanged in front of the
                // inflated content, so handleUserList reads rip.value as the content size.
                Packet ub = new Packet(nLen);
                System.arraycopy(packet.data, 0, ub.data, 0, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE);
                System.arraycopy(buffer, 0, ub.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, buffer.length);

                handleUserList(ub);

            }
        } else {
            LogUtil.error(TAG,"-------nHandleSize<0");
        }
    }


    private void handleUserList(Packet packet) {


        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        if (!isContentLengthValid(packet, rip.value)) {
            LogUtil.error(TAG,"User 用户列表长度不正确: " + rip.value);
            return;
        }

        byte[] szContent = new byte[rip.value + 1];
        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, szContent, 0, rip.value);

        ConfigTextParser xml = new ConfigTextParser();

        if (!xml.load(szContent)) {
            LogUtil.error(TAG,"xml.loadXML(szContent) Failed");
            return;
        }

        LogUtil.debug(TAG,"User 用户列表===" + new String(szContent));


        // When selection fails, only a log line is written; the loop below then runs on whatever
        // getNode returns.
        if (!xml.selectNode("//RU/UI")) {
            LogUtil.error(TAG,"User SelectNodeToList(//RU/UI) Failed");
        }

        UserInfo ui = null;
        boolean isSend = false;
        try {
            while (xml.getNode(false) != null) {
                isSend = true;
                LogUtil.debug(TAG,"User 开始构造用户列表");

                ui = parseUserInfo(xml);
                //如果这个用户的ID是我自己的ID的话
                if (ui.GetID().equalsIgnoreCase(userInfo.GetID())) {
                    LogUtil.debug(TAG,"User ---我自己---");

                    // The server entry for the current user lacks login credentials and assets, so
                    // the known ID, password and balances are carried over before it replaces
                    // userInfo.
                    ui.SetID(userInfo.GetID());
                    ui.SetPassword(userInfo.GetPassword());
                    ui.m_nUserCash = userInfo.m_nUserCash;
                    ui.m_nUserScore = userInfo.m_nUserScore;
                    ui.m_nUserTreasureBox = userInfo.m_nUserTreasureBox;

                    userInfo = ui;
                    String nick = userInfo.GetName().trim();
                    LogUtil.verbose(TAG,"User 我的昵称，币值:" + nick + "; " + ui.m_nUserCash);
                    userInfo.isRoomUserInfoInited = true;
                    // An empty own nick ends the whole list, so users after this entry are not
                    // added and no 1127 message is sent.
                    if (nick.equals("")) {
                        return;
                    }
                }
                // An entry with neither photo nor name is skipped entirely, even for admin or jury
                // membership.
                if (TextUtils.isEmpty(ui.getM_sUserPhoto()) && TextUtils.isEmpty(ui.GetName())) {
                    LogUtil.debug(TAG,"有问题的用户，不加了");
                } else {
                    // A leader level of 50 or more marks an admin. That user is added both to the
                    // admin list and to the normal user list.
                    if (ui.GetLeader() >= 50) {
                        roomInfo.AddAdmin(ui);
                    }
                    if (roomInfo.m_active_room && roomInfo.m_mapJuryList.containsKey(ui.GetID())) {
                        roomInfo.AddJury(ui);
                    }
                    if (!roomInfo.AddRoomUser(ui)) {
                        LogUtil.debug(TAG,"用户列表添加用户出错");
                    }
                }
                
            }
            // If nothing was added, the global user goes in so the list is never empty.
            if (roomInfo.getUserListSize() == 0) {
                roomInfo.AddRoomUser(AppStatus.userInfo);
            }
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, userInfo), 1000);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // When the loop ran, 1127 is posted a second time here, in addition to the one inside the
        // try. Receivers may therefore see it twice, each delayed by 1000 ms.
        if (isSend) {
            LogUtil.log("User 发送自己进房间的刷新包"+isSend);
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, userInfo), 1000);
            }
        }
    }

    private static boolean isContentLengthValid(Packet packet, int contentLength) {
        int offset = Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE;
        // Content must start at header plus RoomInfoPacket and fit in the buffer; writing the
        // subtraction as data.length - offset keeps the sum from overflowing when contentLength is
        // near Integer.MAX_VALUE. A negative length or a null buffer is rejected.
        return packet.data != null && contentLength >= 0
                && packet.data.length >= offset
                && contentLength <= packet.data.length - offset;
    }

}
