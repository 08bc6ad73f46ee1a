/*
 * Sizes and encodes packet fields that are described as JSON objects.
 */
package com.zalveren.jsframework.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 要发送的数据包字段列表，每个字段：type 类型，content 别名，code 编码集，length 长度，value 值
 */
public class PacketFieldModel {
	public final JSONArray fields;

	public PacketFieldModel(JSONArray fields) {
		this.fields = fields;
	}

	/** 字段占用的字节数 */
	public static int sizeOf(JSONObject field, byte[] text) {
		// int and any type not listed take 4 bytes, so a head of five int fields takes 20 bytes.
		switch (field.optString("type")) {
		case "byte":
			return 1;
		case "short":
			return 2;
		case "long":
			return 8;
		case "string":
			// A fixed length wins; otherwise the encoded size counts, so text is only read here
			// and may be null for other types.
			return field.has("length") ? field.optInt("length") : text.length;
		default:
			return 4;
		}
	}

	/** 字符串字段的字节 */
	public static byte[] textOf(JSONObject field) {
		// A missing code falls back to UTF-8; an unknown charset name makes Charset.forName throw.
		return field.optString("value").getBytes(Charset.forName(field.optString("code", "utf-8")));
	}
}
