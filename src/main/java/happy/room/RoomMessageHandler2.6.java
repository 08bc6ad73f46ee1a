package happy.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.util.CompressUtil;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler2
extends PacketBuilder
{
  private static final String TAG;
  private Handler handler;
  private Activity activity;
  public String roomKey;
  public RoomInfo roomInfo = new RoomInfo();
  private int sequence = 0;
  public UserInfo userInfo = new UserInfo();

  public void sendChatMessage(final ChatMessage message, String text)
  {
    final String[] CHART_ITEM = { "Fr", "Fa", "B", "I", "U", "FC", "Tx", "Rd", "To", "CF", "CT", "Ft", "Fs", "Rt", "PFID", "FID", "ER", "Mo", "LH", "LJ", "NH", "PW" };
    JSONObject json = new JSONObject();
    String from = null;
    String to = null;
    try {
      from = new String(CryptoUtil.encode(message.sFromUser.getBytes(StandardCharsets.UTF_8)));
      to = new String(CryptoUtil.encode(message.sToUser.getBytes(StandardCharsets.UTF_8)));
      message.livehome = new String(CryptoUtil.encode(message.livehome.getBytes(StandardCharsets.UTF_8)));
      text = new String(CryptoUtil.encode(text.getBytes(StandardCharsets.UTF_8)));
    }
    catch (Exception e1) {
      e1.printStackTrace();
    }
    try
    {
      json.put(CHART_ITEM[0], from);
      json.put(CHART_ITEM[1], message.sFacePath);
      json.put(CHART_ITEM[2], message.bIsBold ? "1" : "0");
      json.put(CHART_ITEM[3], message.bIsItalics ? "1" : "0");
      json.put(CHART_ITEM[4], message.bIsUnderLine ? "1" : "0");
      json.put(CHART_ITEM[5], String.valueOf(message.color));
      json.put(CHART_ITEM[6], text);
      json.put(CHART_ITEM[7], message.sTime);
      json.put(CHART_ITEM[8], to);
      json.put(CHART_ITEM[9], String.valueOf(message.colorFromUser));
      json.put(CHART_ITEM[10], String.valueOf(message.colorToUser));
      json.put(CHART_ITEM[11], message.sFontType);
      json.put(CHART_ITEM[12], String.valueOf(message.nFontSize));
      json.put(CHART_ITEM[13], message.managerReply ? "1" : "0");
      json.put(CHART_ITEM[14], "1");
      json.put(CHART_ITEM[15], String.valueOf(message.colorFromUser));
      json.put(CHART_ITEM[16], "0");
      json.put(CHART_ITEM[17], "1");
      json.put(CHART_ITEM[18], String.valueOf(message.nIsMobileLittleHorn));
      json.put(CHART_ITEM[19], String.valueOf(message.currentHostID));
      json.put(CHART_ITEM[20], message.livehome);
      json.put(CHART_ITEM[21], this.userInfo.getM_sUserPhoto());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String messageMultiText = json.toString();
    LogUtil.debug("dev---发送喇叭", messageMultiText);

    Calendar c = Calendar.getInstance();

    final byte[] content = messageMultiText.getBytes(StandardCharsets.UTF_8);

    int size = Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE + content.length;

    byte[] buffer = new byte[size];

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 168198;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;

    Protocol.ChatHeader bytesHeader = new Protocol.ChatHeader();
    bytesHeader.kind = 1;
    bytesHeader.length = content.length;
    String strColorTo = String.valueOf(message.colorToUser);
    if (strColorTo.length() < 20)
    {
      bytesHeader.name = strColorTo.getBytes();
    }

    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(bytesHeader.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ChatHeader.SIZE);
    System.arraycopy(messageMultiText.getBytes(StandardCharsets.UTF_8), 0, buffer, Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE, content.length);

    notifyListener(buffer);
  }

  private void handleCashUpdate(PacketBuffer buffer) {
    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.CashUpdate.SIZE)
      return;
    Protocol.CashUpdate update = new Protocol.CashUpdate();
    update.parse(buffer.data, Protocol.PacketHeader.SIZE);

    LogUtil.debug(TAG, "刷新币cash:" + update.cash + ", " + update.score + ", " + update.type);

    if ((update.type == 1L) || (update.type == 5L)) {
      userInfo.SetUserCash((int)update.cash);
      DataCenter.getInstance().getCurLoginUser().setCrystal(update.cash);
    } else if ((update.type == 2L) || (update.type == 6L)) {
      userInfo.setM_nUserScore((int)update.score);
    } else if ((update.type == 4L) || (update.type == 7L)) {
      userInfo.SetUserCash((int)update.cash);
      userInfo.setM_nUserScore((int)update.score);
      DataCenter.getInstance().getCurLoginUser().setCrystal(update.cash);
    }

    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(1233, 1, 0, Integer.valueOf(0)));
  }

  private void handleGiftMessage(PacketBuffer buffer)
  {
    if (buffer.data == null || buffer.data.length < Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE)
    {
      return;
    }

    Protocol.BytesHeader bytesHeader = new Protocol.BytesHeader();
    bytesHeader.parse(buffer.data, Protocol.PacketHeader.SIZE);

    if ((bytesHeader.code > 100000) || (bytesHeader.code <= 0)
        || (bytesHeader.code > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE))
    {
      return;
    }

    byte[] data = new byte[bytesHeader.code + 1];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, data, 0, bytesHeader.code);

    String strTemp = new String(data, StandardCharsets.UTF_8);

    String stringJson = ImageUrlUtil.convert(strTemp);
    if (!TextUtils.isEmpty(stringJson))
    {
      GiftItemData chatMsgData = new Gson().fromJson(stringJson, GiftItemData.class);
      if ((chatMsgData.getFromUserId() == AppStatus.loginState) || (chatMsgData.getToUserId() == AppStatus.loginState) || (chatMsgData.getFromUserId() == AVConfig.peerid) || (chatMsgData.getToUserId() == AVConfig.peerid) || (RoomBlockHelper.Companion.isRelevant(chatMsgData.getFromUserId(), chatMsgData.getToUserId())))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1128, 0, 0, chatMsgData));
      }
    }
  }

  private void handleGiftResult(PacketBuffer buffer)
  {
    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.GiftResult.SIZE)
    {
      return;
    }

    Protocol.GiftResult detail = new Protocol.GiftResult();
    detail.parse(buffer.data, Protocol.PacketHeader.SIZE);

    int nItemIndex = detail.serial;
    int nRetVal = detail.offset;

    LogUtil.debug(TAG, "nItemIndex::" + nItemIndex);
    LogUtil.debug(TAG, "nRetVal==" + detail.offset);
    if (nRetVal == 1)
    {
      if ((detail.size == Integer.valueOf(this.userInfo.GetID()).intValue()))
      {
        LogUtil.debug(TAG, "自己发送的礼物,返回币：" + detail.end + detail.flags);
        Protocol.GiftResult msgResult = detail;
        if (msgResult.extra > 0)
        {
          AppStatus.userInfo.m_nUserTreasureBox += msgResult.extra;
        }

        this.handler.sendMessage(this.handler.obtainMessage(1637, detail));
      }
      if ((detail.channel == Integer.valueOf(this.userInfo.GetID()).intValue())) {
        LogUtil.debug(TAG, "收金币:" + detail.flags + ", " + detail.flags);
        if ((nItemIndex < 10000) || (nItemIndex > 20000))
        {
          this.userInfo.m_nUserScore = detail.flags;
        }
        else {
          this.userInfo.SetUserCash(detail.flags);
          DataCenter.getInstance().getCurLoginUser().setCrystal(detail.flags);
        }
      }
    }
    else {
      String strText = "";
      if (nRetVal == -1)
      {
        strText = "您的币不足，请充值!";
        if (this.handler != null)
        {
          this.handler.sendMessage(this.handler.obtainMessage(1318, -1, 0));
        }
      } else {
        if (nRetVal == -2)
        {
          strText = "赠送道具失败!";
        }
        else if (nRetVal == -3)
        {
          strText = "赠送失败，你的赠与对象离开了聊天室!";
        }
        else if (nRetVal == -4)
        {
          strText = "不能赠送道具给游客!";
        }
        else {
          strText = getGiftDeniedMessage(nRetVal);
          if (TextUtils.isEmpty(strText))
          {
            return;
          }

        }

        if (this.handler != null)
        {
          this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, strText));
        }
      }
    }
  }
  private void handleGiftPacket(PacketBuffer buffer) {
    Protocol.GiftPacket single = new Protocol.GiftPacket();
    single.parse(buffer.data, Protocol.PacketHeader.SIZE);

    byte[] sources = new byte[buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.GiftPacket.SIZE];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.GiftPacket.SIZE, sources, 0, sources.length);

    sources = CompressUtil.decompress(sources);

    GiftItemData chatMsgData = new GiftItemData(single, sources);
    if ((chatMsgData.getFromUserId() == AppStatus.loginState) || (chatMsgData.getToUserId() == AppStatus.loginState) || (chatMsgData.getFromUserId() == AVConfig.peerid) || (chatMsgData.getToUserId() == AVConfig.peerid))
    {
      Message msg = this.handler.obtainMessage(34669207, 0, 0, chatMsgData);
      this.handler.sendMessage(msg);
    }
  }

  private void handleTextMessage(PacketBuffer buffer)
  {
    byte[] data = new byte[buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, data, 0, data.length);
    String text = new String(data);
    this.handler.sendMessage(this.handler.obtainMessage(34669312, text));
  }
  public void sendConferItem(int nIndex, int nUserID, int nNum, boolean bIsConfer) {
    LogUtil.debug(TAG, "进入送道具_conferItem");
    LogUtil.debug(TAG, "nIndex,nUserID,nNum==" + nIndex + ", " + nUserID + ", " + nNum);

    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.GiftResult.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 1057537;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    Protocol.GiftResult data = new Protocol.GiftResult();
    if (!bIsConfer)
    {
      data.offset = 10000;
    }
    data.serial = nIndex;
    data.channel = nUserID;
    data.status = nNum;
    data.reserved = 0;
    data.kind = 1;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftResult.SIZE);

    notifyListener(buffer);
  }
  public void sendCompressedGift(int index, int id, int num, byte[] data) {
    byte[] compressData = CompressUtil.compress(data);
    Calendar calendar = Calendar.getInstance();
    int totalSize = Protocol.PacketHeader.SIZE + Protocol.GiftSendPacket.SIZE + compressData.length;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 34669206;
    header.time = (int)(calendar.getTimeInMillis() / 1000L);
    header.length = totalSize;
    header.serial = (this.sequence++);

    Protocol.GiftSendPacket giftPacket = new Protocol.GiftSendPacket();
    giftPacket.source = 0;
    giftPacket.sequence = index;
    giftPacket.command = id;
    giftPacket.payloadSize = num;
    giftPacket.payloadType = 0;
    giftPacket.flag = 1;
    giftPacket.version = data.length;

    byte[] buffer = new byte[totalSize];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(giftPacket.encode(compressData), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftSendPacket.SIZE + compressData.length);
    notifyListener(buffer);
  }
  public void sendLuxuryGift(int nIndex, int nUserID) {
    LogUtil.debug(TAG, "进入_conferItemLuxurious");

    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 9217;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    UserInfo selectUser = this.roomInfo.getUser(String.valueOf(nUserID));
    if (selectUser == null)
    {
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, "赠送失败，你的赠与对象离开了聊天室!"));
      return;
    }

    String strMyName = this.userInfo.GetName();
    String strSelfName = selectUser.GetName();
    if (strMyName.length() > 20)
    {
      strMyName = strMyName.substring(0, 20);
    }
    if (strSelfName.length() > 20)
    {
      strSelfName = strSelfName.substring(0, 20);
    }

    try {
      strMyName = new String(CryptoUtil.encode(strMyName.getBytes("GB2312")));
      strSelfName = new String(CryptoUtil.encode(strSelfName.getBytes("GB2312")));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if ((strMyName.length() > 49) || (strSelfName.length() > 49))
    {
      return;
    }
    String strTMP = String.format(Locale.getDefault(), "%02d.%02d %02d:%02d", new Object[] { Integer.valueOf(c.get(2) + 1), Integer.valueOf(c.get(5)), Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12)) });

    LogUtil.debug(TAG, "strTMP==" + strTMP);

    Protocol.ConferItemPacket data = new Protocol.ConferItemPacket();
    data.version = nIndex;
    data.height = nUserID;
    data.width = Integer.parseInt(this.userInfo.GetID());
    data.name = strMyName.getBytes();
    data.description = strSelfName.getBytes();
    data.mac = strTMP.getBytes();
    data.brightness = 1;
    data.contrast = 0;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ConferItemPacket.SIZE);

    notifyListener(buffer);
  }

  public void sendLuxuryGiftWithNote(int nItemIndex, int userID, int cash, int platID, String userName, String sMemo)
  {
    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 9217;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    String strMyName = this.userInfo.GetName();
    String strUserName = userName;
    if (strMyName.length() > 20)
    {
      strMyName = strMyName.substring(0, 20);
    }
    if (userName.length() > 20)
    {
      strUserName = userName.substring(0, 20);
    }

    try {
      strMyName = new String(CryptoUtil.encode(strMyName.getBytes("GB2312")));
      strUserName = new String(CryptoUtil.encode(strUserName.getBytes("GB2312")));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if ((strMyName.length() > 49) || (strUserName.length() > 49))
    {
      return;
    }
    String strTMP = String.format("%02d.%02d %02d:%02d", new Object[] { Integer.valueOf(c.get(2) + 1), Integer.valueOf(c.get(5)), Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12)) });

    LogUtil.debug(TAG, "strTMP==" + strTMP);

    Protocol.ConferItemPacket data = new Protocol.ConferItemPacket();
    data.version = nItemIndex;
    data.height = userID;
    data.width = Integer.parseInt(this.userInfo.GetID());
    data.name = strMyName.getBytes();
    data.description = strUserName.getBytes();
    data.mac = strTMP.getBytes();
    data.brightness = 1;
    data.contrast = 0;

    data.port = cash;
    data.options = new int[20];
    data.options[1] = platID;
    data.options[2] = 3;
    data.options[18] = 1;
    data.enabled = ((byte)platID);
    if (sMemo != null)
    {
      try
      {
        data.address = sMemo.getBytes("GB2312");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ConferItemPacket.SIZE);

    notifyListener(buffer);
  }

  public void sendGiftToRoom(int nItemIndex, int userID, int nNum)
  {
    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.GiftSend.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 1057545;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    UserInfo selectUser = this.roomInfo.getUser(String.valueOf(userID));
    if (selectUser == null)
    {
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, "赠送失败，你的赠与对象离开了聊天室!"));
      return;
    }

    Protocol.GiftSend data = new Protocol.GiftSend();
    data.level = nItemIndex;
    data.value = userID;
    data.reserved = Integer.parseInt(this.userInfo.GetID());
    data.count = nNum;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftSend.SIZE);

    notifyListener(buffer);
  }

  private void handleLuxuryGiftMulti(PacketBuffer buffer)
  {
    LogUtil.debug(TAG, "进入_doConferItemMultiLuxurious");

    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE)
    {
      return;
    }

    String strMyName = null;
    String strSelfName = null;
    String strBackMsg = "";

    Protocol.PacketHeader packetHeader = new Protocol.PacketHeader();
    packetHeader.parse(buffer.data);

    Protocol.ConferItemPacket packet = new Protocol.ConferItemPacket();
    packet.parse(buffer.data, Protocol.PacketHeader.SIZE);

    int nMultiRoomID = packetHeader.serial;
    int nItemIndex = packet.version;
    int nUserID = packet.mode;
    int nState = packet.flags;
    int nSenderID = packet.width;
    int nSelfID = packet.height;
    int nReserver = packet.contrast;
    int nLuxurious = packet.bitrate;
    int nSPlatFormID = packet.port;
    byte nRPlatFormID = packet.enabled;

    LogUtil.debug(TAG, "nMultiRoomID,nItemIndex==" + nMultiRoomID + "; " + nItemIndex);

    if (packet.options[3] == Integer.valueOf(this.userInfo.GetID()).intValue())
    {
      packet.width = packet.options[3];
      nSenderID = packet.width;
    }
    try
    {
      strMyName = new String(CryptoUtil.decode(packet.name), "GB2312");
      strSelfName = new String(CryptoUtil.decode(packet.description), "GB2312");
      strBackMsg = new String(packet.address, "GB2312").trim();
      LogUtil.debug(TAG, "赠言内容==" + strBackMsg);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (nState == 1)
    {
      if ((nSenderID == Integer.valueOf(this.userInfo.GetID()).intValue())) {
        this.userInfo.SetUserCash(nLuxurious);
        DataCenter.getInstance().getCurLoginUser().setCavalry(nLuxurious);
        MobclickAgent.onEvent(this.activity, "ConferItemLuxurious", String.valueOf(nItemIndex));
        if (packet.options[0] > 0)
        {
          AppStatus.userInfo.m_nUserTreasureBox += packet.options[0];
        }
      }
      if ((nSelfID == Integer.valueOf(this.userInfo.GetID()).intValue())) {
        this.userInfo.SetUserCash(nLuxurious);
        DataCenter.getInstance().getCurLoginUser().setCavalry(nLuxurious);
      }
      GiftItemData msgData = new GiftItemData();
      msgData.setGiftIdx(nItemIndex);
      msgData.setGiftNum(1);
      msgData.setFromUserId(nSenderID);
      msgData.setToUserId(nSelfID);
      msgData.setFromUserName(strMyName);
      msgData.setToUserName(strSelfName);
      msgData.m_nToPlantFormID = nSPlatFormID;
      msgData.m_nFromPlatID = nRPlatFormID;
      msgData.m_sMemo = strBackMsg;
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1129, 1, 0, msgData));
    }
    else {
      String strText = "";
      if (nState == -1)
      {
        strText = "您的币不足，请充值!";
        if (this.handler != null) {
          this.handler.sendMessage(this.handler.obtainMessage(1318, -1, 0));
        }
      } else {
        if (nState == -2)
        {
          strText = "赠送道具失败!";
        }
        else if (nState == -3)
        {
          strText = "赠送失败，你的赠与对象离开了聊天室!";
        }
        else if (nState == -4)
        {
          strText = "不能赠送道具给游客!";
        }
        else {
          strText = getGiftDeniedMessage(nState);
          if (TextUtils.isEmpty(strText))
          {
            return;
          }

        }

        if (this.handler != null)
          this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, strText));
      }
    }
  }
}
