/*
 * Decodes Base64 text from the server into bytes, giving an empty array for null.
 */
package happy.codec;

import android.util.Base64;

/**
 * 服务端下发的 Base64 文本字段解码
 */
public class TextCodec {

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
    }
}
