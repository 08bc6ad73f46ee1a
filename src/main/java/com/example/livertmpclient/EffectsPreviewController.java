/*
 * Stores the settings for an effects preview on a GLSurfaceView and builds the display and
 * accelerometer objects only when start() runs. pause, resume and release forward to those objects
 * with null checks, and the paused flag lets resume restart them only after a pause. setCallback
 * must come before start, because start hands the stored callback to the display once. The setters
 * do nothing before start and after release.
 */
package com.example.livertmpclient;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import sensetime.senseme.com.effects.display.b_2;
import sensetime.senseme.com.effects.utils.Accelerometer;
import sensetime.senseme.com.effects.utils.c_2;
import sensetime.senseme.com.effects.utils.h;

public class EffectsPreviewController {
    private Accelerometer accelerometer;
    private b_2 display;

    private Context context;
    private GLSurfaceView glSurfaceView;
    private int left;
    private int top;
    private int displayMode;
    private int effectMode;
    private boolean paused = false;
    private b_2.a_2 callback;

    public EffectsPreviewController(Context context, GLSurfaceView glSurfaceView, int left, int top, int displayMode, int effectMode) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.left = left;
        this.top = top;
        this.displayMode = displayMode;
        this.effectMode = effectMode;
    }

    public void start() {
        h.a(context);
        c_2.b(context);

        accelerometer = new Accelerometer(context);

        // 效果显示接口
        display = new b_2(context, null, glSurfaceView, null,
                left, top, 1280, 720,
                displayMode, effectMode);
        display.a(new Handler());
        display.a(true);
        display.c(true);
        // The callback is passed here once, so a later setCallback does not reach a display that
        // already exists.
        display.a(callback);
        display.h();
        accelerometer.a();
    }

    public void setCallback(b_2.a_2 callback) {
        this.callback = callback;
    }

    public void pause() {
        if(accelerometer != null) {
            accelerometer.b();
        }
        if(display != null) {
            display.i();
        }
        paused = true;
    }

    public void resume() {
        // A resume without an earlier pause only clears the flag, so calling resume twice restarts
        // nothing twice.
        if(paused) {
            if(accelerometer != null) {
                accelerometer.a();
            }
            if(display != null) {
                display.h();
            }
        }
        paused = false;
    }

    /**
     * After release both fields are null, so pause, resume and the setters do nothing until start
     * builds new objects.
     */
    public void release() {
        if(accelerometer != null) {
            accelerometer.b();
        }
        if(display != null) {
            display.l();
        }
        accelerometer = null;
        display = null;
    }

    /**
     * Unlike the other forwarders this uses display without a null check, so it must only run
     * between start and release.
     */
    public void refresh() {
        display.n();
    }

    public void setEffectParam(int paramType, float value) {
        if(display != null) {
            display.a(paramType, value);
        }
    }

    public void setStickerPath(String filePath) {
        if(display != null) {
            display.c(filePath);
        }
    }

    public void setIntensity(float value) {
        if(display != null) {
            display.a(value);
        }
    }
}
