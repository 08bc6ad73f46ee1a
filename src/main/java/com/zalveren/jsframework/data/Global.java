/*
 * Static connection settings for the chat link, plus the field layout of its packets as JSON text.
 */
package com.zalveren.jsframework.data;

/**
 * 聊天连接的全局信息
 */
public class Global {
	/**
	 * Static and mutable, so these hold one connection's values for the whole process.
	 */
	public static String host;
	public static int port;
	public static int uid;
	public static String uname;
	/** 聊天数据包的格式：消息头5个int，消息体为结果信息字符串 */
	public static String chatInitList = "[{\"head\":["
			+ "{\"type\":\"int\",\"content\":\"uid\"},"
			+ "{\"type\":\"int\",\"content\":\"command\"},"
			+ "{\"type\":\"int\",\"content\":\"result\"},"
			+ "{\"type\":\"int\",\"content\":\"contentlength\"},"
			+ "{\"type\":\"int\",\"content\":\"info\"}],"
			+ "\"packet\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\"}]}]";
}
