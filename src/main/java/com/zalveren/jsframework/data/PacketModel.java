/*
 * Pair of JSON field lists describing the head and the body of a received packet.
 */
package com.zalveren.jsframework.data;

import org.json.JSONArray;

/**
 * 收到的数据包的格式：消息头字段列表和消息体字段列表
 */
public class PacketModel {
	public final JSONArray head;
	public final JSONArray packet;

	public PacketModel(JSONArray head, JSONArray packet) {
		this.head = head;
		this.packet = packet;
	}
}
