/*
 * Event sent by a socket client, carrying the received packet in its packet field.
 */
package com.zalveren.jsframework.events;

import app.net.SocketClient;
import app.net.SocketPacket;

/**
 * 收到一个完整数据包的事件
 */
public class PacketEvent extends Event {
	public SocketPacket packet;

	public PacketEvent(SocketClient target, String type, SocketPacket packet) {
		super(target, type);
		this.packet = packet;
	}
}
