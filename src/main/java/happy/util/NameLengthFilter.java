package happy.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input filter that rejects an edit when the weighted length would exceed maxLength; a character
 * in the pattern range counts as two, anything else as one.
 */
public class NameLengthFilter implements InputFilter {

    private static final String TAG = "NameLengFilter";
    String CHINESE_PATTERN = "[\\u4e00-\\u9fa5]";
    int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LogUtil.log(TAG, "source(" + start + "," + end + ")=" + source + ",dest(" + dstart + "," + dend + ")=" + dest.length());

        // 中文字符按两个长度计算
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int chinaCount = countChineseChars(kept);
        int destLength = kept.length() + chinaCount;
        int sourceLength = source.toString().length() + countChineseChars(source.toString());
        // The whole insertion is rejected, not trimmed: with maxLength 10 and dest "ab中" (weight
        // 4), inserting "中文ab" (weight 6) fits exactly, but one more character returns "" and
        // drops all of it. dest is measured without the range being replaced.
        if (destLength + sourceLength > maxLength) {
            return "";
        }
        return source;
    }

    /**
     * 获取字符串中的中文字符的个数
     */
    private int countChineseChars(String sequence) {
        int result = 0;
        Pattern p = Pattern.compile(CHINESE_PATTERN);
        Matcher m = p.matcher(sequence);
        while (m.find()) {
            // groupCount() is 0 for this pattern, so each match adds exactly one.
            for (int i = 0; i <= m.groupCount(); i++) {
                result++;
            }
        }
        return result;
    }


}
