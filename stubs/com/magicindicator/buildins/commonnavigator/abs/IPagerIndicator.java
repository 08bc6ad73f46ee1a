// Stand-in for MagicIndicator's IPagerIndicator (not served): the mark under the titles that follows page scrolls.
package com.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> positions);
}
