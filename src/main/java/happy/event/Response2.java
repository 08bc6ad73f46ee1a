/*
 * A Packet with result codes 201 and 202 and three content-type constants; its constructors
 * forward to Packet, and it has no no-argument constructor.
 */
package happy.event;

public class Response2 extends Packet {
    public static final int RESP_SUCCESS = 201;
    public static final int RESP_FAILURE = 202;

    public static final int TYPE_TEXT = 0x0A;
    public static final int TYPE_IMAGE = 0x0B;
    public static final int TYPE_AUDIO = 0x0C;

    public Response2(int code) {
        super(code);
    }

    public Response2(int code, int extra) {
        super(code, extra);
    }

    public Response2(int code, int extra, Object... payload) {
        super(code, extra, payload);
    }
}
