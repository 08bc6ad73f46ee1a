/*
 * Callbacks for start, finish and release; onCancel defaults to doing nothing.
 */
package com.base;

/**
 * 生命周期监听
 */
public interface LifecycleListener {

    void onStart();

    void onFinish();

    void onRelease();

    default void onCancel() {

    }
}
