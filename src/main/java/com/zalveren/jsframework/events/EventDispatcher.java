/*
 * Keeps listeners per event type in a map guarded by its own lock, and calls each listener's
 * exEvent when an event of that type is dispatched.
 */
package com.zalveren.jsframework.events;

import java.util.HashMap;
import java.util.Vector;

/**
 * 事件派发器：按事件类型保存监听者，派发时依次回调exEvent
 */
public class EventDispatcher {
	private final HashMap<String, Vector<ExEvent>> listeners = new HashMap<String, Vector<ExEvent>>();

	public void addEventListener(String type, ExEvent tar) {
		synchronized (listeners) {
			Vector<ExEvent> list = listeners.get(type);
			if (list == null) {
				list = new Vector<ExEvent>();
				listeners.put(type, list);
			}
			// Adding the same listener twice for a type keeps one entry, so it is called once per
			// event.
			if (!list.contains(tar))
				list.add(tar);
		}
	}

	public void removeEventListener(String type, ExEvent tar) {
		synchronized (listeners) {
			Vector<ExEvent> list = listeners.get(type);
			if (list != null)
				list.remove(tar);
		}
	}

	public boolean hasEventListener(String type) {
		synchronized (listeners) {
			Vector<ExEvent> list = listeners.get(type);
			return list != null && !list.isEmpty();
		}
	}

	public void dispatchEvent(Event e) {
		Object[] targets;
		synchronized (listeners) {
			Vector<ExEvent> list = listeners.get(e.type);
			if (list == null)
				return;
			// Copies the listeners under the lock and calls them outside it, so a callback may add
			// or remove listeners without deadlock or concurrent modification.
			targets = list.toArray();
		}
		for (Object tar : targets)
			((ExEvent) tar).exEvent(e);
	}

	public void destroy() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
}
