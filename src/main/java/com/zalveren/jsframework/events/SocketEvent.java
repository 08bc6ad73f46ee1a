/*
 * Event sent by a socket client; its type is one of four constants: connect, or close by server,
 * by error or by client.
 */
package com.zalveren.jsframework.events;

import app.net.SocketClient;

/**
 * Socket连接状态事件
 */
public class SocketEvent extends Event {
	public static final String SOCKET_ONCONNECT = "SOCKET_ONCONNECT";
	public static final String SOCKET_ONCLOSEBYSERVER = "SOCKET_ONCLOSEBYSERVER";
	public static final String SOCKET_ONCLOSEBYERROR = "SOCKET_ONCLOSEBYERROR";
	public static final String SOCKET_ONCLOSEBYCLIENT = "SOCKET_ONCLOSEBYCLIENT";

	public SocketEvent(SocketClient target, String type) {
		super(target, type);
	}
}
