/*
 * Round-trips packets through the app's encoders and header parsers. One test encodes a login
 * request and reads back its command and total length from the packet header. It also reads the
 * body header's code as the length of what follows both headers. The other test builds a room
 * packet carrying a JSON text and parses its header and text back.
 */
package happy.room;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.application.AppStatus;
import happy.event.ApiRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppStatus.class)
public class ProtocolTest {

    @Test
    public void loginPacketParsesBack() {
        // Encoding needs only the AppStatus application that @Config installs, with no activity
        // running.
        byte[] data = new ProtocolHandler().encodeEvent(new ApiRequest(100, 66118, 0, "user", "pwd"));
        Protocol.PacketHeader header = new Protocol.PacketHeader();
        header.parse(data);
        assertEquals(66118, header.command);
        assertEquals(data.length, header.length);
        Protocol.BytesHeader body = new Protocol.BytesHeader();
        body.parse(data, Protocol.PacketHeader.SIZE);
        // Worked through: for a packet of N bytes, the body code must equal N minus both header
        // sizes, which is the number of bytes after the headers.
        assertEquals(data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE, body.code);
    }

    @Test
    public void roomPacketRoundTrip() {
        PacketBuilder builder = new PacketBuilder();
        Protocol.ShortHeader sent = builder.createHeader(131108);
        byte[] data = builder.buildPacket(sent, new Protocol.BytesHeader(), "{\"a\":1}");
        Protocol.ShortHeader header = new Protocol.ShortHeader();
        header.parse(data);
        assertEquals(131108, header.command);
        // The time that createHeader stamped must come back unchanged after parsing.
        assertEquals(sent.time, header.time);
        assertEquals(data.length, header.length);
        assertEquals("{\"a\":1}", builder.parseHeader(new PacketBuffer(data)).text);
    }
}
