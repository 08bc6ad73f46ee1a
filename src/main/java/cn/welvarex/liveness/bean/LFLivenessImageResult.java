/*
 * Immutable pair of image bytes and a motion. The array is stored and returned as is, and the
 * motion serializes by enum name only, without its sound ID or tip.
 */
package cn.welvarex.liveness.bean;

import java.io.Serializable;

import cn.welvarex.liveness.enums.LFLivenessMotion;

/**
 * One JPEG image taken while a motion was made.
 */
public class LFLivenessImageResult implements Serializable {
    private final byte[] image;
    private final LFLivenessMotion motion;

    public LFLivenessImageResult(byte[] image, LFLivenessMotion motion) {
        this.image = image;
        this.motion = motion;
    }

    public byte[] getImage() {
        return image;
    }

    public LFLivenessMotion getMotion() {
        return motion;
    }
}
