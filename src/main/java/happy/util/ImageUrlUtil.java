/*
 * Gathers three kinds of helpers: URL prefixing and checks, turning zero-terminated protocol
 * fields into trimmed text, and removing duplicate list entries in place. Most of the public names
 * are aliases that forward to getFullUrl or to one of the two clean overloads. The dedup methods
 * keep the first element for each key, so the survivors stay in their original order.
 */
package happy.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import happy.entity.HallRankInfo;
import happy.entity.LiveResult;
import happy.entity.MicUserInfo;
import happy.entity.PersonInfoItem;

/**
 * 图片地址补全、协议字段转文本、列表去重
 */
public class ImageUrlUtil {

    // ---- 图片地址：没有协议头时补 https:// ----

    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return url.startsWith("http") ? url : "https://" + url;
    }

    public static String getImageUrl(String url) { return getFullUrl(url); }

    public static String formatImageUrl(String url) { return getFullUrl(url); }

    public static String formatUrl(String url) { return getFullUrl(url); }

    public static String normalizeUrl(String url) { return getFullUrl(url); }

    public static String resolveUrl(String url) { return getFullUrl(url); }

    public static String toAbsoluteUrl(String url) { return getFullUrl(url); }

    public static String toFullUrl(String url) { return getFullUrl(url); }

    public static String toImageUrl(String url) { return getFullUrl(url); }

    public static boolean isValidUrl(String url) {
        // Stricter than getFullUrl: the full scheme with "://" is required, and null gives false.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String decodeUrl(String text) {
        try {
            // Text after a NUL is dropped before decoding, so "a%20b" gives "a b". A bad escape
            // such as "%zz" makes URLDecoder throw IllegalArgumentException, and the cleaned text
            // is returned undecoded.
            return URLDecoder.decode(clean(text), "UTF-8");
        } catch (Exception e) {
            return clean(text);
        }
    }

    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) return false;
        String s = text.trim();
        try {
            // Only the leading character picks the parser; the parsed object is discarded because
            // only success or failure matters.
            if (s.startsWith("{")) new JSONObject(s);
            else if (s.startsWith("[")) new JSONArray(s);
            else return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- 协议字段：以 0 结尾的定长字节 / 字符串，截到第一个 0 并去掉首尾空白 ----

    public static String clean(String text) {
        if (text == null) return "";
        int end = text.indexOf('\0');
        // "ab\0cd " gives "ab": everything from the first NUL is dropped, then surrounding
        // whitespace.
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    public static String clean(byte[] data) {
        if (data == null) return "";
        int end = 0;
        while (end < data.length && data[end] != 0) end++;
        return new String(data, 0, end, StandardCharsets.UTF_8).trim();
    }

    public static String cleanText(String text) { return clean(text); }

    public static String normalize(String text) { return clean(text); }

    public static String sanitize(String text) { return clean(text); }

    public static String convert(String text) { return clean(text); }

    public static String convert(byte[] data) { return clean(data); }

    public static String c(String text) { return clean(text); }

    public static String c(byte[] data) { return clean(data); }

    public static String decode(String text) { return clean(text); }

    public static String decode(byte[] data) { return clean(data); }

    public static String decodeText(String text) { return clean(text); }

    public static String decodeText(byte[] data) { return clean(data); }

    public static String decrypt(byte[] data) { return clean(data); }

    public static String bytesToString(byte[] data) { return clean(data); }

    public static String bytesToText(byte[] data) { return clean(data); }

    /**
     * Only the decimal form of the number, e.g. 42 gives "42".
     */
    public static String toText(int value) { return String.valueOf(value); }

    public static String toText(byte[] data) { return clean(data); }

    // ---- 分页追加后去掉重复的条目（保留先出现的） ----

    public static void filter(List<HallRankInfo> list) {
        Set<Object> seen = new HashSet<>();
        for (Iterator<HallRankInfo> it = list.iterator(); it.hasNext(); ) {
            // Set.add returns false for a key already seen, and the entry is removed through the
            // iterator to avoid ConcurrentModificationException. The list's iterator must
            // therefore support remove.
            if (!seen.add(it.next().getUseridx())) it.remove();
        }
    }

    public static void preload(List<MicUserInfo> list) {
        Set<Object> seen = new HashSet<>();
        for (Iterator<MicUserInfo> it = list.iterator(); it.hasNext(); ) {
            if (!seen.add(it.next().getUserId())) it.remove();
        }
    }

    public static void processItems(List<PersonInfoItem> list) {
        Set<Object> seen = new HashSet<>();
        for (Iterator<PersonInfoItem> it = list.iterator(); it.hasNext(); ) {
            // Here the whole item is the key, so what counts as a duplicate rests on
            // PersonInfoItem's equals and hashCode.
            if (!seen.add(it.next())) it.remove();
        }
    }

    public static void saveBeanList(List<LiveResult.DataBean> list) {
        Set<Object> seen = new HashSet<>();
        for (Iterator<LiveResult.DataBean> it = list.iterator(); it.hasNext(); ) {
            // Entries are keyed by getUserid; a null id is kept once, like any other key.
            if (!seen.add(it.next().getUserid())) it.remove();
        }
    }
}
