/*
 * HTTP login response: an int code, a message, and data carrying the user's numeric idx, text id
 * and token.
 */
package happy.entity;

/**
 * HTTP 登录的返回 {code (1 成功, 0 失败), message, data{useridx, userid, token}}。
 */
public class LoginResult {
    /**
     * An int here, unlike the text codes of the other responses, so compare it with 1 rather than
     * "1".
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int useridx;
        private String userid;
        private String token;

        public int getUseridx() {
            return useridx;
        }

        public String getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }
    }
}
