/*
 * Provides a fixed set of lazily created background threads, each calling render on every
 * registered Renderable at a set Android thread priority. Each static getter returns one shared
 * loop for its slot and starts that loop's thread on first use. Callers attach work with
 * addRenderable and detach it with removeRenderable. Renderables run one after another on the
 * loop's own thread, so a slow render delays the others in that loop.
 */
package app.net;

import java.util.Vector;

public class RenderLoop {
	private Thread thread;
	private int frameInterval = 20;
	private int priority;
	private Vector<Renderable> renderables = new Vector<Renderable>();

	private static RenderLoop priorityMinus16;
	private static RenderLoop priorityMinus16Second;
	private static RenderLoop priority10;
	private static RenderLoop priority8;
	private static RenderLoop priority3;
	private static RenderLoop priorityMinus4;
	private static RenderLoop priorityMinus3;
	private static RenderLoop priorityMinus2;
	private static RenderLoop priorityMinus2Fast;

	private RenderLoop(final int priority) {
		this.priority = priority;
		// frameInterval starts at 20, so this computes 1000 / 20 = 50 ms of sleep between passes.
		frameInterval = Math.round(1000 / frameInterval);
		thread = new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(priority);
				try {
					// The 500 ms delay happens once before the first pass, and an interrupt ends
					// the loop so the thread exits.
					Thread.sleep(500);
					while (true) {
						renderAll();
						Thread.sleep(frameInterval);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();
	}

	private RenderLoop(final int priority, float frameRate) {
		this.priority = priority;
		// With frameRate 1f this gives 1000 / 1 = 1000 ms.
		frameInterval = Math.round(1000 / frameRate);
		thread = new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(priority);
				// 被中断后继续循环
				while (true) {
					try {

						while (true) {
							// Here the 500 ms wait sits inside the loop, so each pass sleeps 500
							// ms before rendering and frameInterval after, about 1.5 s per cycle
							// at 1f.
							Thread.sleep(500);
							renderAll();
							Thread.sleep(frameInterval);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		};
		thread.start();
	}

	private void renderAll() {

		if (renderables != null) {
			// The priority -4 loop iterates without locking the list, while every other loop holds
			// the renderables monitor for the whole pass.
			if (priorityMinus4 == this) {
				for (int i = 0; i < renderables.size(); i++) {
					renderables.get(i).render();
				}
			} else {
				synchronized (renderables) {
					for (int i = 0; i < renderables.size(); i++) {
						renderables.get(i).render();
					}
				}
			}
		}
	}

	/**
	 * These two methods lock the RenderLoop object itself, not the renderables list that renderAll
	 * locks.
	 */
	public synchronized void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public synchronized void removeRenderable(Renderable renderable) {
		renderables.remove(renderable);
	}

	public static RenderLoop getPriorityMinus16() {
		if (priorityMinus16 == null) {
			priorityMinus16 = new RenderLoop(-16);

		}
		return priorityMinus16;
	}

	public static RenderLoop getPriorityMinus16Second() {
		if (priorityMinus16Second == null) {
			// This builds a loop separate from getPriorityMinus16 at the same priority -16, giving
			// a second independent thread.
			priorityMinus16Second = new RenderLoop(-16);

		}
		return priorityMinus16Second;
	}

	public static RenderLoop getPriority10() {
		if (priority10 == null) {
			priority10 = new RenderLoop(10);
		}
		return priority10;
	}

	public static RenderLoop getPriority8() {
		if (priority8 == null) {
			priority8 = new RenderLoop(8);
		}
		return priority8;
	}

	public static RenderLoop getPriority3() {
		if (priority3 == null) {
			priority3 = new RenderLoop(3);
		}
		return priority3;
	}

	public static RenderLoop getPriorityMinus4() {
		if (priorityMinus4 == null) {
			priorityMinus4 = new RenderLoop(-4);
		}
		return priorityMinus4;
	}

	public static RenderLoop getPriorityMinus3() {
		if (priorityMinus3 == null) {
			priorityMinus3 = new RenderLoop(-3);
		}
		return priorityMinus3;
	}

	public static RenderLoop getPriorityMinus2() {
		if (priorityMinus2 == null) {
			priorityMinus2 = new RenderLoop(-2);
		}
		return priorityMinus2;
	}

	public static RenderLoop getPriorityMinus2Fast() {
		if (priorityMinus2Fast == null) {
			priorityMinus2Fast = new RenderLoop(-2, 1f);

		}
		return priorityMinus2Fast;
	}

}
