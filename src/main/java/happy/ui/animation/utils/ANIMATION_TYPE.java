package happy.ui.animation.utils;

/**
 * Fixed cocos animations. The type is the number handed to the cocos player; no other number for
 * these animations is known, so each carries the room state that selects it.
 */
public enum ANIMATION_TYPE {
    boxawards(888888),
    approach6(204),
    golden(25000);

    private final int type;

    ANIMATION_TYPE(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
