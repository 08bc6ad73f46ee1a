/*
 * Wraps a single int command code that can be changed after construction; the constants from 0x800
 * to 0x80a are the known codes, and the no-argument constructor leaves the code at 0.
 */
package happy.event;

public class Command {
    public final static int CMD_LOGIN = 0x800;
    public final static int CMD_LOGOUT = 0x801;
    public final static int CMD_HEARTBEAT = 0x802;
    public final static int CMD_SEND =  0x803;
    public final static int CMD_RECEIVE =  0x804;

    public final static int CMD_JOIN = 0x805;
    public final static int CMD_LEAVE = 0x806;
    public final static int CMD_MUTE = 0x807;
    public final static int CMD_KICK = 0x808;
    public final static int CMD_ROOM_INFO = 0x809;

    public final static int CMD_ERROR = 0x80a;

    private int code;

    public Command() {

    }

    public Command(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
