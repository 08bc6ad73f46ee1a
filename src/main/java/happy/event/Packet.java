/*
 * A mutable packet with public fields: a code, an extra value, and two payload arrays (ints and
 * objects) that the varargs setters assign directly. Constructors that omit extra leave it at 0,
 * and those that omit a payload leave both arrays null.
 */
package happy.event;

public class Packet {

    public static final int DEFAULT_CAPACITY = 100;
    public static final int NONE = -1;
    public static final int FLAG_ENABLED = 1;

    public int code;
    public int extra;
    public int[] payloadInts;
    public Object[] payload;

    public Packet() {

    }

    public Packet(int code) {
        this.code = code;
    }

    public Packet(int code, int extra) {
        this.code = code;
        this.extra = extra;
    }

    public Packet(int code, int extra, Object ... payload) {
        this.code = code;
        this.extra = extra;
        this.payload = payload;
    }

    public void setInts(int... ints) {
        payloadInts = ints;
    }

    public void setObjects(Object... objs) {
        payload = objs;
    }
}
