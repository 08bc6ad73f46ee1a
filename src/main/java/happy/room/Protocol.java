/*
 * Defines fixed-layout binary records for the room protocol and converts each one between Java
 * fields and byte arrays. Ints and longs go through ByteUtils' readInt, readLong, writeInt and
 * writeLong, and byte fields go through System.arraycopy or writeBytes. Every field sits at a
 * fixed byte offset. parse reads the fields from a caller's buffer at a given base offset, and
 * toBytes allocates a fresh array of SIZE bytes and writes the fields back at the same offsets.
 * The records are mutable holders: parse overwrites fields in place and copies into preallocated
 * arrays, so each array's length decides how many bytes are read. DataPacket and GiftSendPacket
 * put a header in front of a caller's payload; the other records only parse, only serialize, or do
 * both.
 */
package happy.room;

import static happy.room.ByteUtils.readInt;
import static happy.room.ByteUtils.readLong;
import static happy.room.ByteUtils.writeBytes;
import static happy.room.ByteUtils.writeInt;
import static happy.room.ByteUtils.writeLong;

import java.util.Arrays;

public class Protocol {
    /**
     * Contract for records handled without knowing their type: size reports the fixed byte length,
     * parse fills the fields from bytes beginning at start, and toBytes returns a new array. In
     * KeyBlock and TextRecord that array is exactly size() bytes long.
     */
    abstract static class Record {
        public abstract int size();

        public abstract void parse(byte[] bytes, int start);

        public abstract byte[] toBytes();
    }

    /**
     * Six ints at offsets 0, 4, 8, 12, 16 and 20, so 24 bytes in all. Unlike most records here,
     * parse takes no offset and always reads from index 0, so the caller must pass an array that
     * begins at this record.
     */
    public static class Auth {
        static int SIZE = 24;
        int dwUserID = 0;// 用户ID
        int dwGroupID = 0;// 用户所属用户组ID
        public int dwLevel = 0;// 用户权限等级
        int dwRight = 0;// 用户权限
        int dwReserved = 0;
        int dwReserved2 = 0;

        /**
         * Writes each field at its fixed offset into a fresh zero-filled array. The order must
         * match parse offset for offset, or a round trip would swap values between fields.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(dwUserID, buf, 0);
            writeInt(dwGroupID, buf, 4);
            writeInt(dwLevel, buf, 8);
            writeInt(dwRight, buf, 12);
            writeInt(dwReserved, buf, 16);
            writeInt(dwReserved2, buf, 20);
            return buf;
        }

        /**
         * Reads the same six offsets back, so buf needs at least 24 bytes for dwReserved2 at 20 to
         * 23. Every field is overwritten, so nothing survives from an earlier parse.
         */
        void parse(byte[] buf) {
            dwUserID = readInt(buf, 0);
            dwGroupID = readInt(buf, 4);
            dwLevel = readInt(buf, 8);
            dwRight = readInt(buf, 12);
            dwReserved = readInt(buf, 16);
            dwReserved2 = readInt(buf, 20);
        }
    }

    /**
     * 56-byte header: four ints at 0 to 15, then the ten nParams ints at 16 to 55. The last param
     * sits at 16 + 9 * 4 = 52 and ends at 56 = SIZE.
     */
    public static class MessageHeader {
        public static int SIZE = 56;
        public int messageLength = 0;
        public int commandId = 0;
        public int time = 0;
        public int serialNumber = 0;
        /**
         * Both loops index 0 to 9 directly instead of using nParams.length. Replacing this with a
         * shorter array makes toBytes and parse throw ArrayIndexOutOfBoundsException.
         */
        public int[] nParams = new int[10];

        public byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(messageLength, buf, 0);
            writeInt(commandId, buf, 4);
            writeInt(time, buf, 8);
            writeInt(serialNumber, buf, 12);
            // Param i lands at 16 + 4i; for example, param 3 is written at 28 to 31.
            for (int i = 0; i < 10; i++) {
                writeInt(nParams[i], buf, 16 + i * 4);
            }
            return buf;
        }

        /**
         * Always reads from index 0, like Auth.parse. All fields are overwritten, nParams
         * included, so an instance can be reused across messages.
         */
        public void parse(byte[] buf) {
            messageLength = readInt(buf, 0);
            commandId = readInt(buf, 4);
            time = readInt(buf, 8);
            serialNumber = readInt(buf, 12);
            for (int i = 0; i < 10; i++) {
                nParams[i] = readInt(buf, 16 + i * 4);
            }
        }

        @Override
        public String toString() {
            return "AVHeaderNew{" + "messageLength=" + messageLength + ", commandId=" + commandId + ", time=" + time + ", serialNumber=" + serialNumber
                    + ", nParams=" + Arrays.toString(nParams) + '}';
        }
    }

    /**
     * Same first 16 bytes as MessageHeader, without the ten params. The header in front of every
     * room packet.
     */
    public static class PacketHeader {
        public static int SIZE = 16;
        public int length = 0;
        public int command = 0;
        public int time = 0;
        public int serial = 0;

        /**
         * The bytes produced match the first 16 bytes of MessageHeader.toBytes when length,
         * command, time and serial equal messageLength, commandId, time and serialNumber.
         */
        public byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(length, buf, 0);
            writeInt(command, buf, 4);
            writeInt(time, buf, 8);
            writeInt(serial, buf, 12);
            return buf;
        }

        /**
         * Reads from index 0 only, so buf must start at the header and hold at least 16 bytes.
         */
        public void parse(byte[] buf) {
            length = readInt(buf, 0);
            command = readInt(buf, 4);
            time = readInt(buf, 8);
            serial = readInt(buf, 12);
        }
    }

    /**
     * Two ints, then a long at offset + 8, which spans 16 bytes. There is no SIZE or toBytes, so
     * this record is only ever decoded.
     */
    static class TimeInfo {
        int hour;
        int minute;
        long timestampMs;

        void parse(byte[] buf, int offset) {
            hour = readInt(buf, offset);
            minute = readInt(buf, offset + 4);
            timestampMs = readLong(buf, offset + 8);
        }
    }

    /**
     * index sits at 0, startTime as a long at 8, count at 16 and endTime as a long at 24. Bytes 4
     * to 7 and 20 to 23 are not read, so the record spans 32 bytes and each long starts at a
     * multiple of 8.
     */
    public static class RecordInfo {
        public int index;
        public long startTime;
        public int count;
        public long endTime;

        void parse(byte[] buf, int offset) {
            index = readInt(buf, offset);
            startTime = readLong(buf, offset + 8);
            count = readInt(buf, offset + 16);
            endTime = readLong(buf, offset + 24);
        }
    }

    /**
     * Five ints, 20 bytes: code, level, count, reserved and value at 0, 4, 8, 12 and 16.
     */
    static class StatusInfo {
        static int SIZE = 20;
        int code;
        public int level;
        int count;
        int reserved;
        public int value;

        /**
         * parse uses the same offsets relative to its base, so this output parses back with offset
         * 0.
         */
        byte[] toBytes() {
            byte[] body = new byte[SIZE];
            writeInt(code, body, 0);
            writeInt(level, body, 4);
            writeInt(count, body, 8);
            writeInt(reserved, body, 12);
            writeInt(value, body, 16);
            return body;
        }

        void parse(byte[] buf, int offset) {
            code = readInt(buf, offset);
            level = readInt(buf, offset + 4);
            count = readInt(buf, offset + 8);
            reserved = readInt(buf, offset + 12);
            value = readInt(buf, offset + 16);
        }
    }

    /**
     * 76-byte media packet header. The type byte is at 0, bytes 1 to 3 are unused, thirteen ints
     * run from 4 to 55, and the 20-byte tag fills 56 to 75.
     */
    public static class Packet {
        static int SIZE = 76;
        byte nPacketType;
        public int nMessageID;
        int nSequenceNumber;
        int nPacketCount;
        int nDataLength;
        int nDataOffset;
        public int nDataType;
        int nKeyFrame;
        int dwTimeStamp;
        int dwTimeStampEx;
        int nStatus;
        public int nFrameRate;
        int nReserve;
        int nReserve1;
        /**
         * parse copies szTag.length bytes, so this array's length decides how far past offset + 56
         * the buffer must reach; the default 20 ends at offset + 76.
         */
        byte[] szTag = new byte[20];

        byte[] toBytes() {
            byte[] body = new byte[SIZE];
            // The type is a single byte. Bytes 1 to 3 stay zero, so the first int starts at offset
            // 4.
            body[0] = nPacketType;
            writeInt(nMessageID, body, 4);
            writeInt(nSequenceNumber, body, 8);
            writeInt(nPacketCount, body, 12);
            writeInt(nDataLength, body, 16);
            writeInt(nDataOffset, body, 20);
            writeInt(nDataType, body, 24);
            writeInt(nKeyFrame, body, 28);
            writeInt(dwTimeStamp, body, 32);
            writeInt(dwTimeStampEx, body, 36);
            writeInt(nStatus, body, 40);
            writeInt(nFrameRate, body, 44);
            writeInt(nReserve, body, 48);
            writeInt(nReserve1, body, 52);
            writeBytes(szTag, body, 56);
            return body;
        }

        /**
         * Needs buf to reach offset + 76. If buf is shorter, the final arraycopy throws
         * IndexOutOfBoundsException after the earlier fields have already been overwritten.
         */
        void parse(byte[] buf, int offset) {
            nPacketType = buf[offset];
            nMessageID = readInt(buf, offset + 4);
            nSequenceNumber = readInt(buf, offset + 8);
            nPacketCount = readInt(buf, offset + 12);
            nDataLength = readInt(buf, offset + 16);
            nDataOffset = readInt(buf, offset + 20);
            nDataType = readInt(buf, offset + 24);
            nKeyFrame = readInt(buf, offset + 28);
            dwTimeStamp = readInt(buf, offset + 32);
            dwTimeStampEx = readInt(buf, offset + 36);
            nStatus = readInt(buf, offset + 40);
            nFrameRate = readInt(buf, offset + 44);
            nReserve = readInt(buf, offset + 48);
            nReserve1 = readInt(buf, offset + 52);
            System.arraycopy(buf, offset + 56, szTag, 0, szTag.length);
        }
    }

    /**
     * 448 bytes, decode only. Four ints come first, then name and address of 100 bytes each at 16
     * and 116, then width, height and bitrate at 216, 220 and 224. user and password follow as 100
     * bytes each at 228 and 328, and five ints run from 428 to 447.
     */
    public static class ConnectInfo {
        public int version;
        public int flags;
        public int type;
        int extra;
        public byte[] name = new byte[100];
        public byte[] address = new byte[100];
        public int width;
        public int height;
        public int bitrate;
        public byte[] user = new byte[100];
        public byte[] password = new byte[100];
        public int port;
        int channel;
        int codec;
        int profile;
        public int timeout;
        /**
         * timeout at 444 plus its 4 bytes gives 448, the end of the record.
         */
        public static int SIZE = 448;

        /**
         * Text fields are copied as raw bytes, including whatever follows the text inside each
         * 100-byte slot; nothing here decodes them or looks for a terminator.
         */
        public void parse(byte[] buf, int offset) {
            version = readInt(buf, offset);
            flags = readInt(buf, offset + 4);
            type = readInt(buf, offset + 8);
            extra = readInt(buf, offset + 12);
            System.arraycopy(buf, offset + 16, name, 0, name.length);
            System.arraycopy(buf, offset + 116, address, 0, address.length);
            width = readInt(buf, offset + 216);
            height = readInt(buf, offset + 220);
            bitrate = readInt(buf, offset + 224);
            System.arraycopy(buf, offset + 228, user, 0, user.length);
            System.arraycopy(buf, offset + 328, password, 0, password.length);
            port = readInt(buf, offset + 428);
            channel = readInt(buf, offset + 432);
            codec = readInt(buf, offset + 436);
            profile = readInt(buf, offset + 440);
            timeout = readInt(buf, offset + 444);
        }
    }

    /**
     * Five ints, 20 bytes: mode, volume, brightness, contrast and saturation at 0 to 16 in steps
     * of 4.
     */
    public static class Settings {
        static int SIZE = 20;
        public int mode;
        int volume;
        public int brightness;
        int contrast;
        int saturation;

        byte[] toBytes() {
            byte[] p = new byte[SIZE];
            writeInt(mode, p, 0);
            writeInt(volume, p, 4);
            writeInt(brightness, p, 8);
            writeInt(contrast, p, 12);
            writeInt(saturation, p, 16);
            return p;
        }

        void parse(byte[] buf, int offset) {
            mode = readInt(buf, offset);
            volume = readInt(buf, offset + 4);
            brightness = readInt(buf, offset + 8);
            contrast = readInt(buf, offset + 12);
            saturation = readInt(buf, offset + 16);
        }
    }

    /**
     * Five ints at 0 to 19. timestamp gets the int read at offset + 24, widened to long, and bytes
     * 20 to 23 are not read.
     */
    static class DeviceStatus {
        int channel;
        int state;
        int alarm;
        int signal;
        int errors;
        long timestamp;

        void parse(byte[] buf, int offset) {
            channel = readInt(buf, offset);
            state = readInt(buf, offset + 4);
            alarm = readInt(buf, offset + 8);
            signal = readInt(buf, offset + 12);
            errors = readInt(buf, offset + 16);
            timestamp = readInt(buf, offset + 24);
        }
    }

    /**
     * 40 bytes: five ints at 0 to 19, then the 20-byte reserve at 20 to 39.
     */
    static class ColorWord {
        int result = 0;
        int index = 0;
        public int fromUserIdx = 0;
        public int toUserIdx = 0;
        int num = 0;
        public byte[] reserve = new byte[20];
        static int SIZE = 40;

        /**
         * reserve is written by writeBytes at 20; with the default 20-byte array it fills 20 to 39
         * and reaches SIZE exactly.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(result, buf, 0);
            writeInt(index, buf, 4);
            writeInt(fromUserIdx, buf, 8);
            writeInt(toUserIdx, buf, 12);
            writeInt(num, buf, 16);
            writeBytes(reserve, buf, 20);
            return buf;
        }

        /**
         * Copies reserve.length bytes from offset + 20, so the buffer must reach offset + 40 while
         * reserve keeps its default length.
         */
        void parse(byte[] buf, int offset) {
            result = readInt(buf, offset);
            index = readInt(buf, offset + 4);
            fromUserIdx = readInt(buf, offset + 8);
            toUserIdx = readInt(buf, offset + 12);
            num = readInt(buf, offset + 16);
            System.arraycopy(buf, offset + 20, reserve, 0, reserve.length);
        }

        @Override
        public String toString() {
            return "AVColorWord [nResult=" + result + ", nIndex=" + index + ", nFromUseridx=" + fromUserIdx + ", nToUseridx=" + toUserIdx
                    + ", nNum=" + num + ", szReserve=" + Arrays.toString(reserve) + "]";
        }
    }

    /**
     * 48 bytes: a 32-byte key at 0, then four ints at 32 to 47. Both methods compute the int
     * positions from key.length, so the key's length fixes where the words start.
     */
    static class KeyBlock extends Record {
        public static int SIZE = 48;
        public byte[] key = new byte[32];
        public int[] words = new int[4];

        @Override
        public int size() {
            return SIZE;
        }

        @Override
        public void parse(byte[] buf, int offset) {
            System.arraycopy(buf, offset, key, 0, key.length);
            // Word i is read from offset + 32 + 4i; for example, word 3 comes from offset + 44 and
            // ends at offset + 48.
            for (int i = 0; i < words.length; i++) {
                words[i] = readInt(buf, offset + key.length + i * 4);
            }
        }

        @Override
        public byte[] toBytes() {
            // SIZE must equal key.length + 4 * words.length, which is 32 + 16 = 48, or the last
            // writeInt would land past the end of buf.
            byte[] buf = new byte[SIZE];
            System.arraycopy(key, 0, buf, 0, key.length);
            for (int i = 0; i < words.length; i++) {
                writeInt(words[i], buf, i * 4 + key.length);
            }
            return buf;
        }
    }

    /**
     * 20 bytes: the four values ints come first at 0 to 15, and code follows at 16. text is not
     * part of the byte layout, and neither parse nor toBytes touches it.
     */
    static class TextRecord extends Record {
        static int SIZE = 20;
        int code;
        public String text;
        int[] values = new int[4];

        @Override
        public int size() {
            return SIZE;
        }

        @Override
        public void parse(byte[] buf, int offset) {
            // Value i is read from offset + 4i; code is read only after the loop, at offset + 16.
            for (int i = 0; i < values.length; i++) {
                values[i] = readInt(buf, offset + i * 4);
            }
            code = readInt(buf, offset + 16);
        }

        @Override
        public byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            for (int i = 0; i < values.length; i++) {
                writeInt(values[i], buf, i * 4);
            }
            writeInt(code, buf, 16);
            return buf;
        }
    }

    /**
     * PK start. The first 368 bytes have BaseInfo's layout, one side per half: inviter id at 0,
     * name 4 to 43, address 44 to 143, score (long) 144; target id 152, name 156 to 195, address
     * 196 to 295, score 296. Then time 304, state 308, channel 312 to 361, pkState 364, title 368
     * to 567, description 568 to 767 and pkTime 768; SIZE 808 ends with nine unread ints.
     */
    public static class ExtendedInfo {
        public int inviterId;
        public byte[] inviterName = new byte[40];
        public byte[] inviterAddress = new byte[100];
        public long inviterScore;
        public int targetUserId;
        public byte[] targetName = new byte[40];
        public byte[] targetAddress = new byte[100];
        public long targetScore;
        public int time;
        public int state;
        public byte[] channel = new byte[50];
        public int pkState;
        public byte[] title = new byte[200];
        public byte[] description = new byte[200];
        public int pkTime;

        /**
         * Copies bytes without decoding any text. Each array length must match the gap to the next
         * offset: 4 + 40 = 44 and 44 + 100 = 144 on the inviter side, 156 + 40 = 196 and 196 + 100
         * = 296 on the target side.
         */
        void parse(byte[] buf, int offset) {
            inviterId = readInt(buf, offset);
            System.arraycopy(buf, offset + 4, inviterName, 0, inviterName.length);
            System.arraycopy(buf, offset + 44, inviterAddress, 0, inviterAddress.length);
            inviterScore = readLong(buf, offset + 144);
            targetUserId = readInt(buf, offset + 152);
            System.arraycopy(buf, offset + 156, targetName, 0, targetName.length);
            System.arraycopy(buf, offset + 196, targetAddress, 0, targetAddress.length);
            targetScore = readLong(buf, offset + 296);
            // time at 304 follows the 8 bytes of targetScore at 296 to 303, and buf must reach
            // offset + 772 for pkTime to be read.
            time = readInt(buf, offset + 304);
            state = readInt(buf, offset + 308);
            System.arraycopy(buf, offset + 312, channel, 0, channel.length);
            pkState = readInt(buf, offset + 364);
            System.arraycopy(buf, offset + 368, title, 0, title.length);
            System.arraycopy(buf, offset + 568, description, 0, description.length);
            pkTime = readInt(buf, offset + 768);
        }
    }

    /**
     * Spans 368 bytes. The longs sit at 144 and 296, and count sits at 364. ExtendedInfo starts
     * with the same layout.
     */
    public static class BaseInfo {
        public int version;
        public byte[] device = new byte[40];
        public byte[] path = new byte[100];
        public long size;
        public int mode;
        public byte[] owner = new byte[40];
        public byte[] comment = new byte[100];
        public long created;
        public int width;
        public int height;
        public byte[] tag = new byte[50];
        int count;

        /**
         * Uses the same positions as ExtendedInfo.parse: size lines up with inviterScore at 144,
         * mode with targetUserId at 152, created with targetScore at 296, tag with channel at 312,
         * and count with pkState at 364.
         */
        void parse(byte[] buf, int offset) {
            version = readInt(buf, offset);
            System.arraycopy(buf, offset + 4, device, 0, device.length);
            System.arraycopy(buf, offset + 44, path, 0, path.length);
            size = readLong(buf, offset + 144);
            mode = readInt(buf, offset + 152);
            System.arraycopy(buf, offset + 156, owner, 0, owner.length);
            System.arraycopy(buf, offset + 196, comment, 0, comment.length);
            created = readLong(buf, offset + 296);
            width = readInt(buf, offset + 304);
            height = readInt(buf, offset + 308);
            System.arraycopy(buf, offset + 312, tag, 0, tag.length);
            count = readInt(buf, offset + 364);
        }
    }

    /**
     * 316 bytes made only of raw byte fields, 20, 20, 216, 20, 20 and 20 long, at 0, 20, 40, 256,
     * 276 and 296. 296 + 20 = 316 = SIZE.
     */
    static class Keys {
        byte[] key1 = new byte[20];
        byte[] key2 = new byte[20];
        byte[] blob = new byte[216];
        byte[] iv = new byte[20];
        byte[] salt = new byte[20];
        byte[] hash = new byte[20];
        static int SIZE = 316;

        void parse(byte[] buf, int offset) {
            System.arraycopy(buf, offset, key1, 0, key1.length);
            System.arraycopy(buf, offset + 20, key2, 0, key2.length);
            System.arraycopy(buf, offset + 40, blob, 0, blob.length);
            System.arraycopy(buf, offset + 256, iv, 0, iv.length);
            System.arraycopy(buf, offset + 276, salt, 0, salt.length);
            System.arraycopy(buf, offset + 296, hash, 0, hash.length);
        }
    }

    /**
     * 116 bytes: nine ints at 0 to 35, then the twenty values ints at 36 to 115, since 36 + 80 =
     * 116.
     */
    static class StateInfo {
        public int state;
        public int mode;
        public int level;
        public int status;
        int flags;
        public int limit;
        int offset;
        int count;
        int total;
        int[] values = new int[20];
        static int SIZE = 116;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(state, buf, 0);
            writeInt(mode, buf, 4);
            writeInt(level, buf, 8);
            writeInt(status, buf, 12);
            writeInt(flags, buf, 16);
            writeInt(limit, buf, 20);
            writeInt(offset, buf, 24);
            writeInt(count, buf, 28);
            writeInt(total, buf, 32);
            // The loop bound 20 is written out rather than taken from values.length, so values
            // must keep at least 20 entries.
            for (int i = 0; i < 20; i++) {
                writeInt(values[i], buf, i * 4 + 36);
            }
            return buf;
        }

        /**
         * The parameter named offset hides the field of the same name. Each read uses the
         * parameter as its base, and the field has to be written through this.offset.
         */
        void parse(byte[] buf, int offset) {
            state = readInt(buf, offset);
            mode = readInt(buf, offset + 4);
            level = readInt(buf, offset + 8);
            status = readInt(buf, offset + 12);
            flags = readInt(buf, offset + 16);
            limit = readInt(buf, offset + 20);
            this.offset = readInt(buf, offset + 24);
            count = readInt(buf, offset + 28);
            total = readInt(buf, offset + 32);
            // Entry i is read from offset + 36 + 4i; the last one sits at offset + 112.
            for (int i = 0; i < 20; i++) {
                values[i] = readInt(buf, offset + 36 + i * 4);
            }
        }
    }

    /**
     * Eight ints, 32 bytes, written and read in declaration order at steps of 4.
     */
    public static class Schedule {
        public int day;
        public int startTime;
        public int endTime;
        int repeat;
        public int volume;
        public int priority;
        int reserved1;
        int reserved2;
        static int SIZE = 32;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(day, buf, 0);
            writeInt(startTime, buf, 4);
            writeInt(endTime, buf, 8);
            writeInt(repeat, buf, 12);
            writeInt(volume, buf, 16);
            writeInt(priority, buf, 20);
            writeInt(reserved1, buf, 24);
            writeInt(reserved2, buf, 28);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            day = readInt(buf, offset);
            startTime = readInt(buf, offset + 4);
            endTime = readInt(buf, offset + 8);
            repeat = readInt(buf, offset + 12);
            volume = readInt(buf, offset + 16);
            priority = readInt(buf, offset + 20);
            reserved1 = readInt(buf, offset + 24);
            reserved2 = readInt(buf, offset + 28);
        }
    }

    /**
     * Four ints, 16 bytes: major, minor, build and revision.
     */
    static class Version {
        public int major;
        public int minor;
        int build;
        int revision;
        static int SIZE = 16;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(major, buf, 0);
            writeInt(minor, buf, 4);
            writeInt(build, buf, 8);
            writeInt(revision, buf, 12);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            major = readInt(buf, offset);
            minor = readInt(buf, offset + 4);
            build = readInt(buf, offset + 8);
            revision = readInt(buf, offset + 12);
        }
    }

    /**
     * 220 bytes: five ints at 0 to 19, then a 200-byte data block at 20 to 219.
     */
    static class Snapshot {
        int snapshotId;
        int type;
        public int width;
        public int height;
        public int format;
        public byte[] data = new byte[200];
        static int SIZE = 220;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(snapshotId, buf, 0);
            writeInt(type, buf, 4);
            writeInt(width, buf, 8);
            writeInt(height, buf, 12);
            writeInt(format, buf, 16);
            // Copies a fixed 200 bytes rather than data.length. data must hold at least 200 bytes
            // or arraycopy throws IndexOutOfBoundsException, and only the first 200 bytes of a
            // longer array are sent.
            System.arraycopy(data, 0, buf, 20, 200);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            snapshotId = readInt(buf, offset);
            type = readInt(buf, offset + 4);
            width = readInt(buf, offset + 8);
            height = readInt(buf, offset + 12);
            format = readInt(buf, offset + 16);
            // Also fixed at 200 bytes, so buf must reach offset + 220.
            System.arraycopy(buf, offset + 20, data, 0, 200);
        }
    }

    /**
     * Five ints, 20 bytes: pan, tilt, zoom, focus and preset.
     */
    static class PtzPosition {
        public int pan;
        public int tilt;
        int zoom;
        public int focus;
        int preset;
        static int SIZE = 20;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(pan, buf, 0);
            writeInt(tilt, buf, 4);
            writeInt(zoom, buf, 8);
            writeInt(focus, buf, 12);
            writeInt(preset, buf, 16);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            pan = readInt(buf, offset);
            tilt = readInt(buf, offset + 4);
            zoom = readInt(buf, offset + 8);
            focus = readInt(buf, offset + 12);
            preset = readInt(buf, offset + 16);
        }
    }

    /**
     * Five longs at 0, 8, 16, 24 and 32, so 40 bytes are read. This record is decode only.
     */
    static class Timestamps {
        long start;
        long end;
        long created;
        long updated;
        long expires;

        void parse(byte[] buf, int offset) {
            start = readLong(buf, offset);
            end = readLong(buf, offset + 8);
            created = readLong(buf, offset + 16);
            updated = readLong(buf, offset + 24);
            expires = readLong(buf, offset + 32);
        }
    }

    /**
     * Three ints, 12 bytes: width, height and bitrate.
     */
    static class Resolution {
        public int width;
        int height;
        int bitrate;

        void parse(byte[] buf, int offset) {
            width = readInt(buf, offset);
            height = readInt(buf, offset + 4);
            bitrate = readInt(buf, offset + 8);
        }
    }

    /**
     * count at 0, then 300 payload bytes at 4 to 303, so buf must reach offset + 304.
     */
    static class DataBlock {
        public int count;
        byte[] payload = new byte[300];

        void parse(byte[] buf, int offset) {
            count = readInt(buf, offset);
            System.arraycopy(buf, offset + 4, payload, 0, payload.length);
        }
    }

    /**
     * 1520 bytes. timestamp sits at 0 and the 1500 data bytes at 4 to 1503. type is one byte at
     * 1504, bytes 1505 to 1507 are not read, and width, height and flags sit at 1508, 1512 and
     * 1516.
     */
    static class VideoFrame {
        static int SIZE = 1520;
        int timestamp;
        byte[] data = new byte[1500];
        public byte type;
        int width;
        int height;
        public int flags;

        void parse(byte[] buf, int offset) {
            timestamp = readInt(buf, offset);
            System.arraycopy(buf, offset + 4, data, 0, data.length);
            // type is read as a single signed byte, so values above 127 arrive negative.
            type = buf[offset + 1504];
            width = readInt(buf, offset + 1508);
            height = readInt(buf, offset + 1512);
            flags = readInt(buf, offset + 1516);
        }
    }

    /**
     * Four ints, 16 bytes: start, end, step and mode.
     */
    static class Range {
        int start;
        int end;
        int step;
        int mode;

        void parse(byte[] buf, int offset) {
            start = readInt(buf, offset);
            end = readInt(buf, offset + 4);
            step = readInt(buf, offset + 8);
            mode = readInt(buf, offset + 12);
        }
    }

    /**
     * Same layout as DataBlock, code at 0 and 300 payload bytes at 4 to 303, but this record can
     * also serialize.
     */
    static class LargeBlock {
        public int code;
        byte[] payload = new byte[300];
        static int SIZE = 304;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(code, buf, 0);
            writeBytes(payload, buf, 4);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            code = readInt(buf, offset);
            System.arraycopy(buf, offset + 4, payload, 0, payload.length);
        }
    }

    /**
     * Four ints at 0 to 15, then a 20-byte digest at 16 to 35.
     */
    static class Credentials {
        int type;
        int length;
        int flags;
        int version;
        byte[] digest = new byte[20];

        void parse(byte[] buf, int offset) {
            type = readInt(buf, offset);
            length = readInt(buf, offset + 4);
            flags = readInt(buf, offset + 8);
            version = readInt(buf, offset + 12);
            System.arraycopy(buf, offset + 16, digest, 0, digest.length);
        }
    }

    /**
     * Three ints, 12 bytes: hours, minutes and seconds.
     */
    static class Timecode {
        int hours;
        int minutes;
        int seconds;

        void parse(byte[] buf, int offset) {
            hours = readInt(buf, offset);
            minutes = readInt(buf, offset + 4);
            seconds = readInt(buf, offset + 8);
        }
    }

    /**
     * Two longs, 16 bytes: first at 0 and second at 8.
     */
    static class LongPair {
        public long first = 0L;
        long second = 0L;
        static int SIZE = 16;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeLong(first, buf, 0);
            writeLong(second, buf, 8);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            first = readLong(buf, offset);
            second = readLong(buf, offset + 8);
        }
    }

    /**
     * Holds thirteen ints and a 20-byte serial, but has neither parse nor toBytes, so none of
     * these fields has a byte position defined in this class.
     */
    public static class DeviceInfo {
        int type;
        int model;
        int firmware;
        public int channels;
        public int alarms;
        public int inputs;
        int outputs;
        int ports;
        public int audioIn;
        public int audioOut;
        public int sensors;
        public int relays;
        public int storage;
        public byte[] serial = new byte[20];
    }

    /**
     * 268 bytes: seven ints at 0 to 27, name at 28 to 127, description at 128 to 227, and ten
     * stats ints at 228 to 267, since 228 + 40 = 268.
     */
    static class ChannelStatus {
        static int SIZE = 268;
        int channel;
        int state;
        int bitrate;
        int fps;
        int width;
        int height;
        int codec;
        byte[] name = new byte[100];
        byte[] description = new byte[100];
        int[] stats = new int[10];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(channel, buf, 0);
            writeInt(state, buf, 4);
            writeInt(bitrate, buf, 8);
            writeInt(fps, buf, 12);
            writeInt(width, buf, 16);
            writeInt(height, buf, 20);
            writeInt(codec, buf, 24);
            writeBytes(name, buf, 28);
            writeBytes(description, buf, 128);
            // Stat i goes to 228 + 4i; the last one goes to 264 to 267.
            for (int i = 0; i < 10; i++) {
                writeInt(stats[i], buf, 228 + i * 4);
            }
            return buf;
        }

        void parse(byte[] buf, int offset) {
            channel = readInt(buf, offset);
            state = readInt(buf, offset + 4);
            bitrate = readInt(buf, offset + 8);
            fps = readInt(buf, offset + 12);
            width = readInt(buf, offset + 16);
            height = readInt(buf, offset + 20);
            codec = readInt(buf, offset + 24);
            System.arraycopy(buf, offset + 28, name, 0, name.length);
            System.arraycopy(buf, offset + 128, description, 0, description.length);
            for (int i = 0; i < 10; i++) {
                stats[i] = readInt(buf, offset + 228 + i * 4);
            }
        }
    }

    /**
     * Three ints, 12 bytes: width, height and depth.
     */
    static class Dimensions {
        public int width;
        int height;
        public int depth;
        static int SIZE = 12;

        void parse(byte[] buf, int i) {
            width = readInt(buf, i);
            height = readInt(buf, i + 4);
            depth = readInt(buf, i + 8);
        }
    }

    /**
     * Four ints in the order left, top, right, bottom, 16 bytes.
     */
    static class Viewport {
        int left;
        public int top;
        public int right;
        int bottom;
        static int SIZE = 16;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(left, buf, 0);
            writeInt(top, buf, 4);
            writeInt(right, buf, 8);
            writeInt(bottom, buf, 12);
            return buf;
        }

        void parse(byte[] buf, int i) {
            left = readInt(buf, i);
            top = readInt(buf, i + 4);
            right = readInt(buf, i + 8);
            bottom = readInt(buf, i + 12);
        }
    }

    /**
     * type, channel and time take 0 to 11, data takes 12 to 31, duration sits at 32 and flags at
     * 36, which ends at 40 = SIZE.
     */
    static class Event2 {
        static int SIZE = 40;
        int type;
        int channel;
        int time;
        byte[] data = new byte[20];
        int duration;
        int flags;
        public byte[] extra = new byte[40];

        void parse(byte[] buf, int i) {
            type = readInt(buf, i);
            channel = readInt(buf, i + 4);
            time = readInt(buf, i + 8);
            System.arraycopy(buf, i + 12, data, 0, data.length);
            duration = readInt(buf, i + 32);
            flags = readInt(buf, i + 36);
        }
    }

    /**
     * Four longs, 32 bytes: total, used, free and peak.
     */
    static class Counters {
        long total;
        long used;
        long free;
        long peak;

        void parse(byte[] buf, int i) {
            total = readLong(buf, i);
            used = readLong(buf, i + 8);
            free = readLong(buf, i + 16);
            peak = readLong(buf, i + 24);
        }
    }

    /**
     * Three ints at 0 to 11, then a 40-byte token at 12, so 52 bytes are read.
     */
    static class LoginInfo {
        int userId;
        int groupId;
        int level;
        byte[] token = new byte[40];

        void parse(byte[] buf, int i) {
            userId = readInt(buf, i);
            groupId = readInt(buf, i + 4);
            level = readInt(buf, i + 8);
            System.arraycopy(buf, i + 12, token, 0, token.length);
        }
    }

    /**
     * Same as LoginInfo except the token is 20 bytes, so only 32 bytes are read.
     */
    static class LoginInfo2 {
        int userId;
        int groupId;
        int level;
        byte[] token = new byte[20];

        void parse(byte[] buf, int i) {
            userId = readInt(buf, i);
            groupId = readInt(buf, i + 4);
            level = readInt(buf, i + 8);
            System.arraycopy(buf, i + 12, token, 0, token.length);
        }
    }

    /**
     * 112 bytes: four longs at 0 to 31, then ten event longs at 32 to 111, since 32 + 80 = 112.
     */
    static class EventTimestamps {
        static int SIZE = 112;
        long start;
        long end;
        long created;
        long updated;
        long[] events = new long[10];

        void parse(byte[] buf, int i) {
            start = readLong(buf, i);
            end = readLong(buf, i + 8);
            created = readLong(buf, i + 16);
            updated = readLong(buf, i + 24);
            for (int j = 0; j < 10; j++) {
                events[j] = readLong(buf, i + 32 + j * 8);
            }
        }
    }

    /**
     * A single int, 4 bytes.
     */
    static class Result {
        static int SIZE = 4;
        int value;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(value, buf, 0);
            return buf;
        }

        public void parse(byte[] buf, int i) {
            value = readInt(buf, i);
        }
    }

    /**
     * Packed layout with no padding: the type byte at 0, ints at 1 and 5, source at 9 to 48,
     * target at 49 to 88, and flags at 89 to 92. Bytes 93 to 95 of the 96 stay zero.
     */
    static class Message2 {
        public static int SIZE = 96;
        public byte type;
        public int sequence;
        public int timestamp;
        public byte[] source = new byte[40];
        public byte[] target = new byte[40];
        public int flags;

        public byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            buf[0] = type;
            // The ints start at offsets 1 and 5 because the type byte is not padded out to 4, so
            // the offsets here must not be rounded.
            writeInt(sequence, buf, 1);
            writeInt(timestamp, buf, 5);
            writeBytes(source, buf, 9);
            writeBytes(target, buf, 49);
            writeInt(flags, buf, 89);
            return buf;
        }

        public void parse(byte[] buf, int i) {
            type = buf[i];
            sequence = readInt(buf, i + 1);
            timestamp = readInt(buf, i + 5);
            System.arraycopy(buf, i + 9, source, 0, source.length);
            System.arraycopy(buf, i + 49, target, 0, target.length);
            flags = readInt(buf, i + 89);
        }
    }

    /**
     * Four ints in the order left, top, right, bottom, 16 bytes.
     */
    static class Rect2 {
        int left;
        int top;
        int right;
        int bottom;

        void parse(byte[] buf, int i) {
            left = readInt(buf, i);
            top = readInt(buf, i + 4);
            right = readInt(buf, i + 8);
            bottom = readInt(buf, i + 12);
        }
    }

    /**
     * Eight raw bytes copied as they are.
     */
    static class Nonce {
        static int SIZE = 8;
        public byte[] value = new byte[8];

        void parse(byte[] buf, int i) {
            System.arraycopy(buf, i, value, 0, value.length);
        }
    }

    /**
     * Six ints at 0 to 23, then a 20-byte token at 24 to 43, giving 44 = SIZE.
     */
    static class Session {
        static int SIZE = 44;
        int sessionId;
        public int userId;
        int created;
        int expires;
        int flags;
        int level;
        byte[] token = new byte[20];
        int version = 0;

        void parse(byte[] buf, int i) {
            sessionId = readInt(buf, i);
            userId = readInt(buf, i + 4);
            created = readInt(buf, i + 8);
            expires = readInt(buf, i + 12);
            flags = readInt(buf, i + 16);
            level = readInt(buf, i + 20);
            System.arraycopy(buf, i + 24, token, 0, token.length);
        }
    }

    /**
     * Four ints in the order top, left, bottom, right, which is not the left, top, right, bottom
     * order used by Viewport and Rect2.
     */
    static class Region {
        static int SIZE = 16;
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;

        void parse(byte[] buf, int i) {
            top = readInt(buf, i);
            left = readInt(buf, i + 4);
            bottom = readInt(buf, i + 8);
            right = readInt(buf, i + 12);
        }
    }

    /**
     * Packed layout: the mode byte at 0, five regions of 20, 40, 20, 40 and 40 bytes at 1, 21, 61,
     * 81 and 121, then count at 161 to 164. Bytes 165 to 167 of the 168 stay zero.
     */
    static class Layout2 {
        public static int SIZE = 168;
        byte mode;
        byte[] region1 = new byte[20];
        byte[] region2 = new byte[40];
        byte[] region3 = new byte[20];
        byte[] region4 = new byte[40];
        byte[] region5 = new byte[40];
        public int count;

        void parse(byte[] buf, int i) {
            mode = buf[i];
            System.arraycopy(buf, i + 1, region1, 0, region1.length);
            System.arraycopy(buf, i + 21, region2, 0, region2.length);
            System.arraycopy(buf, i + 61, region3, 0, region3.length);
            System.arraycopy(buf, i + 81, region4, 0, region4.length);
            System.arraycopy(buf, i + 121, region5, 0, region5.length);
            // count starts at 121 + 40 = 161, an offset that is not a multiple of 4.
            this.count = readInt(buf, i + 161);
        }

        public byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            buf[0] = mode;
            writeBytes(region1, buf, 1);
            writeBytes(region2, buf, 21);
            writeBytes(region3, buf, 61);
            writeBytes(region4, buf, 81);
            writeBytes(region5, buf, 121);
            writeInt(count, buf, 161);
            return buf;
        }
    }

    /**
     * A single int, 4 bytes.
     */
    static class Flag2 {
        static int SIZE = 4;
        int value = 0;

        void parse(byte[] buf, int i) {
            value = readInt(buf, i);
        }
    }

    /**
     * code at 0, then a 20-byte body at 4 to 23, giving 24 = SIZE.
     */
    static class Envelope {
        static int SIZE = 24;
        int code;
        byte[] body = new byte[20];

        void parse(byte[] buf, int i) {
            code = readInt(buf, i);
            System.arraycopy(buf, i + 4, body, 0, body.length);
        }
    }

    /**
     * type and code at 0 and 4, then 52 data bytes at 8 to 59, giving 60 = SIZE.
     */
    static class DataRecord {
        static int SIZE = 60;
        int type;
        public int code;
        byte[] data = new byte[52];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(type, buf, 0);
            writeInt(code, buf, 4);
            writeBytes(data, buf, 8);
            return buf;
        }

        void parse(byte[] buf, int i) {
            type = readInt(buf, i);
            code = readInt(buf, i + 4);
            System.arraycopy(buf, i + 8, data, 0, data.length);
        }
    }

    /**
     * Twenty longs at 0 to 159, then 20 nonce bytes at 160 to 179. SIZE is 184, so bytes 180 to
     * 183 lie past what parse reads.
     */
    static class AssetsPacket {
        static int SIZE = 184;
        long[] hashes = new long[20];
        byte[] nonce = new byte[20];

        void parse(byte[] buf, int i) {
            // Hash j is read from i + 8j; the last one, j = 19, sits at i + 152.
            for (int j = 0; j < 20; j++) {
                hashes[j] = readLong(buf, i + j * 8);
            }
            System.arraycopy(buf, i + 160, nonce, 0, nonce.length);
        }
    }

    // The first four bytes of the layout are left unused.
    static class Alarm {
        static int SIZE = 36;
        int type;
        int zone;
        int level;
        byte[] detail = new byte[20];

        /**
         * type, zone and level go to 4, 8 and 12, and detail fills 16 to 35, which ends at 36 =
         * SIZE. parse reads the same offsets.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(type, buf, 4);
            writeInt(zone, buf, 8);
            writeInt(level, buf, 12);
            writeBytes(detail, buf, 16);
            return buf;
        }

        void parse(byte[] buf, int i) {
            type = readInt(buf, i + 4);
            zone = readInt(buf, i + 8);
            level = readInt(buf, i + 12);
            System.arraycopy(buf, i + 16, detail, 0, detail.length);
        }
    }

    /**
     * 148 bytes: seven ints at 0 to 27, name at 28 to 77, description at 78 to 127, and token at
     * 128 to 147.
     */
    public static class Profile {
        static int SIZE = 148;
        public int profileId;
        public int treasureKeys;
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public int codec;
        byte[] name = new byte[50];
        public byte[] description = new byte[50];
        public byte[] token = new byte[20];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(profileId, buf, 0);
            writeInt(treasureKeys, buf, 4);
            writeInt(width, buf, 8);
            writeInt(height, buf, 12);
            writeInt(fps, buf, 16);
            writeInt(bitrate, buf, 20);
            writeInt(codec, buf, 24);
            writeBytes(name, buf, 28);
            writeBytes(description, buf, 78);
            writeBytes(token, buf, 128);
            return buf;
        }

        void parse(byte[] buf, int i) {
            profileId = readInt(buf, i);
            treasureKeys = readInt(buf, i + 4);
            width = readInt(buf, i + 8);
            height = readInt(buf, i + 12);
            fps = readInt(buf, i + 16);
            bitrate = readInt(buf, i + 20);
            codec = readInt(buf, i + 24);
            System.arraycopy(buf, i + 28, name, 0, name.length);
            System.arraycopy(buf, i + 78, description, 0, description.length);
            System.arraycopy(buf, i + 128, token, 0, token.length);
        }
    }

    /**
     * Offsets: channel 0, type 4, name 8, address 48, port 148, mask 152, gateway 156, dns 256,
     * enabled 456, user 460, password 500, startHour 600, endHour 604, schedule 608, extra 708,
     * notes 908 and count 958.
     */
    public static class ChannelConfig {
        static int SIZE = 964;
        public int channel;
        public int type;
        public byte[] name = new byte[40];
        public byte[] address = new byte[100];
        int port;
        int mask;
        byte[] gateway = new byte[100];
        public byte[] dns = new byte[200];
        public int enabled;
        public byte[] user = new byte[40];
        public byte[] password = new byte[100];
        int startHour;
        int endHour;
        byte[] schedule = new byte[100];
        public byte[] extra = new byte[200];
        public byte[] notes = new byte[50];
        int count;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(channel, buf, 0);
            writeInt(type, buf, 4);
            writeBytes(name, buf, 8);
            writeBytes(address, buf, 48);
            writeInt(port, buf, 148);
            writeInt(mask, buf, 152);
            writeBytes(gateway, buf, 156);
            writeBytes(dns, buf, 256);
            writeInt(enabled, buf, 456);
            writeBytes(user, buf, 460);
            writeBytes(password, buf, 500);
            writeInt(startHour, buf, 600);
            writeInt(endHour, buf, 604);
            writeBytes(schedule, buf, 608);
            writeBytes(extra, buf, 708);
            writeBytes(notes, buf, 908);
            // count at 958 comes directly after the 50-byte notes block at 908, so it is not
            // 4-aligned. It ends at 962, and toBytes leaves bytes 962 and 963 zero.
            writeInt(count, buf, 958);
            return buf;
        }

        void parse(byte[] buf, int i) {
            channel = readInt(buf, i);
            type = readInt(buf, i + 4);
            System.arraycopy(buf, i + 8, name, 0, name.length);
            System.arraycopy(buf, i + 48, address, 0, address.length);
            port = readInt(buf, i + 148);
            mask = readInt(buf, i + 152);
            System.arraycopy(buf, i + 156, gateway, 0, gateway.length);
            System.arraycopy(buf, i + 256, dns, 0, dns.length);
            enabled = readInt(buf, i + 456);
            System.arraycopy(buf, i + 460, user, 0, user.length);
            System.arraycopy(buf, i + 500, password, 0, password.length);
            startHour = readInt(buf, i + 600);
            endHour = readInt(buf, i + 604);
            System.arraycopy(buf, i + 608, schedule, 0, schedule.length);
            System.arraycopy(buf, i + 708, extra, 0, extra.length);
            System.arraycopy(buf, i + 908, notes, 0, notes.length);
            count = readInt(buf, i + 958);
        }
    }

    /**
     * Four ints at 0 to 15, then ten member ints at 16 to 55, giving 56 = SIZE.
     */
    static class GroupInfo {
        static int SIZE = 56;
        public int groupId;
        public int parent;
        public int count;
        public int flags;
        int[] members = new int[10];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(groupId, buf, 0);
            writeInt(parent, buf, 4);
            writeInt(count, buf, 8);
            writeInt(flags, buf, 12);
            // Member i goes to 16 + 4i; the loop is fixed at 10, the default length of members.
            for (int i = 0; i < 10; i++) {
                writeInt(members[i], buf, 16 + i * 4);
            }
            return buf;
        }

        void parse(byte[] buf, int i) {
            groupId = readInt(buf, i);
            parent = readInt(buf, i + 4);
            count = readInt(buf, i + 8);
            flags = readInt(buf, i + 12);
            for (int j = 0; j < 10; j++) {
                members[j] = readInt(buf, i + 16 + j * 4);
            }
        }
    }

    /**
     * deviceType at 0, modules at 4 to 23, port bytes at 24 to 43, ten timeout ints at 44 to 83,
     * then serial at 84 and model at 88, giving 92 = SIZE.
     */
    static class DeviceConfig {
        static int SIZE = 92;
        public int deviceType;
        byte[] modules = new byte[20];
        byte[] port = new byte[20];
        int[] timeout = new int[10];
        int serial;
        int model;

        void parse(byte[] buf, int i) {
            deviceType = readInt(buf, i);
            System.arraycopy(buf, i + 4, modules, 0, modules.length);
            System.arraycopy(buf, i + 24, port, 0, port.length);
            for (int j = 0; j < 10; j++) {
                timeout[j] = readInt(buf, i + 44 + j * 4);
            }
            serial = readInt(buf, i + 84);
            model = readInt(buf, i + 88);
        }
    }

    /**
     * 348 bytes: eleven ints at 0 to 43, then name, description, mac, address and gateway at 44,
     * 94, 144, 156 and 206. enabled is one byte at 256, port and mtu sit at 260 and 264, and
     * twenty options fill 268 to 347.
     */
    static class ConferItemPacket {
        static int SIZE = 348;
        public int version;
        int mode;
        int flags;
        public int width;
        public int height;
        int fps;
        int bitrate;
        int gop;
        int quality;
        public int brightness;
        int contrast;
        public byte[] name = new byte[50];
        byte[] description = new byte[50];
        byte[] mac = new byte[12];
        byte[] address = new byte[50];
        byte[] gateway = new byte[50];
        byte enabled;
        int port;
        int mtu;
        int[] options = new int[20];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(version, buf, 0);
            writeInt(mode, buf, 4);
            writeInt(flags, buf, 8);
            writeInt(width, buf, 12);
            writeInt(height, buf, 16);
            writeInt(fps, buf, 20);
            writeInt(bitrate, buf, 24);
            writeInt(gop, buf, 28);
            writeInt(quality, buf, 32);
            writeInt(brightness, buf, 36);
            writeInt(contrast, buf, 40);
            writeBytes(name, buf, 44);
            writeBytes(description, buf, 94);
            writeBytes(mac, buf, 144);
            writeBytes(address, buf, 156);
            writeBytes(gateway, buf, 206);
            // enabled is a single byte. Bytes 257 to 259 stay zero, so port starts at the aligned
            // offset 260.
            buf[256] = enabled;
            writeInt(port, buf, 260);
            writeInt(mtu, buf, 264);
            for (int i = 0; i < 20; i++) {
                writeInt(options[i], buf, 268 + i * 4);
            }
            return buf;
        }

        void parse(byte[] buf, int i) {
            version = readInt(buf, i);
            mode = readInt(buf, i + 4);
            flags = readInt(buf, i + 8);
            width = readInt(buf, i + 12);
            height = readInt(buf, i + 16);
            fps = readInt(buf, i + 20);
            bitrate = readInt(buf, i + 24);
            gop = readInt(buf, i + 28);
            quality = readInt(buf, i + 32);
            brightness = readInt(buf, i + 36);
            contrast = readInt(buf, i + 40);
            System.arraycopy(buf, i + 44, name, 0, name.length);
            System.arraycopy(buf, i + 94, description, 0, description.length);
            System.arraycopy(buf, i + 144, mac, 0, mac.length);
            System.arraycopy(buf, i + 156, address, 0, address.length);
            System.arraycopy(buf, i + 206, gateway, 0, gateway.length);
            enabled = buf[i + 256];
            port = readInt(buf, i + 260);
            mtu = readInt(buf, i + 264);
            // Option j is read from i + 268 + 4j; the last one, j = 19, ends at i + 348.
            for (int j = 0; j < 20; j++) {
                options[j] = readInt(buf, i + 268 + j * 4);
            }
        }
    }

    /**
     * Two ints, 8 bytes.
     */
    static class IntPair {
        static int SIZE = 8;
        int first;
        int second;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(first, buf, 0);
            writeInt(second, buf, 4);
            return buf;
        }

        void parse(byte[] buf, int i) {
            first = readInt(buf, i);
            second = readInt(buf, i + 4);
        }
    }

    /**
     * Two ints, min at 0 and max at 4.
     */
    static class Bounds {
        public int min;
        int max;
        static int SIZE = 8;

        void parse(byte[] buf, int i) {
            min = readInt(buf, i);
            max = readInt(buf, i + 4);
        }
    }

    /**
     * Three ints, 12 bytes.
     */
    public static class IntTriple {
        static int SIZE = 12;
        public int first;
        public int second;
        public int third;

        void parse(byte[] buf, int i) {
            first = readInt(buf, i);
            second = readInt(buf, i + 4);
            third = readInt(buf, i + 8);
        }
    }

    /**
     * The kind byte at 0, then name, label and alias of 20 bytes each at 1, 21 and 41, then twenty
     * ints at 64 to 143, giving 64 + 80 = 144 = SIZE. Bytes 61 to 63 are not read.
     */
    static class LoginResponse {
        static int SIZE = 144;
        byte kind = 0;
        byte[] name = new byte[20];
        byte[] label = new byte[20];
        byte[] alias = new byte[20];
        int[] values = new int[20];

        void parse(byte[] buf, int i) {
            kind = buf[i];
            // A shorter packet (the LoginRequest-sized reply to a login elsewhere) holds only the kind.
            if (buf.length < i + SIZE) {
                // When the buffer is too short, name, label, alias and values keep whatever they
                // held before the call. For example, with i = 16, a 20-byte buffer fails the check
                // because 20 < 160, so only kind is set.
                return;
            }
            System.arraycopy(buf, i + 1, name, 0, name.length);
            System.arraycopy(buf, i + 21, label, 0, label.length);
            System.arraycopy(buf, i + 41, alias, 0, alias.length);
            for (int j = 0; j < 20; j++) {
                values[j] = readInt(buf, i + 64 + j * 4);
            }
        }
    }

    /**
     * Packet's 76-byte layout plus nReserve2 at 76, making an 80-byte header that goes in front of
     * the caller's data.
     */
    static class DataPacket {
        static int SIZE = 80;
        byte nPacketType;
        int nMessageID;
        int nSequenceNumber;
        int nPacketCount;
        int nDataLength;
        int nDataOffset;
        int nDataType;
        int nKeyFrame;
        int dwTimeStamp;
        int dwTimeStampEx;
        int nStatus;
        int nFrameRate;
        int nReserve;
        int nReserve1;
        int nReserve2;
        byte[] szTag = new byte[20];

        // Serializes the header and appends the given data right after it.
        byte[] toBytes(byte[] data) {
            // Allocates SIZE + data.length, for example 80 + 1000 = 1080 bytes for a 1000-byte
            // payload. Empty data gives just the 80-byte header, and null data throws
            // NullPointerException.
            byte[] buf = new byte[SIZE + data.length];
            buf[0] = nPacketType;
            writeInt(nMessageID, buf, 4);
            writeInt(nSequenceNumber, buf, 8);
            writeInt(nPacketCount, buf, 12);
            // nDataLength is written as it is stored and is not taken from data.length, so the
            // caller has to set it before calling.
            writeInt(nDataLength, buf, 16);
            writeInt(nDataOffset, buf, 20);
            writeInt(nDataType, buf, 24);
            writeInt(nKeyFrame, buf, 28);
            writeInt(dwTimeStamp, buf, 32);
            writeInt(dwTimeStampEx, buf, 36);
            writeInt(nStatus, buf, 40);
            writeInt(nFrameRate, buf, 44);
            writeInt(nReserve, buf, 48);
            writeInt(nReserve1, buf, 52);
            writeBytes(szTag, buf, 56);
            writeInt(nReserve2, buf, 76);
            // The payload always starts at SIZE, so any change to the header layout has to change
            // SIZE as well, or the payload would overwrite header bytes.
            System.arraycopy(data, 0, buf, SIZE, data.length);
            return buf;
        }
    }

    /**
     * Two 20-byte arrays back to back at 0 and 20, so 40 bytes are read.
     */
    static class Digest {
        byte[] first = new byte[20];
        byte[] second = new byte[20];

        void parse(byte[] buf, int i) {
            System.arraycopy(buf, i, first, 0, first.length);
            System.arraycopy(buf, i + 20, second, 0, second.length);
        }
    }

    /**
     * A single int, 4 bytes.
     */
    static class Flag {
        static int SIZE = 4;
        int value = 0;

        void parse(byte[] buf, int i) {
            value = readInt(buf, i);
        }
    }

    /**
     * The kind byte, then 20 text bytes at 1 to 20 with no padding, giving 21 = SIZE.
     */
    static class Tag {
        static int SIZE = 21;
        byte kind = 0;
        byte[] text = new byte[20];

        void parse(byte[] buf, int i) {
            kind = buf[i];
            System.arraycopy(buf, i + 1, text, 0, text.length);
        }
    }

    /**
     * kind takes 1 byte, and name takes 1 to 20. The 3 padding bytes at 21 to 23 are carried
     * through so that length sits at 24, and 24 + 4 = 28 = SIZE.
     */
    static class Descriptor {
        static int SIZE = 28;
        byte kind;
        byte[] name = new byte[20];
        byte[] padding = new byte[3];
        int length = 0;

        byte[] toBytes() {
            byte[] buf = new byte[28];
            buf[0] = kind;
            writeBytes(name, buf, 1);
            writeBytes(padding, buf, 21);
            writeInt(length, buf, 24);
            return buf;
        }

        void parse(byte[] buf, int i) {
            kind = buf[i];
            System.arraycopy(buf, i + 1, name, 0, name.length);
            // The three padding bytes are copied in, so a parse followed by toBytes keeps them
            // exactly as they were received.
            System.arraycopy(buf, i + 21, padding, 0, padding.length);
            length = readInt(buf, i + 24);
        }
    }

    /**
     * result at 0, token at 4 to 23, extra at 24 to 55, status at 56 and code at 60, giving 64 =
     * SIZE. The field declaration order differs from the byte order, so toBytes is what defines
     * the layout.
     */
    static class Ack {
        static int SIZE = 64;
        int result;
        int status;
        int code;
        byte[] token = new byte[20];
        byte[] extra = new byte[32];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(result, buf, 0);
            writeBytes(token, buf, 4);
            writeBytes(extra, buf, 24);
            writeInt(status, buf, 56);
            writeInt(code, buf, 60);
            return buf;
        }
    }

    /**
     * Serialize only, 304 bytes, with byte fields and ints interleaved in an order unlike the
     * field declarations.
     */
    static class ProfileRecord {
        static int SIZE = 304;
        int flags;
        int level;
        int type;
        int count;
        int total;
        int mode;
        byte[] name = new byte[20];
        byte[] title = new byte[40];
        byte[] label = new byte[20];
        byte[] code = new byte[20];
        byte[] alias = new byte[20];
        byte[] group = new byte[20];
        int[] values = new int[20];
        byte[] note = new byte[20];
        byte[] tag = new byte[20];
        byte[] extra = new byte[20];

        /**
         * Offsets: name 0, title 20, label 60, code 80, flags 100, alias 104, level 124, type 128,
         * group 132, count 152, total 156, mode 160, twenty values at 164 to 243, note 244, tag
         * 264 and extra 284 to 303.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeBytes(name, buf, 0);
            writeBytes(title, buf, 20);
            writeBytes(label, buf, 60);
            writeBytes(code, buf, 80);
            writeInt(flags, buf, 100);
            writeBytes(alias, buf, 104);
            writeInt(level, buf, 124);
            writeInt(type, buf, 128);
            writeBytes(group, buf, 132);
            writeInt(count, buf, 152);
            writeInt(total, buf, 156);
            writeInt(mode, buf, 160);
            for (int i = 0; i < values.length; i++) {
                writeInt(values[i], buf, i * 4 + 164);
            }
            writeBytes(note, buf, 244);
            writeBytes(tag, buf, 264);
            writeBytes(extra, buf, 284);
            return buf;
        }
    }

    /**
     * The format byte at 0, bytes 1 to 3 not read, size at 4, and 1000 pixel bytes at 8 to 1007,
     * giving 1008 = SIZE.
     */
    public static class Image {
        static int SIZE = 1008;
        byte format;
        public int size;
        byte[] pixels = new byte[1000];

        void parse(byte[] buf, int i) {
            format = buf[i];
            size = readInt(buf, i + 4);
            // Copies pixels.length bytes whatever size says, so buf must reach i + 1008 even when
            // size is smaller.
            System.arraycopy(buf, i + 8, pixels, 0, pixels.length);
        }
    }
    /**
     * PacketHeader under the name the socket and part of the room code use.
     */
    public static class ShortHeader extends PacketHeader {
    }

    /**
     * TextRecord under the name the room code uses: four values, then code, the length of the
     * bytes that follow.
     */
    public static class BytesHeader extends TextRecord {
    }

    /**
     * kind 0 to 3, length 4 to 7, name 8 to 47, reserved 48 to 67, so 68 = SIZE. length is the
     * size of the text that follows.
     */
    static class ChatHeader {
        static int SIZE = 68;
        int kind;
        int length;
        byte[] name = new byte[40];
        byte[] reserved = new byte[20];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(kind, buf, 0);
            writeInt(length, buf, 4);
            // name may be replaced by a longer array; only the first 40 bytes go out.
            System.arraycopy(name, 0, buf, 8, Math.min(name.length, 40));
            // reserved is capped at 20 bytes the same way name is capped at 40, so neither can
            // spill into the other's slot.
            System.arraycopy(reserved, 0, buf, 48, Math.min(reserved.length, 20));
            return buf;
        }

        void parse(byte[] buf, int offset) {
            kind = readInt(buf, offset);
            length = readInt(buf, offset + 4);
            // parse copies name.length bytes from offset + 8. A name array longer than 40 would
            // read past 47 into the reserved bytes, so parsing relies on the default array.
            System.arraycopy(buf, offset + 8, name, 0, name.length);
            System.arraycopy(buf, offset + 48, reserved, 0, reserved.length);
        }
    }

    /**
     * type 0 to 3, bytes 4 to 7 skipped so that the longs sit at 8 and 16, so 24 = SIZE.
     */
    static class CashUpdate {
        static int SIZE = 24;
        int type;
        long cash;
        long score;

        /**
         * Bytes 4 to 7 are skipped; cash and score come from offset + 8 and offset + 16.
         */
        void parse(byte[] buf, int offset) {
            type = readInt(buf, offset);
            cash = readLong(buf, offset + 8);
            score = readLong(buf, offset + 16);
        }
    }

    /**
     * Three ints, 12 = SIZE; only the middle one (green, at 4) is read.
     */
    static class Color2 {
        static int SIZE = 12;
        int green;

        void parse(byte[] buf, int offset) {
            // Reads only offset + 4, but the caller still has to step past all 12 bytes, SIZE, to
            // reach the next record.
            green = readInt(buf, offset + 4);
        }
    }

    /**
     * Six ints take 0 to 23, key 24 to 63, iv 64 to 103, salt 104 to 123, nonce 124 to 143,
     * token 144 to 243, and ten values 244 to 283, so 284 = SIZE.
     */
    static class FullState {
        static int SIZE = 284;
        int version;
        int mode;
        int flags;
        int width;
        int height;
        int depth;
        byte[] key = new byte[40];
        byte[] iv = new byte[40];
        byte[] salt = new byte[20];
        byte[] nonce = new byte[20];
        byte[] token = new byte[100];
        int[] values = new int[10];

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(version, buf, 0);
            writeInt(mode, buf, 4);
            writeInt(flags, buf, 8);
            writeInt(width, buf, 12);
            writeInt(height, buf, 16);
            writeInt(depth, buf, 20);
            writeBytes(key, buf, 24);
            writeBytes(iv, buf, 64);
            writeBytes(salt, buf, 104);
            writeBytes(nonce, buf, 124);
            writeBytes(token, buf, 144);
            // Value i goes to 244 + 4i; the last one goes to 280 to 283.
            for (int i = 0; i < 10; i++) {
                writeInt(values[i], buf, 244 + i * 4);
            }
            return buf;
        }
    }

    /**
     * id 0 to 3, jsonLen 4 to 7, from 8 to 11 and to 12 to 15, so 16 = SIZE. The compressed gift data follows.
     */
    public static class GiftPacket {
        static int SIZE = 16;
        public int id;
        public int jsonLen;
        public int from;
        public int to;

        /**
         * All four ints are read relative to offset; whatever follows starts at offset + 16.
         */
        void parse(byte[] buf, int offset) {
            id = readInt(buf, offset);
            jsonLen = readInt(buf, offset + 4);
            from = readInt(buf, offset + 8);
            to = readInt(buf, offset + 12);
        }
    }

    /**
     * Ten ints, 40 = SIZE.
     */
    public static class GiftResult {
        static int SIZE = 40;
        int kind;
        public int serial;
        public int channel;
        public int status;
        int offset;
        int size;
        int end;
        int flags;
        int extra;
        int reserved;

        /**
         * The array lists the fields in wire order and field i goes to 4i, so reordering v changes
         * the layout, and parse's offsets would have to change to match.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            int[] v = {kind, serial, channel, status, offset, size, end, flags, extra, reserved};
            for (int i = 0; i < v.length; i++) {
                writeInt(v[i], buf, i * 4);
            }
            return buf;
        }

        void parse(byte[] buf, int i) {
            kind = readInt(buf, i);
            serial = readInt(buf, i + 4);
            channel = readInt(buf, i + 8);
            status = readInt(buf, i + 12);
            offset = readInt(buf, i + 16);
            size = readInt(buf, i + 20);
            end = readInt(buf, i + 24);
            flags = readInt(buf, i + 28);
            extra = readInt(buf, i + 32);
            reserved = readInt(buf, i + 36);
        }
    }

    /**
     * Five ints, 20 bytes: code, level, value, count and reserved.
     */
    static class GiftSend {
        static int SIZE = 20;
        int code;
        int level;
        int value;
        int count;
        int reserved;

        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(code, buf, 0);
            writeInt(level, buf, 4);
            writeInt(value, buf, 8);
            writeInt(count, buf, 12);
            writeInt(reserved, buf, 16);
            return buf;
        }

        void parse(byte[] buf, int i) {
            code = readInt(buf, i);
            level = readInt(buf, i + 4);
            value = readInt(buf, i + 8);
            count = readInt(buf, i + 12);
            reserved = readInt(buf, i + 16);
        }
    }

    /**
     * Seven ints, 28 = SIZE, followed by the (compressed) payload.
     */
    static class GiftSendPacket {
        static int SIZE = 28;
        int source;
        int sequence;
        int command;
        int payloadSize;
        int payloadType;
        int flag;
        int version;

        /**
         * The output is SIZE + payload.length bytes, for example 28 + 100 = 128. payloadSize is
         * written as stored and is not taken from payload.length.
         */
        byte[] encode(byte[] payload) {
            byte[] buf = new byte[SIZE + payload.length];
            int[] v = {source, sequence, command, payloadSize, payloadType, flag, version};
            // Field i goes to 4i in the order of v, so source sits at 0 and version at 24.
            for (int i = 0; i < v.length; i++) {
                writeInt(v[i], buf, i * 4);
            }
            System.arraycopy(payload, 0, buf, SIZE, payload.length);
            return buf;
        }
    }

    /**
     * The leaving user's id as text, 20 = SIZE.
     */
    static class LeavePacket {
        static int SIZE = 20;
        byte[] first = new byte[20];

        /**
         * Copies the 20 bytes as they are; no text conversion happens here.
         */
        void parse(byte[] buf, int offset) {
            System.arraycopy(buf, offset, first, 0, first.length);
        }
    }

    /**
     * kind takes byte 0, bytes 1 to 3 are padding, so 4 = SIZE.
     */
    static class LoginRequest {
        static int SIZE = 4;
        byte kind;

        void parse(byte[] buf, int offset) {
            kind = buf[offset];
        }
    }

    /**
     * length 0 to 3 and code 4 to 7, so 8 = SIZE.
     */
    static class Payload {
        static int SIZE = 8;
        int length;
        int code;

        /**
         * length goes to 0 and code to 4; parse reads them back at the same offsets relative to
         * its base.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(length, buf, 0);
            writeInt(code, buf, 4);
            return buf;
        }

        void parse(byte[] buf, int offset) {
            length = readInt(buf, offset);
            code = readInt(buf, offset + 4);
        }
    }

    /**
     * One int, the length of the room data that follows, 4 = SIZE.
     */
    static class RoomInfoPacket {
        static int SIZE = 4;
        int value;

        void parse(byte[] buf, int offset) {
            value = readInt(buf, offset);
        }
    }

    /**
     * One int, the length of the user data that follows, 4 = SIZE.
     */
    static class UserInfoPacket {
        static int SIZE = 4;
        int value;

        void parse(byte[] buf, int offset) {
            value = readInt(buf, offset);
        }
    }

    /**
     * label 0 to 19 and value 20 to 23, so 24 = SIZE.
     */
    static class Setting {
        static int SIZE = 24;
        byte[] label = new byte[20];
        int value;

        /**
         * label is copied raw, and value is read right after it at offset + 20.
         */
        void parse(byte[] buf, int offset) {
            System.arraycopy(buf, offset, label, 0, label.length);
            value = readInt(buf, offset + 20);
        }
    }

    /**
     * Prop lottery result; filled from the JSON that follows a TextRecord, it has no byte layout.
     */
    public static class LotteryResultPacket {
        public int result;
        public int cash;
        public int fromUserIdx;
        public int toUserIdx;
        public byte[] userName;
        public int level;
        public int mobLevel;
        public int itemIndex;
        public int plantIdx;
        public int roomIdx;
        public int odds10;
        public int odds50;
        public int odds100;
        public int odds500;
    }

    /**
     * UDP login header: six ints, 24 = SIZE.
     */
    static class UdpHeader {
        static int SIZE = 24;
        int length;
        int command;
        int time;
        int version;
        int sequence;
        int userId;

        /**
         * Field i of v goes to 4i: length, command, time, version, sequence and userId at 0 to 20.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            int[] v = {length, command, time, version, sequence, userId};
            for (int i = 0; i < v.length; i++) {
                writeInt(v[i], buf, i * 4);
            }
            return buf;
        }

        /**
         * Reads from index 0 only, like PacketHeader, so buf must begin at this header and hold 24
         * bytes.
         */
        void parse(byte[] buf) {
            length = readInt(buf, 0);
            command = readInt(buf, 4);
            time = readInt(buf, 8);
            version = readInt(buf, 12);
            sequence = readInt(buf, 16);
            userId = readInt(buf, 20);
        }
    }

    /**
     * UDP login body: loginType 0 to 3, user name 4 to 43, password hash 44 to 83, flags and
     * reserved 84 to 91, so 92 = SIZE.
     */
    static class LoginBody {
        static int SIZE = 92;
        int loginType;
        byte[] token = new byte[40];
        byte[] extra = new byte[40];
        int flags;
        int reserved;

        /**
         * token and extra fill the 40-byte slots at 4 and 44, and flags and reserved follow at 84
         * and 88, ending at 92 = SIZE.
         */
        byte[] toBytes() {
            byte[] buf = new byte[SIZE];
            writeInt(loginType, buf, 0);
            writeBytes(token, buf, 4);
            writeBytes(extra, buf, 44);
            writeInt(flags, buf, 84);
            writeInt(reserved, buf, 88);
            return buf;
        }
    }
}
