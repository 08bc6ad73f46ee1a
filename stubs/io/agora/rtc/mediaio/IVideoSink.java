// Stand-in for the agora RTC SDK's IVideoSink (io.agora.rtc.mediaio; engine not on the build): a custom renderer
// that receives frames.
package io.agora.rtc.mediaio;

public interface IVideoSink extends IVideoFrameConsumer {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    long getEGLContextHandle();

    int getBufferType();

    int getPixelFormat();
}
