/*
 * A Packet whose payload constructor fixes extra at NONE (-1).
 */
package happy.event;

public class SimplePacket extends Packet {

    public SimplePacket(int code) {
        super(code);
    }

    public SimplePacket(int code, Object... payload) {
        super(code, NONE, payload);
    }
}
