package cn.welvarex.liveness.enums;

/**
 * A motion the user is asked to make; its prompt sound and tip are set by the host activity.
 */
public enum LFLivenessMotion {
    BLINK,
    OPEN_MOUTH,
    SHAKE_HEAD,
    NOD_HEAD;

    private int soundID;
    private String tip;

    public LFLivenessMotion setSoundID(int soundID) {
        this.soundID = soundID;
        return this;
    }

    public LFLivenessMotion setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public int getSoundID() {
        return soundID;
    }

    public String getTip() {
        return tip;
    }
}
