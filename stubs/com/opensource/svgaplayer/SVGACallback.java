// Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer, JitPack only; obfuscated names as the app
// implements them): c on pause, d on each repeat, onFinish when the last loop ends, onStep on each frame.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void c();

    void onFinish();

    void d();

    void onStep(int frame, double percentage);
}
