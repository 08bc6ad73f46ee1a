/*
 * Objects that handle events in exEvent and also register listeners and dispatch.
 */
package com.zalveren.jsframework.events;

/**
 * 可以监听和派发事件的对象
 */
public interface ExEvent {
	void exEvent(Event e);

	void addEventListener(String type, ExEvent tar);

	void removeEventListener(String type, ExEvent tar);

	void dispatchEvent(Event e);
}
