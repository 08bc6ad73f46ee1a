/*
 * Static, process-wide slots for the chat and game packet formats.
 */
package com.zalveren.jsframework.data;

/**
 * 当前使用的数据包格式：chatModel 聊天连接，currentModel 游戏连接
 */
public class PacketModelManager {
	public static PacketModel chatModel;
	public static PacketModel currentModel;
}
