/*
 * init and destroy are final and call the hooks in a fixed order: onInit then onInitialized, and
 * program deletion before onDestroy. The set helpers do not touch GL; each queues a task holding
 * the location and value, and runPendingOnDrawTasks applies them in the order queued. The queue
 * has its own lock, so values can be set from any thread while the GL thread drains it.
 */
package com.android.tiange.magicfilter.filter.base.gpu;

import android.opengl.GLES20;

import java.util.LinkedList;

/**
 * Base of the GL filters: builds the program from the two shaders on init, and queues uniform
 * updates so they run on the GL thread before the next draw.
 */
public abstract class GpuFilter {
    protected int beautyLevel;
    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> pending = new LinkedList<>();
    private int program;
    /**
     * Last size given to onOutputSizeChanged, for subclasses; both are 0 until it is called.
     */
    protected int outputWidth, outputHeight;

    public GpuFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        onInitialized();
    }

    public final void destroy() {
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    /**
     * A subclass overriding onInit must call super, or no program is created.
     */
    protected void onInit() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
    }

    protected void onInitialized() {
    }

    protected void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getProgram() {
        return program;
    }

    /** Runs the queued uniform updates; call on the GL thread with the program in use. */
    public void runPendingOnDrawTasks() {
        synchronized (pending) {
            // Tasks run first-in first-out while holding the lock, so a later update to the same
            // uniform wins.
            while (!pending.isEmpty()) {
                pending.removeFirst().run();
            }
        }
    }

    protected void setInteger(final int location, final int value) {
        runOnDraw(new Runnable() {
            @Override public void run() {
                GLES20.glUniform1i(location, value);
            }
        });
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    /**
     * The array is captured by reference and read only when the task runs, so changing it before
     * the next draw changes what is uploaded.
     */
    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override public void run() {
                GLES20.glUniform2fv(location, 1, value, 0);
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override public void run() {
                GLES20.glUniform4fv(location, 1, value, 0);
            }
        });
    }

    private void runOnDraw(Runnable r) {
        synchronized (pending) {
            pending.addLast(r);
        }
    }

    private static int compile(int type, String source) {
        // Creates, loads and compiles one shader stage; onInit calls it once per stage.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
