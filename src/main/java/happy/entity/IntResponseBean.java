/*
 * Response envelope like BaseResponseBean, but with an int payload.
 */
package happy.entity;

/**
 * 返回 {code, msg, data}，data 为整数（关注成功时为关注记录 id）。
 */
public class IntResponseBean {
    private String code;
    private String msg;
    /**
     * A primitive int, so data is 0 when not set.
     */
    private int data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
