/*
 * Decodes incoming chat-room packets and builds outgoing chat and gift packets. Each frame starts
 * with a PacketHeader of PacketHeader.SIZE bytes, then a sub-header, then an optional payload. The
 * handle methods parse that layout, update the local userInfo or the DataCenter login user, and
 * report results as Android Message codes posted to handler. The send methods build the same
 * layout in reverse and pass the bytes to postPacket. Names and chat text go through CryptoUtil
 * both ways, so encrypt on send and decrypt on receive must stay matched.
 */
package happy.room;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.room.Protocol.BytesHeader;
import happy.room.Protocol.CashUpdate;
import happy.room.Protocol.ChatHeader;
import happy.room.Protocol.ColorWord;
import happy.room.Protocol.GiftPacket;
import happy.room.Protocol.GiftResult;
import happy.room.Protocol.PacketHeader;
import happy.util.CompressUtil;
import happy.util.ImageUrlUtil;
import happy.util.CryptoUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;


public class RoomMessageHandler {
    private static final String TAG = "RoomMessageHandler";
    /**
     * Destination for every notification the handle methods produce; listeners tell them apart by
     * the what code and the arg1, arg2 and obj values.
     */
    private Handler handler;
    /**
     * The local user. GetID must return a decimal int string, because handleTextTalk and
     * handleGiftResult parse it; cash and score updates are written here.
     */
    public UserInfo userInfo = new UserInfo();
    /**
     * Header serial for sendGift, starting at 0 and raised by one per gift sent.
     */
    private int sequence = 0;
    /**
     * Once flag for robot reports in handleTextTalk: 0 until the first robot message is reported,
     * then 1.
     */
    private int maxMics = 0;
    public int mode;
    private void handleTextTalk(PacketBuffer packetBuffer) {
        ChatHeader avTextTalk = new ChatHeader();
        avTextTalk.parse(packetBuffer.data, PacketHeader.SIZE);
        // The payload length must be 1 to 100000 and must fit in what follows the two headers. A
        // 300-byte buffer claiming a length of 400 is dropped here, before the copy below could
        // run past the array end.
        if (avTextTalk.length > 100000 || avTextTalk.length <= 0)
            return;
        if (avTextTalk.length > packetBuffer.data.length - PacketHeader.SIZE - ChatHeader.SIZE)
            return;
        // One byte longer than the payload, so a single zero byte follows the copied text and is
        // decoded with it.
        byte[] szContent = new byte[avTextTalk.length + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + ChatHeader.SIZE, szContent, 0, avTextTalk.length);
        // The reserved bytes are read as a flag string; below, only the value "1" together with
        // kind 1 matters.
        String szFree = new String(avTextTalk.reserved).trim();
        LogUtil.debug(TAG, "AVTextTalk.nType,szFree:" + avTextTalk.kind + "; " + szFree);
        // Kinds 20 and 10, and kind 1 with flag "1", are refusal notices. Each posts code 1124
        // with arg1 0, 1 or 2 and a text, and returns before any JSON is read.
        if (avTextTalk.kind == 20) {
            LogUtil.warn(TAG, "游客发言受限，请升级");
            if (handler != null) {
                android.os.Message message = handler.obtainMessage(1124, 0, 0, "游客发言受限，请升级！");
                handler.sendMessage(message);
            }
            return;
        } else if (avTextTalk.kind == 10) {
            LogUtil.warn(TAG, "被管理员禁言");
            if (handler != null) {
                android.os.Message message = handler.obtainMessage(1124, 1, 0, "您已被管理员禁言！");
                handler.sendMessage(message);
            }
            return;
        } else if (avTextTalk.kind == 1 && szFree.equals("1")) {
            LogUtil.warn(TAG, "当前房间不允许公聊");
            if (handler != null) {
                android.os.Message message = handler.obtainMessage(1124, 2, 0, "当前房间不允许公聊。");
                handler.sendMessage(message);
            }
            return;
        }

        ChatMessage locChatMes = new ChatMessage();
        byte[] by = null;
        // Both try blocks only log failures. A missing key, or a non-numeric CF or CT, stops
        // filling locChatMes, but the routing after the outer catch still posts whatever fields
        // were already set.
        try {
            String szContent2 = new String(szContent, StandardCharsets.UTF_8);
            LogUtil.debug(TAG, "szContent:" + new String(szContent, StandardCharsets.UTF_8));
            JSONObject jsonObject = new JSONObject(szContent2);
            String Fr = jsonObject.getString("Fr");
            if (!TextUtils.isEmpty(Fr)) {
                // Fr and Tx pass through ImageUrlUtil.sanitize before decryption and To does not;
                // decrypt must accept the form that CryptoUtil.encrypt produces in the send
                // methods.
                Fr=ImageUrlUtil.sanitize(Fr);
                by = CryptoUtil.decrypt(Fr);
                locChatMes.sFromUser = new String(by, StandardCharsets.UTF_8);
            }
            String To = jsonObject.getString("To");
            if (!TextUtils.isEmpty(To)) {
                by = CryptoUtil.decrypt(To);
                locChatMes.sToUser = new String(by, StandardCharsets.UTF_8);
            }
            String CF = jsonObject.getString("CF");
            locChatMes.fromUserId = Integer.valueOf(CF);
            String CT = jsonObject.getString("CT");
            locChatMes.toUserId = Integer.valueOf(CT);

            // If GetID is not a decimal integer, parseInt throws and the outer catch skips every
            // remaining field.
            String nUserID = userInfo.GetID();
            int nUserIndex = Integer.parseInt(nUserID);
            // A message addressed to the local user shows the recipient as the fixed word for
            // "you" instead of the decrypted name.
            if (locChatMes.toUserId == nUserIndex) {
                locChatMes.sToUser = "您";
            }
            String Tx = jsonObject.getString("Tx");
            LogUtil.debug(TAG, "收到的原内容：" + Tx);
            if (!TextUtils.isEmpty(Tx)) {
                Tx = ImageUrlUtil.sanitize(Tx);
                by=CryptoUtil.decrypt(Tx);
                locChatMes.sChatContent = new String(by, StandardCharsets.UTF_8);

                // When Tx is present, the local receive time, to the millisecond, is appended in
                // parentheses to the decrypted text, so the displayed content differs from what
                // the sender typed.
                Date day = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
                locChatMes.sChatContent += "(" + df.format(day) + ")";

                LogUtil.debug(TAG, "收到消息解密内容：" + locChatMes.sChatContent);
            }
            try {
                // Fa is read before Rr, so a message without Fa also skips the robot check.
                locChatMes.sFacePath = jsonObject.getString("Fa");
                String Rr = "";
                if (jsonObject.has("Rr")) {
                    Rr = jsonObject.getString("Rr");
                }
                // the first message from a robot user is reported once
                if (!TextUtils.isEmpty(Rr) && Rr.trim().equals("robot")) {
                    // The first robot message posts code 1180 with a Header holding the sender id
                    // and name, then sets the flag to 1; nothing in this method resets it, so
                    // later robot messages are not reported.
                    if (maxMics == 0) {
                        Header data = new Header();
                        data.code = locChatMes.fromUserId;
                        data.text = locChatMes.sFromUser;
                        maxMics =1;
                        if (handler != null) {
                            Message m = handler.obtainMessage(1180, 0, 0, data);
                            handler.sendMessage(m);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A message counts as private when its kind is 1, its header name equals the local id, or
        // its sender is the local id. Kind 1 posts 1125 with arg1 2; the others post 1126 with
        // arg1 kind + 1 and arg2 1, so the user's own echo with kind 0 gives 1126, 1, 1.
        String userIDs = new String(avTextTalk.name).trim();
        if (avTextTalk.kind == 1 || userIDs.equals(userInfo.GetID()) || String.valueOf(locChatMes.fromUserId).equals(userInfo.GetID())) {
            LogUtil.info(TAG, "私聊或悄悄话nType,UserID==" + avTextTalk.kind + "; " + userIDs);
            if (avTextTalk.kind == 1) {
                if (handler != null) {
                    Log.e(TAG, "--显示悄悄话");
                    android.os.Message message = handler.obtainMessage(1125, avTextTalk.kind + 1, 0, locChatMes);
                    handler.sendMessage(message);
                }
            } else {
                if (handler != null) {
                    LogUtil.debug(TAG, "当做公聊------");
                    android.os.Message message = handler.obtainMessage(1126, avTextTalk.kind + 1, 1, locChatMes);
                    handler.sendMessage(message);
                }
            }
        } else {
            // For non-private packets, kinds 4 and 5 become notices with code 1124 and arg1 10 or
            // 11. Anything else is public chat, posted as 1126 with arg1 1 and arg2 0.
            if (avTextTalk.kind == 4) {
                if (handler != null) {
                    Message message = handler.obtainMessage(1124, 10, 0, "发言太快了，休息一下吧！");
                    handler.sendMessage(message);
                }
            } else if (avTextTalk.kind == 5) {
                if (handler != null) {
                    Message message = handler.obtainMessage(1124, 11, 0, "对方已经屏蔽私聊。");
                    handler.sendMessage(message);
                }
            } else {
                if (handler != null) {
                    Message message = handler.obtainMessage(1126, 1, 0, locChatMes);
                    handler.sendMessage(message);
                }
            }
        }
    }


    /**
     * Sends a chat line as command 4665. The text and both names are encrypted, packed with style
     * fields under short JSON keys, and framed behind a PacketHeader and ChatHeader. wordCode
     * selects ChatHeader kind 1 instead of 0, and the method returns true once the bytes go to
     * postPacket.
     */
    public boolean sendEncryptedChat(ChatMessage msMes, String message, boolean wordCode) {
        String[] keywords = new String[]{"Fr", "Fa", "B", "I", "U",
                "FC", "Tx", "Tp", "To", "CF",
                "CT", "Ft", "Fs", "Rp"};
        String[] values = new String[14];
        LogUtil.info("原始文字内容---", message);
        byte[] content = message.getBytes(StandardCharsets.UTF_8);
        String base64String=new String(CryptoUtil.encrypt(content));
        LogUtil.info("加密后---", base64String);

        // If encryption throws, a name can stay null; JSONObject.put with a null value removes the
        // key, so Fr or To is then left out of the body.
        String sFromUser = null;
        String sToUser = null;
        try {
            byte[] sFromUserCode = msMes.sFromUser.getBytes(StandardCharsets.UTF_8);
            sFromUser = new String(CryptoUtil.encrypt(sFromUserCode), StandardCharsets.UTF_8);
            byte[] sToUserCode = msMes.sToUser.getBytes(StandardCharsets.UTF_8);
            sToUser = new String(CryptoUtil.encrypt(sToUserCode), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sTime must hold a decimal integer. This parseInt is outside any try, so a null or
        // non-numeric sTime throws before anything is sent. Only the value 10 is copied into Tp;
        // any other value sends an empty Tp.
        int tempint = Integer.parseInt(msMes.sTime);

        JSONObject jo = new JSONObject();
        try {
            jo.put(keywords[0], sFromUser);
            jo.put(keywords[1], msMes.sFacePath);
            jo.put(keywords[2], msMes.bIsBold ? "1" : "0");
            jo.put(keywords[3], msMes.bIsItalics ? "1" : "0");
            jo.put(keywords[4], msMes.bIsUnderLine ? "1" : "0");
            jo.put(keywords[5], String.valueOf(msMes.color));
            jo.put(keywords[6], base64String);
            if (tempint == 10) {
                jo.put(keywords[7], msMes.sTime);
            } else {
                jo.put(keywords[7], "");
            }
            jo.put(keywords[8], sToUser);
            jo.put(keywords[9], String.valueOf(msMes.fromUserId));
            jo.put(keywords[10], String.valueOf(msMes.toUserId));
            jo.put(keywords[11], msMes.sFontType);
            jo.put(keywords[12], String.valueOf(msMes.nFontSize));
            jo.put(keywords[13], msMes.managerReply ? "1" : "0");
            values[13] = msMes.managerReply ? "1" : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String talkContentString = jo.toString();
        Calendar cal = Calendar.getInstance();
        int isize;
        byte[] by = talkContentString.getBytes(StandardCharsets.UTF_8);
        isize = by.length;

        // The total frame length is also written into the header; for a 200-byte JSON body it is
        // PacketHeader.SIZE + ChatHeader.SIZE + 200.
        int size = PacketHeader.SIZE + ChatHeader.SIZE + by.length;
        byte[] bytes = new byte[size];
        PacketHeader packageHeader = new PacketHeader();
        packageHeader.command = 4665;
        packageHeader.time = (int) (cal.getTimeInMillis() / 1000);
        packageHeader.length = size;

        ChatHeader chatMsgHeader = new ChatHeader();
        if (wordCode) {
            chatMsgHeader.kind = 1;
        } else {
            chatMsgHeader.kind = 0;
        }
        chatMsgHeader.length = by.length;
        String toUserId = String.valueOf(msMes.toUserId);
        // An int in decimal is at most 11 characters, so this test always passes and the name
        // field carries the recipient id as text.
        if (toUserId.length() < 20) {
            chatMsgHeader.name = toUserId.getBytes();
        }
        System.arraycopy(packageHeader.toBytes(), 0, bytes, 0, PacketHeader.SIZE);
        System.arraycopy(chatMsgHeader.toBytes(), 0, bytes, PacketHeader.SIZE, ChatHeader.SIZE);
        // The JSON is encoded again here; encoding the same string to UTF-8 gives the same isize
        // bytes, so the copy fills the buffer exactly.
        System.arraycopy(talkContentString.getBytes(StandardCharsets.UTF_8), 0, bytes, PacketHeader.SIZE + ChatHeader.SIZE, isize);
        postPacket(bytes);
        return true;
    }

    /**
     * Parses a ColorWord after the header with no length check, then posts code 1243 with the
     * sender index as arg1 and num as arg2.
     */
    private void handleFollowInit(PacketBuffer packetBuffer) {
        ColorWord colorWord = new ColorWord();
        colorWord.parse(packetBuffer.data, PacketHeader.SIZE);

        if (handler != null) {
            Message message = handler.obtainMessage(1243, colorWord.fromUserIdx, colorWord.num);
            handler.sendMessage(message);
        }
    }

    /**
     * Posts code 1244 with arg1 0, num as arg2 and the target index boxed as obj.
     */
    private void handleFollowReply(PacketBuffer packetBuffer) {
        ColorWord colorWord = new ColorWord();
        colorWord.parse(packetBuffer.data, PacketHeader.SIZE);
        LogUtil.debug(TAG, "得到发起关注返回包" + colorWord.toString());
        if (handler != null) {
            Message message = handler.obtainMessage(1244, 0, colorWord.num, colorWord.toUserIdx);
            handler.sendMessage(message);
        }
    }

    /**
     * Accepts only a frame of exactly PacketHeader.SIZE + ColorWord.SIZE bytes. Result 1 posts
     * 1255 with arg1 1 and num as arg2, result -1 posts 1255 with arg1 10, and other results post
     * nothing. Any exception is logged and not rethrown.
     */
    private void handleLuckyBagReply(PacketBuffer packetBuffer) {
        try {
            if (packetBuffer.getRemaining() != PacketHeader.SIZE + ColorWord.SIZE) {
                return;
            }
            ColorWord colorWord = new ColorWord();
            colorWord.parse(packetBuffer.data, PacketHeader.SIZE);

            if (colorWord.result == 1) {
                handler.obtainMessage(1255, 1, colorWord.num).sendToTarget();
            } else if (colorWord.result == -1) {
                handler.obtainMessage(1255, 10, 0).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "用币买幸运亲亲包裹返回包");
        }
    }

    /**
     * Posts code 1251 with fromUserIdx as arg1, index as arg2 and num boxed as obj.
     */
    private void handleRoomEnterReply(PacketBuffer packetBuffer) {
        ColorWord colorWord = new ColorWord();
        colorWord.parse(packetBuffer.data, PacketHeader.SIZE);

        if (handler != null) {
            Message message = handler.obtainMessage(1251, colorWord.fromUserIdx, colorWord.index, colorWord.num);
            handler.sendMessage(message);
        }
    }
    /**
     * Sends a chat message as command 168198 with ChatHeader kind fixed at 1, using a 22-key JSON
     * body. Unlike sendEncryptedChat, sTime goes in unchanged under Rd, and the live-room fields
     * are added.
     */
    public void sendChatMessage(ChatMessage chatMessage, String sContent)
    {

        String[] keywords = new String[]{"Fr", "Fa", "B", "I", "U", "FC", "Tx", "Rd", "To", "CF", "CT", "Ft", "Fs", "Rt", "PFID", "FID", "ER", "Mo", "LH", "LJ","NH","PW"};
        // base64String starts as the plain sContent and is replaced by the encrypted form only if
        // every encryption before it in the try succeeds.
        String base64String = sContent;

        String sFromUser = null;
        String sToUser = null;
        try {
            byte[] sFromUserCode = chatMessage.sFromUser.getBytes(StandardCharsets.UTF_8);
            sFromUser=new String(CryptoUtil.encrypt(sFromUserCode));
            byte[] sToUserCode = chatMessage.sToUser.getBytes(StandardCharsets.UTF_8);
            sToUser=new String(CryptoUtil.encrypt(sToUserCode));
            byte[] sLivehome=chatMessage.livehome.getBytes(StandardCharsets.UTF_8);
            // chatMessage.livehome is overwritten with its encrypted form, so the caller's object
            // changes; passing the same object again would encrypt the already encrypted value.
            chatMessage.livehome=new String(CryptoUtil.encrypt(sLivehome));
            byte[] sContentCode=sContent.getBytes(StandardCharsets.UTF_8);
            base64String=new String(CryptoUtil.encrypt(sContentCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put(keywords[0], sFromUser);
            jo.put(keywords[1], chatMessage.sFacePath);
            jo.put(keywords[2], chatMessage.bIsBold ? "1" : "0");
            jo.put(keywords[3], chatMessage.bIsItalics ? "1" : "0");
            jo.put(keywords[4], chatMessage.bIsUnderLine ? "1" : "0");
            jo.put(keywords[5], String.valueOf(chatMessage.color));
            jo.put(keywords[6], base64String);
            jo.put(keywords[7], chatMessage.sTime);
            jo.put(keywords[8], sToUser);
            jo.put(keywords[9], String.valueOf(chatMessage.fromUserId));
            jo.put(keywords[10], String.valueOf(chatMessage.toUserId));

            jo.put(keywords[11], chatMessage.sFontType);
            jo.put(keywords[12], String.valueOf(chatMessage.nFontSize));
            jo.put(keywords[13], chatMessage.managerReply ? "1" : "0");

            // PFID, ER and Mo are fixed at "1", "0" and "1", FID repeats the sender id, and PW
            // carries the local user's photo from userInfo.
            jo.put(keywords[14], "1");
            jo.put(keywords[15], String.valueOf(chatMessage.fromUserId));
            jo.put(keywords[16], "0");
            jo.put(keywords[17], "1");
            jo.put(keywords[18], String.valueOf(chatMessage.nIsMobileLittleHorn));
            jo.put(keywords[19], String.valueOf(chatMessage.currentHostID));
            jo.put(keywords[20], chatMessage.livehome);
            jo.put(keywords[21], userInfo.getM_sUserPhoto());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String talkContentString = jo.toString();

        LogUtil.debug("sam---发送喇叭", talkContentString);
        Calendar cal = Calendar.getInstance();
        int isize;
        byte[] by = talkContentString.getBytes(StandardCharsets.UTF_8);
        isize = by.length;

        // Framing is the same as in sendEncryptedChat: both header sizes plus the length of the
        // UTF-8 body.
        int length = PacketHeader.SIZE + ChatHeader.SIZE + by.length;
        byte[] bytes = new byte[length];
        PacketHeader packageHeader = new PacketHeader();
        packageHeader.command = 168198;
        packageHeader.time = (int) (cal.getTimeInMillis() / 1000);
        packageHeader.length = length;

        ChatHeader chatMsgHeader = new ChatHeader();
        chatMsgHeader.kind = 1;
        chatMsgHeader.length = by.length;
        String toUserId = String.valueOf(chatMessage.toUserId);
        if (toUserId.length() < 20) {
            chatMsgHeader.name = toUserId.getBytes();
        }
        System.arraycopy(packageHeader.toBytes(), 0, bytes, 0, PacketHeader.SIZE);
        System.arraycopy(chatMsgHeader.toBytes(), 0, bytes, PacketHeader.SIZE, ChatHeader.SIZE);
        System.arraycopy(talkContentString.getBytes(StandardCharsets.UTF_8), 0, bytes, PacketHeader.SIZE + ChatHeader.SIZE, isize);
        postPacket(bytes);
    }
    /**
     * Requires exactly PacketHeader.SIZE + CashUpdate.SIZE bytes. Types 1 and 5 update cash, 2 and
     * 6 update score, and 4 and 7 update both; cash goes to userInfo cast to int and to the
     * DataCenter login user uncast. Any other type changes nothing, but code 1233 is still posted
     * for every accepted packet.
     */
    private void handleCashRefresh(PacketBuffer packetBuffer) {
        if (packetBuffer.getRemaining() != PacketHeader.SIZE + CashUpdate.SIZE) {
            return;
        }

        CashUpdate cashUpdate = new CashUpdate();
        cashUpdate.parse(packetBuffer.data, PacketHeader.SIZE);

        LogUtil.debug(TAG, "刷新币cash:" + cashUpdate.cash + ", " + cashUpdate.score + ", " + cashUpdate.type);

        if (cashUpdate.type == 1 || cashUpdate.type == 5)
        {
            userInfo.SetUserCash((int) cashUpdate.cash);
            DataCenter.getInstance().getCurLoginUser().setCrystal(cashUpdate.cash);
        } else if (cashUpdate.type == 2 || cashUpdate.type == 6)
        {
            userInfo.setM_nUserScore((int) (cashUpdate.score));
        } else if (cashUpdate.type == 4 || cashUpdate.type == 7)
        {
            userInfo.SetUserCash((int) cashUpdate.cash);
            userInfo.setM_nUserScore((int) (cashUpdate.score));
            DataCenter.getInstance().getCurLoginUser().setCrystal(cashUpdate.cash);
        }

        if (handler != null) {
            Message message = handler.obtainMessage(1233, 1, 0, 0);
            handler.sendMessage(message);
        }
    }

    /**
     * The BytesHeader code field is used as the JSON payload length and gets the same 1 to 100000
     * and fits-in-buffer checks as chat text.
     */
    private void handleGiftBroadcast(PacketBuffer packetBuffer) {
        BytesHeader bytesHeader = new BytesHeader();
        bytesHeader.parse(packetBuffer.data, PacketHeader.SIZE);
        if (bytesHeader.code > 100000 || bytesHeader.code <= 0)
            return;
        if (bytesHeader.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE)
            return;
        // As in handleTextTalk, the extra byte stays zero and is decoded along with the JSON
        // before sanitize.
        byte[] sz2 = new byte[bytesHeader.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, sz2, 0, bytesHeader.code);
        String giftContentString = new String(sz2, StandardCharsets.UTF_8);
        String substring=ImageUrlUtil.sanitize(giftContentString);
        if(!TextUtils.isEmpty(substring)){
            Gson gson = new Gson();
            GiftItemData giftItemData = gson.fromJson(substring, GiftItemData.class);
            // Only gifts sent by or to the local user (AppStatus.selfId) or the current peer
            // (AVConfig.peerid) are posted, as code 1128; all others are dropped.
            if (giftItemData.getFromUserId() == AppStatus.selfId || giftItemData.getToUserId() == AppStatus.selfId || giftItemData.getFromUserId() == AVConfig.peerid || giftItemData.getToUserId() == AVConfig.peerid)
            {
                Message message = handler.obtainMessage(1128, 0, 0, giftItemData);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Requires exactly PacketHeader.SIZE + GiftResult.SIZE bytes; the offset field holds the
     * result value and serial holds the item index.
     */
    private void handleGiftResult(PacketBuffer packetBuffer) {
        if (packetBuffer.getRemaining() != PacketHeader.SIZE + GiftResult.SIZE) {
            return;
        }
        String szContent = "";
        GiftResult giftResult = new GiftResult();
        giftResult.parse(packetBuffer.data, PacketHeader.SIZE);

        int index = giftResult.serial;
        int nRetVal = giftResult.offset;

        LogUtil.debug(TAG, "nItemIndex::" + index);
        LogUtil.debug(TAG, "nRetVal==" + giftResult.offset);
        // On success the sender and recipient checks are separate ifs, so a gift where both ids
        // equal the local id runs both blocks.
        if (nRetVal == 1)
        {
            if (giftResult.senderId == Integer.valueOf(userInfo.GetID())) {
                LogUtil.debug(TAG, "自己发送的礼物,返回币：" + giftResult.returnedCash + giftResult.userCash);
                // The treasure box count is added to AppStatus.userInfo, not to this object's
                // userInfo.
                if (giftResult.treasureBox > 0) {
                    AppStatus.userInfo.m_nUserTreasureBox += giftResult.treasureBox;
                }
                Message message = handler.obtainMessage(1637, giftResult);
                handler.sendMessage(message);
            }
            if (giftResult.channel == Integer.valueOf(userInfo.GetID())) {
                LogUtil.debug(TAG, "收金币:" + giftResult.userCash + ", " + giftResult.userCash);
                // Item indexes 10000 to 20000 inclusive update cash in userInfo and the login
                // user; any other index sets the score field directly. Index 15000 updates cash,
                // and index 20001 updates score.
                if (index >= 10000 && index <= 20000) {
                    userInfo.SetUserCash(giftResult.userCash);
                    DataCenter.getInstance().getCurLoginUser().setCrystal(giftResult.userCash);
                } else {
                    userInfo.m_nUserScore = giftResult.userCash;
                }
            }
        } else {
            // -1 posts 1318 with arg1 -1 and returns; with no handler it falls through and nothing
            // is posted. -2 to -4 map to fixed texts, other codes ask getGiftLimitMessage, an
            // empty answer drops the packet, and each text is posted as code 1132.
            if (nRetVal == -1) {
                szContent = "您的币不足，请充值!";
                if (handler != null) {
                    Message m = handler.obtainMessage(1318, -1, 0);
                    handler.sendMessage(m);
                    return;
                }
            } else if (nRetVal == -2) {
                szContent = "赠送道具失败!";
            } else if (nRetVal == -3) {
                szContent = "赠送失败，你的赠与对象离开了聊天室!";
            } else if (nRetVal == -4) {
                szContent = "不能赠送道具给游客!";
            } else {
                String message = getGiftLimitMessage(nRetVal);
                if (!TextUtils.isEmpty(message)) {
                    szContent = message;
                } else {
                    return;
                }
            }

            if (handler != null) {
                Message message = handler.obtainMessage(1132, 0, 0, szContent);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * The body after the two headers is compressed; all of it, to the end of data, is decompressed
     * and combined with the parsed GiftPacket into a GiftItemData. data must be at least
     * PacketHeader.SIZE + GiftPacket.SIZE long, or the array size below is negative and throws.
     */
    private void handleGiftPacket(PacketBuffer packetBuffer) {
        GiftPacket giftPacket = new GiftPacket();
        giftPacket.parse(packetBuffer.data, PacketHeader.SIZE);


        byte[] compressData = new byte[packetBuffer.data.length - PacketHeader.SIZE - GiftPacket.SIZE];

        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + GiftPacket.SIZE, compressData, 0, compressData.length);

        byte[] data = CompressUtil.decompress(compressData);

        GiftItemData giftItemData = new GiftItemData(giftPacket, data);
        // Same relevance filter as handleGiftBroadcast, but matching gifts are posted as code
        // 34669207.
        if (giftItemData.getFromUserId() == AppStatus.selfId || giftItemData.getToUserId() == AppStatus.selfId || giftItemData.getFromUserId() == AVConfig.peerid || giftItemData.getToUserId() == AVConfig.peerid) {
            Message message = handler.obtainMessage(34669207, 0, 0, giftItemData);
            handler.sendMessage(message);
        }
    }

    /**
     * Sends command 1057537 using the GiftResult layout as the request body: serial is the item
     * index, channel the target user, status the count, and kind 1. sendGift(12, 5, 3, false)
     * sends serial 12, channel 5, status 3 and offset 10000; with isType true, offset keeps
     * whatever value GiftResult gives it.
     */
    public void sendGift(int nIndex, int nUserID, int nNum,boolean isType) {
        LogUtil.debug(TAG, "进入送道具_conferItem");
        LogUtil.debug(TAG, "nIndex,nUserID,nNum==" + nIndex + ", " + nUserID + ", " + nNum);
        Calendar cal = Calendar.getInstance();
        int size = PacketHeader.SIZE + GiftResult.SIZE;
        PacketHeader packageHeader = new PacketHeader();
        packageHeader.command = 1057537;
        packageHeader.time = (int) (cal.getTimeInMillis() / 1000);
        packageHeader.length = size;
        // Post-increment: the first gift from this object carries header serial 0, the next
        // carries 1.
        packageHeader.serial = sequence++;
        GiftResult dataContent = new GiftResult();
        if (!isType) {
            dataContent.offset = 10000;
        }
        dataContent.serial = nIndex;
        dataContent.channel = nUserID;
        dataContent.status = nNum;
        dataContent.reserved = 0;
        dataContent.kind = 1;

        byte[] bytes = new byte[size];
        System.arraycopy(packageHeader.toBytes(), 0, bytes, 0, PacketHeader.SIZE);
        System.arraycopy(dataContent.toBytes(), 0, bytes, PacketHeader.SIZE, GiftResult.SIZE);

        postPacket(bytes);
    }
}
