package happy.entity;

/**
 * 弹幕基类：bulletType 为弹幕类型（0 小喇叭）。
 */
public abstract class Bullet {
    public int bulletType;
}
