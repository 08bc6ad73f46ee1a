/*
 * Base event holding a type string and the object that sent it.
 */
package com.zalveren.jsframework.events;

/**
 * 事件基类：事件类型和派发者
 */
public class Event {
	public String type;
	public Object target;

	public Event(Object target, String type) {
		this.target = target;
		this.type = type;
	}
}
