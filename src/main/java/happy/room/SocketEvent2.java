/*
 * Carries one socket notification or request outcome. Category and action say what happened, while
 * code, result, data and the extra fields hold a payload whose meaning depends on the action.
 * HallMsgCenter switches on action, reads code or result depending on the case, and casts data to
 * the type that action carries.
 */
package happy.room;

public class SocketEvent2 {

    public SocketEvent2() {
    }

    public SocketEvent2(int action) {
        this.action = action;
    }

    public SocketEvent2(int category, int action) {
        this.category = category;
        this.action = action;
    }

    public SocketEvent2(int category, int action, int code) {
        this.category = category;
        this.action = action;
        this.code = code;
    }

    /**
     * category 分类
     */
    public static final int CATEGORY_USER = 768; //用户
    public static final int CATEGORY_CALL = 769; //通话
    public static final int CATEGORY_CONNECTION = 770; //联接
    public static final int CATEGORY_NOTIFY = 771; //通知

    /**
     * action 动作
     */
    public static final int ACTION_BASE = 1280;
    /**
     * Code 1 is success; on failure, result -1 means another login and -2 forces logout.
     */
    public static final int ACTION_LOGIN = 1281; //登录
    public static final int ACTION_SOCKET_ERROR = 1282; //socket error
    public static final int ACTION_RESERVED = 1283;
    /**
     * data holds the calling anchor's UserSimpleInfo.
     */
    public static final int ACTION_BECALL = 1284; //被主播呼叫
    /**
     * data is an Object array of length 2, holding a UserSimpleInfo and a Long start time;
     * duration, minutes, channel and beCall are also read.
     */
    public static final int ACTION_CHAT_START = 1285; //开始聊天
    /**
     * data holds the new balance as a Long.
     */
    public static final int ACTION_COIN_UPDATE = 1286; //更新个人币值
    public static final int ACTION_RESERVED_2 = 1287;
    public static final int ACTION_RESERVED_3 = 1288;
    /**
     * result holds the anchor's user id. Code 1 accepts the call, and any other code selects a
     * refusal message.
     */
    public static final int ACTION_CALL_REPLY = 1289; //呼叫回复

    /**
     * result 结果
     */
    public static final int RESULT_SUCCESS = 1; //成功
    /**
     * Compared against code for socket errors, while RESULT_SUCCESS is compared against result for
     * call, chat and coin events.
     */
    public static final int RESULT_FAILURE = -1; //失败


    private int category; //分类
    private int action; //操作
    private int code; //code
    private int result; //结果
    private Object data; //数据
    private int minutes;
    private String channel; //频道
    private int beCall; //是否被呼叫，大于0为被呼叫
    private int duration; //聊天时间

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    /**
     * The parameter is named result but the value is stored in code.
     */
    public void setCode(int result) {
        this.code = result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getBeCall() {
        return beCall;
    }

    public void setBeCall(int beCall) {
        this.beCall = beCall;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
