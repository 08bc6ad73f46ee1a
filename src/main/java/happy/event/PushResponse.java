/*
 * A Response2 that adds two event code constants; each constructor only forwards to the matching
 * Response2 constructor.
 */
package happy.event;

public class PushResponse extends Response2 {
    public static final int EVENT_ENTER = 0x12d;
    public static final int EVENT_EXIT = 0x12e;

    public PushResponse(int code) {
        super(code);
    }

    public PushResponse(int code, int extra) {
        super(code, extra);
    }

    public PushResponse(int code, int extra, Object... payload) {
        super(code, extra, payload);
    }
}
