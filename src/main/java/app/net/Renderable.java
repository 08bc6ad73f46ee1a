/*
 * A single callback with no arguments and no return value.
 */
package app.net;

/**
 * 由RenderLoop每帧回调的对象
 */
public interface Renderable {
	void render();
}
