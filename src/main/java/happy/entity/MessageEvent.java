/*
 * Carries one event between parts of the app. It holds an int result code, an optional text
 * message, an untyped args payload and an actionId naming the request or screen action it belongs
 * to. Result codes are the EVENT_ constants. Action ids are BASE_ACTION_ID plus a small offset, so
 * the two groups sit in separate numeric ranges. setActionId returns the event, so construction
 * and tagging can be chained.
 */
package happy.entity;

public class MessageEvent {
    public static final int EVENT_ELSE = 0x00000000;//普通无状态
    /**
     * As ints these hex literals are negative: 0xffffffff is -1, 0xfffffffe is -2 and 0xfffffffd
     * is -3. Failure codes sit below zero, EVENT_ELSE is 0 and success codes are positive.
     */
    public static final int EVENT_FAIL = 0xffffffff;//失败
    public static final int EVENT_HTTP_FAIL = 0xfffffffe;//http失败，网络异常
    public static final int EVENT_HTTP_RETRY = 0xfffffffd;//请求太频繁
    public static final int EVENT_SUCCESS = 0x00000001;  //成功
    public static final int EVENT_DOWNLOAD_OVER = 0x00000008;//下载成功
    public static final int EVENT_PASSWORD_ERROR = 0x00000009;// 账号或密码错误
    // 语聊房地址管理器跳转码注册
    public static final int BASE_ACTION_ID = 0x00000100;
    public static final int ACTION_START = BASE_ACTION_ID + 0x000000001;
    public static final int ACTION_LOGIN = BASE_ACTION_ID + 0x000000002;
    public static final int ACTION_LIVE_INIT = BASE_ACTION_ID + 0x000000003;
    public static final int ACTION_LIVE_MORE = BASE_ACTION_ID + 0x000000004;
    public static final int ACTION_LIVE_FRESH = BASE_ACTION_ID + 0x000000005;
    public static final int ACTION_HALL_INIT = BASE_ACTION_ID + 0x000000006;
    public static final int ACTION_HALL_MORE = BASE_ACTION_ID + 0x000000007;
    public static final int ACTION_LIVE_SHOW = BASE_ACTION_ID + 0x000000008;
    public static final int ACTION_INIT_PERSON = BASE_ACTION_ID + 0x000000009;
    public static final int ACTION_OPEN_LIVE = BASE_ACTION_ID + 0x00000000a;//开直播
    public static final int ACTION_HALL_NEW = BASE_ACTION_ID + 0x00000000b;//新用户
    public static final int ACTION_ANGEL_INIT = BASE_ACTION_ID + 0x00000000c;//初始化关注信息
    public static final int ACTION_ANGEL_MORE = BASE_ACTION_ID + 0x00000000d;
    public static final int ACTION_CALL_RECORD = BASE_ACTION_ID + 0x00000000e;
    public static final int ACTION_RANK_INIT = BASE_ACTION_ID + 0x00000000f;
    public static final int ACTION_RANK_MORE = BASE_ACTION_ID + 0x000000010;
    public static final int ACTION_MAIN_SOCKET = BASE_ACTION_ID + 0x000000011;//用于socket事件的传递
    public static final int ACTION_RANK_1V1_INIT = BASE_ACTION_ID + 0x000000012;//1对1房间免费用户排行数据，刷新
    public static final int ACTION_RANK_1V1_MORE = BASE_ACTION_ID + 0x000000013;//1对1房间免费用户排行数据，加载更多
    public static final int ACTION_SEARCH_RANK = BASE_ACTION_ID + 0x000000014;//用于1对1房间中搜索，直播界面搜索
    public static final int ACTION_REFRESH_ATTENTION_LIST = BASE_ACTION_ID + 0x000000016;//刷新主播关注列表
    public static final int ACTION_BUY_GUARD_SUCCESS = BASE_ACTION_ID + 0x000000015;//守护购买成功

    public static final int ACTION_MULTIROOM_MOBLINEINFO_RTMP_RES = BASE_ACTION_ID + 0x000000017;//连麦响应
    public static final int ACTION_MULTIROOM_MOBLINEINFO_RTMP_CLOSE_RES = BASE_ACTION_ID + 0x000000018;//结束连麦
    public static final int ACTION_MULTIROOM_MOBLINEINFO_RTMP_REMOVE = BASE_ACTION_ID + 0x000000019;//观众操作，观众连麦的移除
    public static final int ACTION_MULTIROOM_MOBLINEINFO_RTMP_INIT = BASE_ACTION_ID + 0x00000001a;//最终连麦响应，主播操作

    /**
     * Stays 0, equal to EVENT_ELSE, when the event is built with the message-only or no-argument
     * constructor.
     */
    private int code; // 请求响应
    private String message;
    /**
     * Untyped payload that receivers must cast to whatever the sender stored; it stays null unless
     * setArgs is called.
     */
    private Object args;
    private int actionId;

    public int getActionId() {
        return actionId;
    }

    /**
     * Returns this, so new MessageEvent(EVENT_SUCCESS).setActionId(ACTION_LOGIN) yields the tagged
     * event in one expression. setArgs returns void and cannot be chained this way.
     */
    public MessageEvent setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
