/*
 * Single-method interface through which callers obtain a path string on request.
 */
package cn.welvarex.liveness.callback;

public interface PathSupplier {

    String getPath();
}
