package cn.welvarex.liveness.enums;

/**
 * How strict the detector is; getMotion() is the name LivenessPackager maps to the package's
 * complexity.
 */
public enum LFLivenessComplexity {
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard"),
    HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
