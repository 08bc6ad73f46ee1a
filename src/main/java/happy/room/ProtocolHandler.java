/*
 * Turns outgoing request events into binary packets and received packets into login results,
 * stored messages and bus events. There are two framings: a PacketHeader, a record and a body
 * (handshake and account login), and a MessageHeader and a body (session check, device info and
 * incoming IM data). encodeEvent picks a builder from the extra of a code-100 event, and
 * dispatchResult picks a handler from the result code of a received packet. The handlers post
 * Response2 or ApiRequest events on the EventBus, with codes matching the cases
 * ConnectionManager.dispatch handles, and call ConnectionManager.onLoginSuccess after a successful
 * login. One sequence counter numbers headers of both kinds.
 */
package happy.room;

import android.os.Build;

import com.huanle.live.R;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.database.AppDatabase;
import happy.entity.MessageCenterType;
import happy.entity.MessageInfo;
import happy.event.ApiRequest;
import happy.event.Response2;
import happy.util.AppUtils;
import happy.util.CompressUtil;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.prefs.UserPrefs;

import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 应用层通信协议数据处理器
public class ProtocolHandler {
    private static final String LOG_TAG = "q";
    /**
     * Serial number for every outgoing header of either kind. It starts at 0 and goes up by one
     * per header built.
     */
    private int sequence;

    // 接收到数据时分发事件结果
    protected void dispatchResult(PacketBuffer packet, int eventResult) {
        LogUtil.info(LOG_TAG, "receive event.result = " + Integer.toHexString(eventResult));

        // Result codes not listed here are ignored.
        switch (eventResult) {
            case 66117:
                LogUtil.info(LOG_TAG, "socket验证返回包");
                // Only the code is posted; no packet data is read for verification.
                EventBus.getDefault().post(new Response2(66117));
                break;
            case 66119:
                LogUtil.info(LOG_TAG, "用户登录结果返回包");
                handleLoginResult(packet);
                break;
            case 15728642:
                LogUtil.info(LOG_TAG, "登录IM返回包");
                handleImLogin(packet);
                break;
            case 15728643:
                LogUtil.info(LOG_TAG, "收到IM一条消息");
                handleIncomingMessage(packet);
                break;
        }
    }

    // 根据事件构造协议数据
    protected byte[] encodeEvent(Response2 event) {
        // Returns null for events whose code is not 100 and for extras with no builder.
        if (event != null && event.code == 100) {
            LogUtil.debug(LOG_TAG, "send event.result = " + Integer.toHexString(event.extra));
            switch (event.extra) {
                case 66118:
                    return buildLoginPacket((ApiRequest) event);
                case 15728641:
                    return buildSessionCheck();
                case 15728644:
                    return buildDeviceInfo();
            }
        }
        return null;
    }

    /**
     * Reads the payload by position: [0] account type as Integer, [1] account id, [2] password,
     * and when the type is above 0, also [3] to [6]: open id, nickname, gender and photo. The JSON
     * is encrypted with the public key from the "sun" asset and framed under command 66118.
     */
    private byte[] buildLoginPacket(ApiRequest request) {
        int accountType = (Integer) request.payload[0];
        String accountId = (String) request.payload[1];
        String password = (String) request.payload[2];

        String openId = "";
        String nickname = "";
        String gender = "";
        String photoUrl = "";

        if (accountType > 0) {
            openId = (String) request.payload[3];
            nickname = (String) request.payload[4];
            gender = (String) request.payload[5];
            photoUrl = (String) request.payload[6];
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserName", accountId);
            // Account type 0 sends the hash of the password; other types send the payload value as
            // given.
            obj.put("PassWord", accountType == 0 ? CryptoUtil.hash(password) : password);
            obj.put("OpenID", openId);
            obj.put("NickName", CryptoUtil.encode(nickname));
            obj.put("Sex", gender);
            obj.put("Pic", photoUrl);
            obj.put("Language", AppUtils.getLanguageCode());
            obj.put("DeviceType", 7);
            obj.put("AccountType", accountType);
            obj.put("AppVer", AppStatus.appVersionCode);
            obj.put("SocketVer", 216);
            obj.put("MainChannel", AppConstants.appIdString);
            obj.put("ChildChannel", AppConstants.appIdString);
            obj.put("HDStr", AppStatus.macHash);
            obj.put("AppID", "android_" + AppStatus.instance.getPackageName());
            obj.put("InviteKey", "");
            // Milliseconds since the epoch.
            obj.put("GMT", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String contentJson = obj.toString();
        LogUtil.debug(LOG_TAG, "content length = " + contentJson.length());
        byte[] sendData;
        try {
            InputStream open = AppStatus.instance.getAssets().open("sun");
            RSAPublicKey publicKey = CryptoUtil.loadPublicKey(open);
            sendData = CryptoUtil.encrypt(contentJson.getBytes(), publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed key load or encryption still produces a framed packet, with a zero-length
            // body.
            sendData = "".getBytes();
        }
        LogUtil.debug(LOG_TAG, "sendData = " + new String(sendData));
        Protocol.PacketHeader packetHeader = newRequestHeader(66118);
        Protocol.BytesHeader bytesHeader = new Protocol.BytesHeader();
        // The record holds the encrypted length. For a 256-byte body, the packet is
        // PacketHeader.SIZE + record size + 256 bytes long.
        bytesHeader.code = sendData.length;
        return packWithBytes(packetHeader, bytesHeader, sendData);
    }

    private void handleLoginResult(PacketBuffer packet) {
        // The body is everything after both headers, copied from the end of the data. For example,
        // with a total of T bytes, the body takes the last T - PacketHeader.SIZE -
        // BytesHeader.SIZE bytes.
        int length = packet.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE;
        byte[] _data = new byte[length];
        System.arraycopy(packet.data, packet.data.length - length, _data, 0, length);

        String string = "";
        try {

            InputStream open = AppStatus.instance.getAssets().open("sun");
            RSAPublicKey publicKey = CryptoUtil.loadPublicKey(open);
            // Decrypts with the same public key used for sending.
            string = CryptoUtil.decrypt(_data, publicKey);
            LogUtil.debug(LOG_TAG, "string length: " + string.length());

            string = cleanJson(string);
            LogUtil.debug(LOG_TAG, "string length: " + string.length());
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        // The text is saved even when decryption failed and left it empty; parsing then fails and
        // no event is posted.
        UserPrefs.setLoginJson(string);
        handleLoginJson(string);
    }

    /**
     * A ret of 0 or more is success. When AcctT in AllData is 0 (or missing), the current username
     * and password are kept; otherwise the reply's id and pwd replace them. Idx, credentials and
     * token are saved before onLoginSuccess, because it reads them back from prefs.
     */
    public void handleLoginJson(String loginJson) {
        try {
            JSONObject jsonObject = new JSONObject(loginJson);
            int retCode = jsonObject.optInt("ret");
            ApiRequest event = new ApiRequest(66119);
            if (retCode >= 0) {
                event.extra = 1;
                String aliasId = jsonObject.optString("Idx");
                JSONObject allData = jsonObject.optJSONObject("AllData");
                String accountId;
                String password;
                if (allData.optInt("AcctT", 0) == 0) {
                    accountId = AppStatus.userInfo.GetUserName();
                    password = AppStatus.userInfo.GetPassword();
                } else {
                    accountId = allData.optString("id");
                    password = allData.optString("pwd");
                    AppStatus.userInfo.SetUserName(accountId);
                    AppStatus.userInfo.SetPassword(password);
                }
                String token = allData.optString("Token");
                UserPrefs.setIdx(aliasId);
                UserPrefs.saveLogin(accountId, password, token);
                AppStatus.canHide = allData.optInt("Hide") > 0;
                ConnectionManager.getInstance().onLoginSuccess();
            } else {
                // On failure, extra carries ret and all saved user data is cleared. Codes -1 to -4
                // map to string resources, and any other negative code carries BlockReason text.
                event.extra = retCode;
                AppStatus.loggedIn = false;
                LogUtil.debug(LOG_TAG, "登录失败");
                AppUtils.clearUserInfo();
                UserPrefs.clearAll();
                switch (retCode) {
                    case -4:
                        event.messageResId = R.string.login_error4;
                        break;
                    case -3:
                        event.messageResId = R.string.login_error3;
                        break;
                    case -2:
                        event.messageResId = R.string.login_error2;
                        break;
                    case -1:
                        event.messageResId = R.string.login_error1;
                        break;
                    default:
                        event.errorMessage = jsonObject.optString("BlockReason");
                        break;
                }
            }
            // Posted for both success and failure. A JSON parse error posts nothing.
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps JSON that was nested as a string. For example, {"AllData":"{\"id\":\"a\"}"} becomes
     * {"AllData":{"id":"a"}}. Every backslash is removed, including any inside values.
     */
    private String cleanJson(String json) {
        json = json.replace("\\n", "");
        json = json.replace("\\", "");
        json = json.replace("\"{", "{");
        json = json.replace("}\"", "}");
        return json;
    }

    private Protocol.PacketHeader newRequestHeader(int command) {
        Protocol.PacketHeader packetHeader = new Protocol.PacketHeader();
        packetHeader.command = command;
        // Whole seconds since the epoch, cast to int.
        packetHeader.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
        packetHeader.serial = sequence++;
        return packetHeader;
    }

    private Protocol.MessageHeader newResponseHeader(int command) {
        Protocol.MessageHeader packetHeader = new Protocol.MessageHeader();
        packetHeader.commandId = command;
        packetHeader.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
        packetHeader.serialNumber = sequence++;
        return packetHeader;
    }

    private byte[] packWithBody(Protocol.PacketHeader header, Protocol.Record record, String jsonString) {
        return packWithBytes(header, record, jsonString.getBytes());
    }

    /**
     * Layout: [header][record][body]. header.length must be set before toBytes is called, so the
     * total size is written into the header bytes. The body starts at buffer.length - bytesSize,
     * right after the record.
     */
    private byte[] packWithBytes(Protocol.PacketHeader header, Protocol.Record record, byte[] encryptedData) {
        int bytesSize = encryptedData.length;
        int packetSize = Protocol.PacketHeader.SIZE + record.size() + bytesSize;
        header.length = packetSize;

        byte[] buffer = new byte[packetSize];
        System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(record.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, record.size());
        System.arraycopy(encryptedData, 0, buffer, buffer.length - bytesSize, bytesSize);
        return buffer;
    }

    /**
     * messageLength counts the header plus the body bytes in the platform default charset.
     */
    private byte[] packWithHeader(String body, Protocol.MessageHeader header) {
        int bodyLength = body.getBytes().length;
        header.messageLength = Protocol.MessageHeader.SIZE + bodyLength;
        byte[] result = new byte[header.messageLength];
        System.arraycopy(header.toBytes(), 0, result, 0, Protocol.MessageHeader.SIZE);
        System.arraycopy(body.getBytes(), 0, result, Protocol.MessageHeader.SIZE, bodyLength);
        return result;
    }

    /**
     * A message made of the header alone, with messageLength equal to the header size.
     */
    private byte[] emptyPacket(Protocol.MessageHeader header) {
        header.messageLength = Protocol.MessageHeader.SIZE;
        byte[] result = new byte[header.messageLength];
        System.arraycopy(header.toBytes(), 0, result, 0, Protocol.MessageHeader.SIZE);
        return result;
    }

    /**
     * Unzips the bytes that follow a MessageHeader and decodes them with the default charset.
     */
    private String decodeBytes(PacketBuffer packet) {
        byte[] packetData = new byte[packet.data.length - Protocol.MessageHeader.SIZE];
        System.arraycopy(packet.data, Protocol.MessageHeader.SIZE, packetData, 0, packetData.length);
        byte[] unzippedBytes = CompressUtil.unzip(packetData);
        return new String(unzippedBytes);
    }

    private JSONObject parseJsonBody(PacketBuffer packet, int headOffset) {
        // Copies getRemaining() minus headOffset bytes, starting at headOffset. Returns null when
        // the text is not a JSON object.
        byte[] jsonBytes = new byte[packet.getRemaining() - headOffset];
        System.arraycopy(packet.data, headOffset, jsonBytes, 0, jsonBytes.length);
        String jsonString = ImageUrlUtil.bytesToString(jsonBytes);
        try {
            LogUtil.debug(LOG_TAG, "sJson: " + jsonString);
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If building the body throws, whatever was added so far is sent.
     */
    private byte[] buildSessionCheck() {
        JSONObject body = new JSONObject();
        try {
            body.put("Idx", UserPrefs.getIdxAsInt());
            body.put("Token", UserPrefs.generateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = body.toString().trim();
        LogUtil.debug(LOG_TAG, "content length: " + content.length());
        Protocol.MessageHeader header = newResponseHeader(15728641);
        return packWithHeader(content, header);
    }

    /**
     * Only ret equal to 1 counts as success here, unlike the account login, which accepts any
     * value of 0 or more.
     */
    private void handleImLogin(PacketBuffer packet) {
        JSONObject jsonObject = parseJsonBody(packet, Protocol.MessageHeader.SIZE);
        ApiRequest event = new ApiRequest(15728642);
        LogUtil.debug(LOG_TAG, "json: " + jsonObject);
        int code = jsonObject.optInt("ret");
        if (code == 1) {
            event.extra = 1;
            ConnectionManager.getInstance().onLoginSuccess();
            LogUtil.debug(LOG_TAG, "登录成功");
        } else {
            event.extra = code;
            AppStatus.loggedIn = false;
            LogUtil.debug(LOG_TAG, "登录失败");
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Saves one incoming message into the conversation list and its content table, then posts the
     * MessageInfo on the bus. Messages are keyed by the sender idx and the current user's idx from
     * prefs.
     */
    private void handleIncomingMessage(PacketBuffer packet) {
        JSONObject jsonObject = parseJsonBody(packet, Protocol.MessageHeader.SIZE);
        if (jsonObject == null) {
            return;
        }
        MessageInfo messageInfo = new MessageInfo(jsonObject);
        LogUtil.debug(LOG_TAG, "receiveMessageIM messageInfo: " + messageInfo);
        String latestContent = "";
        JSONArray contentBeans = messageInfo.getContentBeans();
        if (contentBeans != null && contentBeans.length() > 0) {
            for (int i = 0; i < contentBeans.length(); i++) {
                JSONObject beanJsonItem = contentBeans.optJSONObject(i);
                if (beanJsonItem != null) {
                    MessageInfo.MessageContentBean messageContentBean = new MessageInfo.MessageContentBean(beanJsonItem);
                    // Each content entry is appended with a ">>>" prefix; contents "hi" and "ok"
                    // give ">>>hi>>>ok".
                    latestContent = latestContent + ">>>" + messageContentBean.getContent();
                }
            }
        }
        MessageCenterType messageCenterType = AppDatabase.getInstance(AppStatus.instance).getMessageCenterType(messageInfo.getIdx(), Integer.parseInt(UserPrefs.getIdx()));
        if (messageCenterType == null) {
            // A new conversation starts with 1 unread.
            AppDatabase.getInstance(AppStatus.instance).saveMessageCenter(messageInfo.getIdx(), messageInfo.getNickname(), messageInfo.getPhoto(), Integer.parseInt(UserPrefs.getIdx()), latestContent, messageInfo.getTimestamp(), 1);
        } else {
            int unreadCount = 0;
            // When the open chat is with this conversation's sender, the unread count is reset to
            // 0; otherwise it grows by one.
            if (AppStatus.getOpenChatPeerId() != messageCenterType.getFrom_id()) {
                unreadCount = messageCenterType.getUnread() + 1;
            }
            AppDatabase.getInstance(AppStatus.instance).updateMessageCenter(messageInfo.getIdx(), Integer.parseInt(UserPrefs.getIdx()), unreadCount, latestContent);
        }
        // If there is no content array, an empty array is stored.
        AppDatabase.getInstance(AppStatus.instance).saveMessageCenterContent(messageInfo.getIdx(), messageInfo.getNickname(), messageInfo.getPhoto(), Integer.parseInt(UserPrefs.getIdx()), contentBeans != null ? contentBeans.toString() : new JSONArray().toString(), messageInfo.getTimestamp());
        EventBus.getDefault().post(messageInfo);
    }

    /**
     * Header-only message with command 15728644.
     */
    private byte[] buildDeviceInfo() {
        Protocol.MessageHeader header = newResponseHeader(15728644);
        return emptyPacket(header);
    }

    /**
     * Builds the first packet, under command 66116. It is a PacketHeader, a KeyBlock holding a
     * signature, and a JSON body describing the device and app.
     */
    public byte[] buildHandshake(String routeHint) {
        String bodyJson;
        Protocol.PacketHeader packetHeader;
        Protocol.KeyBlock keyBlock;
        JSONObject body = new JSONObject();
        try {
            body.put("DeviceType", 7);
            body.put("AppVer", AppStatus.appVersionCode);
            body.put("SocketVer", 216);
            body.put("PhoneModel", Build.MODEL);
            body.put("SysVer", Build.VERSION.RELEASE);
            body.put("AppID", "android_" + AppStatus.instance.getPackageName());
            body.put("MainChannel", AppConstants.appIdString);
            body.put("ChildChannel", AppConstants.appIdString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bodyJson = body.toString().trim();
        LogUtil.debug(LOG_TAG, "content: " + bodyJson);
        packetHeader = newRequestHeader(66116);
        keyBlock = new Protocol.KeyBlock();
        // Signature: hash of the route hint, a shared salt and the header time
        String key = routeHint + "_HANDSHAKE_SALT_" + packetHeader.time;
        LogUtil.debug(LOG_TAG, "time: " + packetHeader.time);
        key = CryptoUtil.hash(key);
        // Lowercased, so the signature does not depend on the case of the hex text the hash
        // returns.
        key = key.toLowerCase();
        LogUtil.debug(LOG_TAG, "key length: " + key.length());
        // Copies as many bytes of the hash text as the key field holds.
        System.arraycopy(key.getBytes(), 0, keyBlock.key, 0, Math.min(key.length(), keyBlock.key.length));
        return packWithBody(packetHeader, keyBlock, bodyJson);

    }


}
