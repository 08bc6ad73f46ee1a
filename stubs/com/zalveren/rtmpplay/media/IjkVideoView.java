/*
 * Stand-in for the ijkplayer video surface (a native renderer): a plain view that keeps the
 * player's mute state and draws only its background (the cover).
 */
package com.zalveren.rtmpplay.media;

import android.content.Context;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {
    private boolean mute;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
