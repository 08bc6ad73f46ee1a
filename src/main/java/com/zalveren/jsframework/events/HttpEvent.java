/*
 * Event sent by an HTTP request queue; its type is one of the two constants and it carries the
 * finished request.
 */
package com.zalveren.jsframework.events;

import app.net.HttpRequest;
import app.net.HttpRequestQueue;

/**
 * HTTP请求完成（成功或失败）的事件
 */
public class HttpEvent extends Event {
	public static final String HTTP_GET_DATA = "HTTP_GET_DATA";
	public static final String HTTP_GET_FAILD = "HTTP_GET_FAILD";

	public HttpRequest request;

	public HttpEvent(HttpRequestQueue target, String type, HttpRequest request) {
		super(target, type);
		this.request = request;
	}
}
