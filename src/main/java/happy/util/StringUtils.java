/*
 * Static text helpers for stripping HTML tags other than line breaks and images, counting split
 * pieces, decoding decimal numeric character references and literal case-insensitive search.
 */
package happy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 去除HTML标签，保留<br>和<img>标签
	 */
	public static String stripHtmlTags(String value)
	{
		// The lookahead checks only the characters after "<", so "<p>hi<br/></p>" becomes
		// "hi<br/>", but a closing "</br>" is removed and a tag whose name starts with br or img,
		// such as <brand>, is kept.
		return value.replaceAll("<(?!br|img)[^>]+>","").trim();

	}
	/**
	 * 统计按分隔符拆分后的段数
	 */
    public static int countSplitParts(String value,String ch){
    	// ch is a regular expression and trailing empty pieces are dropped: "a,b,," split on ","
    	// gives 2, and an empty value gives 1.
    	return value.split(ch).length;
    }

    /**
     * 解码实体字符，如&#64;
     *
     * @param value 待解码的字符串
     * @return 解码后的字符串
     */
    public static String decodeHtmlEntities(String value) {

        // 替换&nbsp;为空格
		value = value.replace("&nbsp;", " ");
        // Limit -1 keeps trailing empty pieces so a final ";" survives; every piece except the
        // last gets its ";" back through sep.
        String[] ss = value.split(";", -1);
        String result = "";
        int i1;
        for (int i = 0; i < ss.length; i++) {
            String t = ss[i];
            String sep = i < ss.length - 1 ? ";" : "";

            if ((i1 = t.indexOf("&#")) > -1) {
                if (i1 > 0) {
                    result += t.substring(0, i1);
                    t = t.substring(i1);
                }
                try {
                    // Only decimal references are decoded: in "a&#64;b" the piece "a&#64" yields
                    // "a" plus '@' with its ";" dropped, giving "a@b"; a hex form such as &#x40
                    // fails parsing and is copied back with its ";".
                    char c = (char) Integer.parseInt(t.replace("&#", ""));
                    result += c;
                } catch (NumberFormatException e) {
                    result += t + sep;
                }
            }
            else result += ss[i] + sep;
        }
        return result;

    }

	/**
	 * 按字面值忽略大小写搜索匹配值
	 */
	public static boolean regexFind(String value,String pattern)
	{
		boolean flag=false;

		// A null or empty pattern matches everything; after that, a null or empty value matches
		// nothing.
		if(pattern==null||pattern.equals(""))
		{
			flag=true;
			return flag;
		}
		if(value==null||value.equals("")) return false;
		// LITERAL treats the pattern as plain text, so "a.b" matches only a real dot; the search
		// ignores case and may match anywhere in the value.
		Pattern t = Pattern.compile(pattern, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
		Matcher matcher = t.matcher(value);
		flag=matcher.find();

		return flag;
	}

}
