/*
 * Web page event that adds a state string and the page URL to the base type and sender.
 */
package com.zalveren.jsframework.events;

/**
 * 网页状态事件：state为附加状态，url为当前页面地址
 */
public class Html5WebEvent extends Event {
	public String state;
	public String url;

	public Html5WebEvent(Object target, String type, String state, String url) {
		super(target, type);
		this.state = state;
		this.url = url;
	}
}
