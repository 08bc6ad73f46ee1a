/*
 * Builds packets as a packet header, a body header and text bytes, and reads the body header and
 * text back out of a received PacketBuffer. buildPacket fills in both length fields before
 * serialising, and parseHeader takes the text length from the body header's code field.
 */
package happy.room;

import happy.util.ImageUrlUtil;

import java.util.Calendar;

/**
 * 描述：创建与解析Header
 */
public class PacketBuilder {
    /**
     * 创建包头
     */
    protected Protocol.ShortHeader createHeader(int nCmd) {
        Protocol.ShortHeader phHeader = new Protocol.ShortHeader();
        phHeader.command = nCmd;

        Calendar c = Calendar.getInstance();
        // Both time and serial get the current epoch time in seconds from the same Calendar
        // reading.
        phHeader.time = (int) (c.getTimeInMillis() / 1000);
        phHeader.serial = (int) (c.getTimeInMillis() / 1000);

        return phHeader;
    }

    protected Protocol.BytesHeader parseHeader(PacketBuffer pb) {
        Protocol.BytesHeader sh = new Protocol.BytesHeader();

        sh.parse(pb.data, Protocol.PacketHeader.SIZE);

        int nBodyOffset = Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE;
        // Clamps code to the bytes actually present: if code is 50 but only 30 bytes follow the
        // headers, 30 are copied, and a negative code yields 0; the extra zero byte ends the text.
        int nTextLength = Math.max(0, Math.min(sh.code, pb.data.length - nBodyOffset));
        byte[] bytFormat = new byte[nTextLength + 1];
        System.arraycopy(pb.data,
                nBodyOffset,
                bytFormat, 0, nTextLength);
        sh.text = ImageUrlUtil.bytesToString(bytFormat);

        return sh;
    }

    public byte[] buildPacket(Protocol.PacketHeader th, Protocol.TextRecord bh, String text) {
        //body的长度
        bh.code = text.getBytes().length;

        th.length = Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE + bh.code;
        byte[] bytPacket = new byte[th.length];
        //拷贝包头到Packet
        System.arraycopy(th.toBytes(), 0, bytPacket, 0, Protocol.PacketHeader.SIZE);
        //拷贝body的包头
        System.arraycopy(bh.toBytes(), 0, bytPacket,
                Protocol.PacketHeader.SIZE, Protocol.BytesHeader.SIZE);
        //拷贝body
        System.arraycopy(text.getBytes(), 0, bytPacket,
                Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, bh.code);
        return bytPacket;
    }
}
