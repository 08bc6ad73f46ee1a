// Stand-in for the agora RTC SDK's IVideoSource (io.agora.rtc.mediaio; engine not on the build): a custom video
// source the engine starts and stops.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
