/*
 * Wraps the user-detail reply: a text code and one UserDetailBean.
 */
package happy.entity;

/**
 * 用户详情（UserDetail / UserDetail_self）的返回 {code, data}。
 */
public class UserDetailResponseBean {
    private String code;
    private UserDetailBean data;

    public String getCode() {
        return code;
    }

    public UserDetailBean getData() {
        return data;
    }
}
