/*
 * Builds outgoing chat-room packets and turns incoming ones into app objects that are posted to an
 * Android Handler. Each send method fills a PacketHeader with a command code, the time in whole
 * seconds, the total byte length and the next serial from the shared sequence counter. It then
 * copies the header and a body into one array and passes that array to postPacket. Each receive
 * handler first checks the packet's size or embedded length, then parses the body that starts at
 * offset PacketHeader.SIZE. It updates the shared userInfo and roomInfo and posts a Message whose
 * what code and object carry the result.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.entity.giftdata.OldGiftItemData;
import happy.room.Protocol.BytesHeader;
import happy.room.Protocol.ChatHeader;
import happy.room.Protocol.ConferItemPacket;
import happy.room.Protocol.GiftSend;
import happy.room.Protocol.GiftSendPacket;
import happy.room.Protocol.LotteryResultPacket;
import happy.room.Protocol.MicUserPacket;
import happy.room.Protocol.PacketHeader;
import happy.room.Protocol.SystemNoticePacket;
import happy.util.CompressUtil;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one sequence counter and one local user and room state for both directions, so outgoing
 * serials and incoming updates all act on the same instance.
 */
public class RoomMessageHandler {

    /**
     * Used only as the context for the analytics event recorded after a successful luxury gift by
     * the local user.
     */
    private Context context;
    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    /**
     * Each send method takes the next value with sequence++ as soon as it builds its header, so a
     * send that later returns early still uses up a serial.
     */
    private int sequence = 0;
    /**
     * The local user; its ID is parsed with Integer.parseInt or Integer.valueOf in several places,
     * so a non-numeric ID throws NumberFormatException there.
     */
    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    public int mode;
    /**
     * Receives every notification; the send methods and several handlers skip posting when it is
     * null.
     */
    private Handler handler;

    /**
     * The gift count travels in payloadSize and the room ID in sequence. The header length counts
     * the compressed body, so the total is PacketHeader.SIZE + GiftSendPacket.SIZE + compressed
     * length.
     */
    public void sendBodyPacket(int srcRoomID, int gifIndex, int giftCount, byte[] message) {
        byte[] zipValueByte = CompressUtil.compress(message);
        Calendar sendCalendar = Calendar.getInstance();
        int n = PacketHeader.SIZE + GiftSendPacket.SIZE + zipValueByte.length;
        PacketHeader ph = new PacketHeader();
        ph.command = 34669206;
        ph.time = (int) (sendCalendar.getTimeInMillis() / 1000);
        ph.length = n;
        ph.serial = sequence++;

        GiftSendPacket gs = new GiftSendPacket();
        gs.source = 0;
        gs.sequence = srcRoomID;
        gs.command = gifIndex;
        gs.payloadSize = giftCount;
        gs.payloadType = 0;
        gs.flag = 1;
        // version carries the uncompressed length of message, while the copied body holds the
        // compressed bytes.
        gs.version = message.length;
        byte[] packet = new byte[n];
        System.arraycopy(ph.toBytes(), 0, packet, 0, PacketHeader.SIZE);
        // gs.encode must return exactly GiftSendPacket.SIZE plus the compressed length, or this
        // copy overruns or underfills the array of size n.
        System.arraycopy(gs.encode(zipValueByte), 0, packet, PacketHeader.SIZE, GiftSendPacket.SIZE + zipValueByte.length);
        postPacket(packet);
    }

    //奢华道具
    public void sendLuxuryItem(int nItemIndex, int nTargetUserID) {
        // Sends a fixed-size ConferItemPacket to a target who must currently be in roomInfo. If
        // the target is absent, it posts the failure text and sends nothing.
        LogUtil.debug(TAG, "进入_conferItemLuxurious");
        Calendar sendCalendar = Calendar.getInstance();
        int n = PacketHeader.SIZE
                + Protocol.ConferItemPacket.SIZE;
        PacketHeader ph = new PacketHeader();
        ph.command = 9217;
        ph.time = (int) (sendCalendar.getTimeInMillis() / 1000);
        ph.length = n;
        ph.serial = sequence++;

        UserInfo userInfo1 = roomInfo.getUser(String.valueOf(nTargetUserID));
        if (userInfo1 == null) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1132, 0,
                        0, "赠送失败，你的赠与对象离开了聊天室!"));
            }
            return;
        }
        String sUserName = userInfo.GetName();
        String sTargetName = userInfo1.GetName();
        // Each name is cut to 20 characters before encoding. For example, a 25-character name
        // keeps only its first 20.
        if (sUserName.length() > 20) {
            sUserName = sUserName.substring(0, 20);
        }
        if (sTargetName.length() > 20) {
            sTargetName = sTargetName.substring(0, 20);
        }
        try {
            // Names go to GB2312 bytes and through CryptoUtil.decode, then back to a String in the
            // platform default charset. If the encoding is unsupported, the truncated plain names
            // are kept.
            byte bUserName[] = sUserName.getBytes("GB2312");
            //old加密获取密文
            byte bHex[] = CryptoUtil.decode(bUserName);
            sUserName = new String(bHex);
            byte bTName[] = sTargetName.getBytes("GB2312");
            bHex = CryptoUtil.decode(bTName);
            sTargetName = new String(bHex);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Names longer than 49 characters after conversion stop the send silently, with no handler
        // message.
        if (sUserName.length() > 49 || sTargetName.length() > 49) {
            return;
        }
        // Builds a "MM.dd HH:mm" stamp. Calendar.MONTH is zero-based, so March 5 at 9:07 becomes
        // "03.05 09:07".
        String strTMP = String.format(Locale.getDefault(), "%02d.%02d %02d:%02d"
                , (1 + sendCalendar.get(Calendar.MONTH))
                , sendCalendar.get(Calendar.DAY_OF_MONTH)
                , sendCalendar.get(Calendar.HOUR_OF_DAY)
                , sendCalendar.get(Calendar.MINUTE));
        LogUtil.debug(TAG, "strTMP==" + strTMP);
        ConferItemPacket cip = new ConferItemPacket();
        cip.itemIndex = nItemIndex;
        cip.targetUserId = nTargetUserID;
        cip.senderUserId = Integer.parseInt(userInfo.GetID());
        // The String.getBytes() calls here use the platform default charset, unlike the GB2312
        // step above.
        byte[] senderNameBytes = sUserName.getBytes();
        cip.senderName = senderNameBytes;
        byte[] targetNameBytes = sTargetName.getBytes();
        cip.targetName = targetNameBytes;
        byte[] timeTextBytes = strTMP.getBytes();
        cip.timeText = timeTextBytes;
        cip.kind = 1;
        cip.status = 0;
        byte[] packet = new byte[n];
        System.arraycopy(ph.toBytes(), 0, packet, 0, PacketHeader.SIZE);
        System.arraycopy(cip.toBytes(), 0, packet, PacketHeader.SIZE,
                ConferItemPacket.SIZE);
        postPacket(packet);
    }

    /**
     * Like sendLuxuryItem, but it takes the target name from the caller and does not look the
     * target up in roomInfo. It also fills the room, count, option slots and an optional GB2312
     * message.
     */
    public void sendLuxuryItemDetailed(int nItemIndex, int nTargetUserID, int roomId, int count, String cUserName, String message) {
        Calendar sendCalendar = Calendar.getInstance();
        int n = PacketHeader.SIZE
                + Protocol.ConferItemPacket.SIZE;
        PacketHeader ph = new PacketHeader();
        ph.command = 9217;
        ph.time = (int) (sendCalendar.getTimeInMillis() / 1000);
        ph.length = n;
        ph.serial = sequence++;
        String sUserName = userInfo.GetName();
        if (sUserName.length() > 20) {
            sUserName = sUserName.substring(0, 20);
        }
        String sTargetName = cUserName;
        if (sTargetName.length() > 20) {
            sTargetName = sTargetName.substring(0, 20);
        }
        try {
            byte bUserName[] = sUserName.getBytes("GB2312");
            //old加密获取密文
            byte bHex[] = CryptoUtil.decode(bUserName);
            sUserName = new String(bHex);
            byte bTName[] = sTargetName.getBytes("GB2312");
            bHex = CryptoUtil.decode(bTName);
            sTargetName = new String(bHex);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (sUserName.length() > 49 || sTargetName.length() > 49) {
            return;
        }
        String strTMP = String.format("%02d.%02d %02d:%02d"
                , (1 + sendCalendar.get(Calendar.MONTH))
                , sendCalendar.get(Calendar.DAY_OF_MONTH)
                , sendCalendar.get(Calendar.HOUR_OF_DAY)
                , sendCalendar.get(Calendar.MINUTE));

        LogUtil.debug(TAG, "strTMP==" + strTMP);
        // 赠与道具及限定信息
        ConferItemPacket cip = new ConferItemPacket();
        cip.itemIndex = nItemIndex;
        cip.targetUserId = nTargetUserID;
        cip.senderUserId = Integer.parseInt(userInfo.GetID());
        byte[] senderNameBytes = sUserName.getBytes();
        cip.senderName = senderNameBytes;
        byte[] targetNameBytes = sTargetName.getBytes();
        cip.targetName = targetNameBytes;
        byte[] timeTextBytes = strTMP.getBytes();
        cip.timeText = timeTextBytes;
        cip.kind = 1;
        cip.status = 0;
        cip.roomId = roomId;
        // Only slots 1, 2 and 18 of the 20 options are set; the rest stay zero.
        cip.options = new int[20];
        cip.options[1] = count;
        cip.options[2] = 3;
        cip.options[18] = 1;
        // The count is narrowed to a byte, so values above 127 wrap. For example, 200 becomes -56,
        // while options[1] keeps the full int.
        cip.count = (byte) count;
        // When message is null, cip.message keeps whatever default ConferItemPacket gives it.
        if (message != null) {
            try {
                byte[] messageByte = message.getBytes("GB2312");
                cip.message = messageByte;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        byte[] packet = new byte[n];
        System.arraycopy(ph.toBytes(), 0, packet, 0, PacketHeader.SIZE);
        System.arraycopy(cip.toBytes(), 0, packet, PacketHeader.SIZE,
                ConferItemPacket.SIZE);
        postPacket(packet);
    }

    /**
     * Sends a GiftSend body that carries the room ID in its count field. Like sendLuxuryItem, it
     * first requires the target to be in roomInfo.
     */
    public void sendConferItem(int nItemIndex, int nTargetUserID, int nRoomID) {
        Calendar sendCalendar = Calendar.getInstance();
        int n = PacketHeader.SIZE
                + Protocol.GiftSend.SIZE;
        PacketHeader ph = new PacketHeader();
        ph.command = 1057545;
        ph.time = (int) (sendCalendar.getTimeInMillis() / 1000);
        ph.length = n;
        ph.serial = sequence++;
        UserInfo userInfo1 = roomInfo.getUser(String.valueOf(nTargetUserID));
        if (userInfo1 == null) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1132, 0,
                        0, "赠送失败，你的赠与对象离开了聊天室!"));
            }
            return;
        }
        GiftSend gs = new GiftSend();
        gs.itemIndex = nItemIndex;
        gs.targetUserId = nTargetUserID;
        gs.senderUserId = Integer.parseInt(userInfo.GetID());
        gs.count = nRoomID;
        byte[] packet = new byte[n];
        System.arraycopy(ph.toBytes(), 0, packet, 0, PacketHeader.SIZE);
        System.arraycopy(gs.toBytes(), 0, packet, PacketHeader.SIZE,
                GiftSend.SIZE);
        postPacket(packet);
    }

    /**
     * Handles a luxury item result; the packet must be exactly header plus ConferItemPacket, or it
     * is ignored. On result 1 it updates the local cash and posts a GiftItemData with 1129.
     * Otherwise it maps the result code to a hint text.
     */
    private void handleMultiLuxuriousItem(Packet pk) {
        LogUtil.debug(TAG, "进入_doConferItemMultiLuxurious");
        if (pk.getCapacity() != PacketHeader.SIZE
                + ConferItemPacket.SIZE) {
            return;
        }
        PacketHeader ph = new PacketHeader();
        ph.parse(pk.data);
        ConferItemPacket confIte = new ConferItemPacket();
        confIte.parse(pk.data, PacketHeader.SIZE);
        // The header's serial field is read as the multi-room ID here.
        int nMultiRoomID = ph.serial;
        int nItemIndex = confIte.itemIndex;
        int nCategory = confIte.category;
        int nActionResult = confIte.result;
        int nFromUserIdx = confIte.senderUserId;
        int nToUserIx = confIte.targetUserId;
        int nStatus = confIte.status;
        int nCash = confIte.cash;
        int nToPlantFormID = confIte.roomId;
        byte nFromPlatID = confIte.count;
        LogUtil.debug(TAG, "nMultiRoomID,nItemIndex==" + nMultiRoomID + "; " + nItemIndex);
        // When options[3] equals the local user ID, that ID replaces the packet's sender. The
        // local user is then treated as the sender in the cash and treasure-box branch below.
        if (confIte.options[3] == Integer.valueOf(userInfo.GetID())) {
            confIte.senderUserId = confIte.options[3];
            nFromUserIdx = confIte.senderUserId;
        }
        String sFromUser = null;
        String sToUser = null;
        String sSendMessage = "";
        // All three decodes share one try. A failure on the target name leaves sToUser null and
        // sSendMessage empty.
        try {
            byte bHex[] = CryptoUtil.decrypt(confIte.senderName);
            sFromUser = new String(bHex, "GB2312");
            bHex = CryptoUtil.decrypt(confIte.targetName);
            sToUser = new String(bHex, "GB2312");
            sSendMessage = new String(confIte.message, "GB2312").trim();
            LogUtil.debug(TAG, "赠言内容==" + sSendMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nActionResult == 1) {
            // When the local user is both sender and receiver, both branches set the same nCash
            // value.
            if (nFromUserIdx == Integer.valueOf(userInfo.GetID())) {
                userInfo.SetUserCash(nCash);
                DataCenter.getInstance().getCurLoginUser().setCavalry(nCash);
                String itemIndexStr = String.valueOf(nItemIndex);
                MobclickAgent.onEvent(context, "ConferItemLuxurious", itemIndexStr);
                // Only a positive options[0] is added to the treasure-box total.
                if (confIte.options[0] > 0) {
                    AppStatus.userInfo.m_nUserTreasureBox = AppStatus.userInfo.m_nUserTreasureBox + confIte.options[0];
                }
            }
            if (nToUserIx == Integer.valueOf(userInfo.GetID())) {
                userInfo.SetUserCash(nCash);
                DataCenter.getInstance().getCurLoginUser().setCavalry(nCash);
            }
            GiftItemData giftItemData = new GiftItemData();
            giftItemData.setGiftIdx(nItemIndex);
            // The gift count is always 1 here, whatever the packet's count field holds.
            giftItemData.setGiftNum(1);
            giftItemData.setFromUserId(nFromUserIdx);
            giftItemData.setToUserId(nToUserIx);
            giftItemData.setFromUserName(sFromUser);
            giftItemData.setToUserName(sToUser);
            giftItemData.m_nToPlantFormID = nToPlantFormID;
            giftItemData.m_nFromPlatID = nFromPlatID;
            giftItemData.m_sMemo = sSendMessage;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1129, 1,
                        0, giftItemData));
            }
        } else {
            String messageHint = "";
            // Result -1 posts 1318 with arg1 -1 and returns without posting any hint text.
            if (nActionResult == -1) {
                messageHint = "您的币不足，请充值!";
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1318,
                            -1, 0));
                }
                return;
            } else if (nActionResult == -2) {
                messageHint = "赠送道具失败!";
            } else if (nActionResult == -3) {
                messageHint = "赠送失败，你的赠与对象离开了聊天室!";
            } else if (nActionResult == -4) {
                messageHint = "不能赠送道具给游客!";
            } else {
                // Any other code is looked up in getGiftLimitMessage; an empty text ends the
                // method with no message.
                messageHint = getGiftLimitMessage(nActionResult);
                if (TextUtils.isEmpty(messageHint)) {
                    return;
                }
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1132,
                        0, 0, messageHint));
            }
        }
    }

    /**
     * Reads a length-prefixed UTF-8 JSON body and sends one GiftItemData built from its "data"
     * array with 1330.
     */
    private void handleGiftItemList(Packet pk) {
        BytesHeader bh = new BytesHeader();
        bh.parse(pk.data, PacketHeader.SIZE);
        // The length must be 1 to 100000 and fit in the bytes after both headers. With only 50
        // body bytes present, any length above 50 is rejected.
        if (bh.length > 100000 || bh.length <= 0
                || bh.length > pk.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
            return;
        }
        // The buffer is one byte longer than the payload, so its last byte stays zero after the
        // copy.
        byte[] packet = new byte[bh.length + 1];
        System.arraycopy(pk.data, PacketHeader.SIZE + BytesHeader.SIZE,
                packet, 0, bh.length);
        try {
            String temp1 = new String(packet, StandardCharsets.UTF_8);
            temp1 = ImageUrlUtil.normalize(temp1);
            LogUtil.error(TAG, "截胡json====" + temp1);
            if (TextUtils.isEmpty(temp1)) return;
            GiftItemData giftItemData = new GiftItemData();

            JSONObject oJsonObj = new JSONObject(temp1);
            JSONArray oJsonAdsArray = oJsonObj.getJSONArray("data");

            if (oJsonAdsArray.length() > 0) {
                // Every element writes into the same object, so later entries overwrite earlier
                // ones. For data [{nItemIdx:"5",nSendNum:"2"},{nItemIdx:"7"}], the result has
                // index 7 and count 2.
                for (int i = 0; i < oJsonAdsArray.length(); i++) {
                    JSONObject jsonObject = oJsonAdsArray.getJSONObject(i);
                    if (jsonObject != null) {
                        if (jsonObject.has("nItemIdx")) {
                            // The values are read as strings and parsed. A non-numeric value
                            // throws, and the catch below ends the method without posting.
                            giftItemData.setGiftIdx(Integer.parseInt(jsonObject.getString("nItemIdx")));
                        }
                        if (jsonObject.has("nSendNum")) {
                            giftItemData.setGiftNum(Integer.parseInt(jsonObject.getString("nSendNum")));
                        }
                    }
                }
            }
            handler.sendMessage(handler.obtainMessage(1330, 0, 0, giftItemData));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same length check as handleGiftItemList, then maps the JSON body with Gson to
     * OldGiftItemData and posts it with 1632. An empty body posts nothing.
     */
    private void handleGiftRunwayInfo(Packet pk) {

        BytesHeader bh = new BytesHeader();
        bh.parse(pk.data, PacketHeader.SIZE);
        if (bh.length > 100000 || bh.length <= 0
                || bh.length > pk.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
            return;
        }

        byte[] packet = new byte[bh.length + 1];
        System.arraycopy(pk.data, PacketHeader.SIZE + BytesHeader.SIZE,
                packet, 0, bh.length);

        try {
            String temp1 = new String(packet, StandardCharsets.UTF_8);
            temp1 = ImageUrlUtil.normalize(temp1);
            if (!TextUtils.isEmpty(temp1)) {
                OldGiftItemData oldGiftItemData = new Gson().fromJson(temp1, OldGiftItemData.class);
                handler.sendMessage(handler.obtainMessage(
                        1632, 0,
                        0, oldGiftItemData));
            }
            LogUtil.debug(TAG, "礼物跑道展示" + temp1 + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a lottery-result JSON into a LotteryResultPacket field by field and posts it with
     * 1139.
     */
    private void handleItemLotteryInfo(Packet pk) {
        BytesHeader bh = new BytesHeader();
        bh.parse(pk.data, PacketHeader.SIZE);
        if (bh.length > 100000 || bh.length <= 0
                || bh.length > pk.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
            return;
        }

        byte[] packet = new byte[bh.length + 1];
        System.arraycopy(pk.data, PacketHeader.SIZE + BytesHeader.SIZE,
                packet, 0, bh.length);
        LotteryResultPacket lottery = new LotteryResultPacket();
        String message = "";
        // A JSONException at any key leaves that field and all later ones at their defaults, and
        // the partly filled result is still posted. A non-numeric value throws
        // NumberFormatException, which this catch does not cover.
        try {
            message = new String(packet, StandardCharsets.UTF_8);
            message = ImageUrlUtil.normalize(message);
            LogUtil.debug("kai====", "道具抽奖信息 json --" + message);
            JSONObject json = new JSONObject(message);
            lottery.result = Integer.parseInt(json.getString("nResult"));
            lottery.cash = Integer.parseInt(json.getString("nCash"));
            lottery.fromUserIdx = Integer.parseInt(json.getString("nFromUseridx"));
            lottery.toUserIdx = Integer.parseInt(json.getString("nToUserIdx"));
            String username = json.getString("username");
            // Only the username goes through CryptoUtil.decode; every other field is parsed as a
            // plain integer.
            lottery.username = CryptoUtil.decode(username);
            lottery.level = Integer.parseInt(json.getString("nLevel"));
            lottery.mobLevel = Integer.parseInt(json.getString("nMobLevel"));
            lottery.itemIndex = Integer.parseInt(json.getString("nItemindex"));
            lottery.plantIdx = Integer.parseInt(json.getString("nPlantidx"));
            lottery.roomIdx = Integer.parseInt(json.getString("nRoomIdx"));
            lottery.odds10 = Integer.parseInt(json.getString("nOdds10"));
            lottery.odds50 = Integer.parseInt(json.getString("nOdds50"));
            lottery.odds100 = Integer.parseInt(json.getString("nOdds100"));
            lottery.odds500 = Integer.parseInt(json.getString("nOdds500"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    1139, 0, 0,
                    lottery));
        }
    }

    /**
     * Acts only on type 1. It adds the named user to the anchor list, posts 1137 and removes that
     * user from the waiting-mic list.
     */
    private void handleAddAnchor(Packet pk) {
        if (pk.getCapacity() != PacketHeader.SIZE + Protocol.MicUserPacket.SIZE) {
            return;
        }
        Protocol.MicUserPacket micUserPacket = new Protocol.MicUserPacket();
        micUserPacket.parse(pk.data,
                PacketHeader.SIZE);
        int type = micUserPacket.type;
        // The name is read through ImageUrlUtil.toText, while the wait-mic handlers below use new
        // String(...).trim().
        String userName = ImageUrlUtil.toText(micUserPacket.name);
        if (type == 1) {
            roomInfo.AddAnchor(roomInfo.m_mapUserList.get(userName));
            // The name is parsed as the mic number. A non-numeric name throws
            // NumberFormatException before the message is posted.
            int roomMicNo = Integer.parseInt(userName);
            int id = micUserPacket.ids[0];
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(
                        1137, id,
                        roomMicNo, userName));
            }
            UserInfo user = roomInfo.getUser(userName);
            if (user != null) roomInfo.deleteWaitMicUser(user);
        }

    }

    /**
     * Adds a known user to the waiting-mic list whatever the type is, but posts 1165 only for type
     * 1.
     */
    private void handleWaitMicJoin(Packet pk) {
        if (pk.getCapacity() != PacketHeader.SIZE + MicUserPacket.SIZE) {
            return;
        }
        MicUserPacket micUserPacket = new MicUserPacket();
        micUserPacket.parse(pk.data,
                PacketHeader.SIZE);
        int type = micUserPacket.type;
        String userName = new String(micUserPacket.name).trim();
        // This local variable hides the userInfo field for the rest of the method.
        UserInfo userInfo = roomInfo.getUser(userName);
        if (userInfo != null) roomInfo.addWaitMicUser(userInfo);
        if (type == 1) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(
                        1165, 0,
                        0, userName));
            }

        }
    }

    /**
     * Mirrors handleWaitMicJoin: it removes a known user from the waiting-mic list for any type
     * and posts 1166 only for type 1.
     */
    private void handleWaitMicLeave(Packet pk) {
        if (pk.getCapacity() != PacketHeader.SIZE + MicUserPacket.SIZE) {
            return;
        }
        MicUserPacket micUserPacket = new MicUserPacket();
        micUserPacket.parse(pk.data,
                PacketHeader.SIZE);
        int type = micUserPacket.type;
        String userName = new String(micUserPacket.name).trim();
        UserInfo userInfo = roomInfo.getUser(userName);
        if (userInfo != null) roomInfo.deleteWaitMicUser(userInfo);
        if (type == 1) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(
                        1166, 0,
                        0, userName));
            }

        }

    }

    /**
     * Handles a small-horn broadcast. The ChatHeader kind selects between content delivery (1), no
     * action (2), failure notices for the local sender (3 and 4) and a room-wide closed notice
     * (5).
     */
    private void handleLittleHornMessage(Packet pk) {
        ChatHeader ch = new ChatHeader();
        ch.parse(pk.data,
                PacketHeader.SIZE);
        // Same bounds rule as the BytesHeader handlers, measured against ChatHeader.SIZE.
        if (ch.length > 100000 || ch.length <= 0
                || ch.length > pk.data.length - PacketHeader.SIZE - ChatHeader.SIZE) {
            return;
        }

        byte[] temp = new byte[ch.length + 1];
        System.arraycopy(pk.data, PacketHeader.SIZE + ChatHeader.SIZE,
                temp, 0, ch.length);
        JSONObject jo1 = null;
        try {
            //1.Java解密操作(转码+json拿value)
            String temp1 = new String(temp, StandardCharsets.UTF_8).trim();
            temp1 = ImageUrlUtil.normalize(temp1);
            LogUtil.debug(TAG, "***小喇叭内容：：" + temp1);
            // If parsing fails, jo1 stays null. The kind 1 branch then throws inside its try and
            // posts nothing, while kinds 3 to 5 do not read jo1.
            jo1 = new JSONObject(temp1);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String userName = new String(ch.name).trim();
        LogUtil.debug(TAG, "***小喇叭类型：：" + ch.kind);
        if (ch.kind == 1) {
            try {
                ChatMessage S = new ChatMessage();
                // getString throws on a missing key, so "Fr", "CF", "Tx", "LJ" and "NH" are
                // required. "Rd" and "Pk" are read only when present.
                String sFromUser = jo1.getString("Fr");
                if (TextUtils.isEmpty(sFromUser)) {
                    S.sFromUser = "";
                } else {
                    //2.Java解密操作(转码+json拿value)
                    byte[] bHex = CryptoUtil.decode(sFromUser);
                    S.sFromUser = new String(bHex, StandardCharsets.UTF_8);
                }
                S.fromUserId = Integer.valueOf(jo1.getString("CF"));

                // "PW" takes priority over "Fa" for the avatar path when both are present.
                if (!jo1.has("PW")) {
                    S.sFacePath = jo1.getString("Fa"); //Fa:头像
                } else {
                    S.sFacePath = jo1.getString("PW");
                }

                if (jo1.has("Rd")) {
                    S.sTime = jo1.getString("Rd");//Rd:时间
                }
                if (jo1.has("Pk")) {
                    S.Pk = jo1.getString("Pk");
                }

                //3.Java解密操作(转码+json拿value)
                byte[] bHex = CryptoUtil.decode(jo1.getString("Tx"));//TX:内容
                S.sChatContent = new String(bHex, StandardCharsets.UTF_8);

                S.currentHostID = Integer.valueOf(jo1.getString("LJ"));//:LJ:当前主播ID
                //4.Java解密操作
                bHex = CryptoUtil.decode(jo1.getString("NH"));//:NH:当前主播所在房间

                S.livehome = new String(bHex, StandardCharsets.UTF_8);
                S.bulletType = 0; //小喇叭

                LogUtil.info(TAG, "***小喇叭内容：：" + S.sChatContent);
                //给手机发送小喇叭
                if (jo1.getString("Mo") != null && jo1.getString("Mo").equals("1") && jo1.getString("LH") != null) {
                    S.nIsMobileLittleHorn = Integer.valueOf(jo1.getString("LH"));
                    handler.obtainMessage(
                            1167, 0, 0,
                            S).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ch.kind == 2) {
        } else if (ch.kind == 3) {
            // The header name is compared with the local user's ID, so this failure notice reaches
            // only the sender. arg2 carries the kind.
            if (userName.equals(userInfo.GetID())) {
                handler.obtainMessage(
                        1167,
                        0, 3, "您的币不足,小喇叭发送失败,请充值!")
                        .sendToTarget();
            }
        } else if (ch.kind == 4) { //发言被禁
            if (userName.equals(userInfo.GetID())) {
                handler.obtainMessage(
                        1167,
                        0, 4, "您的小喇叭被禁言,请联系客服!").sendToTarget();
            }
        } else if (ch.kind == 5) { //小喇叭暂时关闭
            // Kind 5 is posted for every receiver, with no ID check.
            handler.obtainMessage(
                    1167,
                    0, 5, "小喇叭被暂时关闭").sendToTarget();
        }

    }

    /**
     * The packet must be exactly header plus SystemNoticePacket. Types 1, 2, 4, 6 and 7 are
     * ignored, type 8 is only logged, and any type not listed is dropped too.
     */
    private void handleRoomSystemMessage(Packet pk) {
        if (pk.getCapacity() != PacketHeader.SIZE + Protocol.SystemNoticePacket.SIZE) {
            return;
        }
        Protocol.SystemNoticePacket systemNoticePacket = new Protocol.SystemNoticePacket();
        systemNoticePacket.parse(pk.data,
                PacketHeader.SIZE);
        if (systemNoticePacket.type == 1
                || systemNoticePacket.type == 2
                || systemNoticePacket.type == 4
                || systemNoticePacket.type == 6
                || systemNoticePacket.type == 7) {/*这些类型在此不处理**/
        } else if (systemNoticePacket.type == 8) {
            LogUtil.debug(TAG, "***小喇叭发来的系统广播~~~");
        } else if (systemNoticePacket.type == 13) {
            // Type 13 copies the packet's state into the room voice setting before posting 1231,
            // so the receiver sees the state that has already been updated.
            roomInfo.m_RoomVoice.setState(systemNoticePacket.state);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(
                        1231));
            }

        }
    }

}
