/*
 * Carries the reply to submitting angel profile data; only the text code "1" means success.
 */
package happy.entity;

/**
 * 提交天使个人信息的返回，code 为 "1" 表示成功。
 */
public class SubAngelInfoRst {
    private String code;

    public String getCode() {
        return code;
    }
}
