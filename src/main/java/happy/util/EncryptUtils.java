/*
 * Returns the MD5 string that CryptoUtil.md5 produces for the password.
 */
package happy.util;

/**
 * 青少年模式密码加密
 */
public class EncryptUtils {

    public static String encrypt(String password) {
        return CryptoUtil.md5(password);
    }
}
