/*
 * Generic response envelope with a text code, a message and a typed data payload.
 */
package happy.entity;

/**
 * 通用返回：{code, msg, data}，code 为文本，"1" 表示成功。
 */
public class BaseResponseBean<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Compares as text, so a null code or "01" counts as failure.
     */
    public boolean isSuccess() {
        return "1".equals(code);
    }
}
