/*
 * Static helpers that turn raw values into text. They dump an object's fields by reflection,
 * decode a zero-terminated byte buffer with a named charset, encode text through CryptoUtil, and
 * substitute defaults for empty strings. They also shorten large counts with localized
 * ten-thousand and hundred-million units and map a play URL to a numeric stream type. Each method
 * works alone; the only static state is DECIMAL_FORMAT, which formatCount reads.
 */
package happy.util;

import android.text.TextUtils;

import com.huanle.live.R;

import happy.application.AppStatus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class CommonUtils {

    /**
     * 反射实体转字符串
     */
    public static String toDebugString(Object obj) throws IllegalArgumentException, IllegalAccessException {
        StringBuffer result = new StringBuffer();
        // Only fields declared by the runtime class itself are read, so fields inherited from
        // superclasses never appear in the output.
        Class clazz = obj.getClass();
        // 得到类中所有的属性集合
        Field[] fs = clazz.getDeclaredFields();
        // Fields of any other type, such as long or boolean, still get a "name=" and ";" but no
        // value, so a long field x shows as "x=;".
        for (Field f : fs) {
            f.setAccessible(true); // 设置些属性是可以访问的
            String type = f.getType().getSimpleName();// 得到此属性的类型
            result.append(f.getName() + "=");
            if ("String".equals(type)) {
                result.append(f.get(obj));
            } else {
                if ("int".equals(type)) {
                    result.append(f.getInt(obj));
                } else {
                    if ("char".equals(type)) {
                        result.append(f.getChar(obj));
                    } else {
                        if ("float".equals(type)) {
                            result.append(f.getFloat(obj));
                        } else {
                            if ("byte".equals(type)) {
                                result.append(f.getByte(obj));
                            } else {
                                if ("double".equals(type)) {
                                    result.append(f.getDouble(obj));
                                } else {
                                    if ("Object".equals(type)) {
                                        result.append(f.get(obj));
                                    }
                                }
                            }
                        }
                    }

                }
            }
            result.append(";");
        }
        return new String(result);
    }

    /**
     * Decodes only up to the first zero byte, treating the array as a zero-terminated buffer; null
     * input gives an empty string.
     */
    public static String bytesToString(byte[] bytes, String charset) {
        int i = 0;
        if (bytes == null) return "";
        for (i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                break;
            }
        }
        // i equals the length when no zero byte was found, and then the whole array is decoded;
        // for {65, 66, 0, 67}, i stops at 2 and only the first two bytes are decoded.
        if (i < bytes.length) {
            byte[] bs = new byte[i];
            System.arraycopy(bytes, 0, bs, 0, i);
            bytes = bs;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset instead of
            // failing.
            return new String(bytes);
        }
    }

    /** Base64 编码（协议中的昵称、头像等文本） */
    public static String encode(String source) {
        return CryptoUtil.encode(source);
    }

    public static String emptyToBlank(String source) {
        return emptyToDefault(source, "");
    }

    public static String emptyToDefault(String source, String defaultValue) {
        if (TextUtils.isEmpty(source)) {
            return defaultValue;
        }
        return source;
    }

    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.0");

    /**
     * 将大于万或者亿的数做格式化
     */
    public static String formatCount(long count) {
        // DecimalFormat rounds half-even to one decimal. For example, 123456789 / 1E8 = 1.23456789
        // is shown as "1.2" plus the hundred-million unit, and 15000 becomes "1.5" plus the
        // ten-thousand unit.
        if (count >= 100_000_000) {
            return DECIMAL_FORMAT.format(count / 1E8d) + AppStatus.instance.getString(R.string.company_hundred_million);
        }
        if (count >= 10_000) {
            return DECIMAL_FORMAT.format(count / 10000d) + AppStatus.instance.getString(R.string.company_ten_thousand);
        }
        // Counts below 10000, negatives included, are printed as plain digits.
        return "" + count;
    }

    /**
     * 获取播放流类型
     * @return rtmp ==> 0
     * @return m3u8 ==> 3
     * @return flv ==> 1
     * @return None ==> -1
     */
    public static int getStreamType(String videoPlayUrl) {
        int playType = -1;
        if (EmptyUtils.isEmpty(videoPlayUrl)) {
            return playType;
        }

        String lowerUrl = videoPlayUrl.toLowerCase();
        // "rtmp:" matches anywhere in the URL and is tested first, so an rtmp URL ending in .flv
        // still gives 0. The m3u8 and flv tests need the extension at the very end, so a URL with
        // a query string after it gives -1.
        if (lowerUrl.contains("rtmp:")) {
            playType = 0; //rtmp
        } else if (lowerUrl.endsWith(".m3u8")) {
            playType = 3; //m3u8
        } else if (lowerUrl.endsWith(".flv")) {
            playType = 1; //flv
        }
        return playType;
    }
}
