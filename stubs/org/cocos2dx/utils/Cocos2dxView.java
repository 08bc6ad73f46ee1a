/*
 * Stand-in for the Cocos2d-x engine view (a native GL engine, not served by any registry). It gives the
 * app the frame layout the engine would draw into; with no engine and no GL thread behind it, the work
 * handed to the engine's thread (updateView / runOnGLThread) is never run, as on a device whose engine
 * never started.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

public class Cocos2dxView {
    private FrameLayout frameLayout;

    public void init(Context context, int flags, Handler uiHandler) {
        frameLayout = new FrameLayout(context);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void updateView(Runnable work) {
    }

    public void runOnGLThread(Runnable work) {
    }
}
