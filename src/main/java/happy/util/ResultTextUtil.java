/*
 * Joins speech-recognition JSON into text by appending, for each entry of the ws array, the w of
 * its first cw candidate.
 */
package happy.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别结果（ws/cw/w）拼成文本
 */
public class ResultTextUtil {

    public static String parseResult(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray cw = words.getJSONObject(i).getJSONArray("cw");
                sb.append(cw.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // On malformed JSON, the words gathered before the failure are returned.
            LogUtil.logException(e);
        }
        return sb.toString();
    }
}
