// Stand-in for Tencent LiteAV's TXLivePlayConfig (not served): the player's cache and echo settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime, enableAEC;
    float minAutoAdjustCacheTime, maxAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        autoAdjustCacheTime = autoAdjust;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }

    public void enableAEC(boolean enable) {
        enableAEC = enable;
    }
}
