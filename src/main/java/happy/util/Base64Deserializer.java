/*
 * Gson deserializer for String fields that turns a Base64 string into its UTF-8 text through
 * CryptoUtil.decode.
 */
package happy.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Gson 字段解析：把 Base64 编码的字符串还原为 UTF-8 文本
 */
public class Base64Deserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A JSON null stays null instead of being decoded.
        if (json == null || json.isJsonNull()) return null;
        return new String(CryptoUtil.decode(json.getAsString()), StandardCharsets.UTF_8);
    }
}
