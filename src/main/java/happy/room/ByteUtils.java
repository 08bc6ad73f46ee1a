/*
 * Defines fixed-size binary records for the room protocol and the little-endian helpers that read
 * and write them. Each record class has a SIZE equal to the sum of its field widths. Fields sit
 * back to back in declaration order, except in IntArrayHeader, whose count follows its array.
 * parse methods fill fields from a byte array through readInt, readLong and System.arraycopy.
 * toBytes methods allocate a SIZE-byte array and fill it through writeInt, writeLong and
 * writeBytes. Ints take 4 bytes and longs 8, lowest byte first.
 */
package happy.room;

/**
 * 【类功能说明】：提供房间协议处理中使用到的一些公用的结构体类和二进制数据操作工具类
 */
public class ByteUtils {

    // 房间协议中使用到的结构体，采用内部类的方式实现
    public static class KeyBlock {

        /**
         * 564 bytes: user id, version and room id at 0, 4 and 8, the two 256-byte tokens at 12 and
         * 268, and ten ints from 524.
         */
        public static int SIZE = 4 + 4 + 4 + 256 + 256 + 10 * 4;

        public int nUserId;
        public int nVersion;
        public int nRoomId;
        public byte[] sMD5Token = new byte[256];
        public byte[] sVideoToken = new byte[256];
        public int[] nParams = new int[10];

        /**
         * Reads from offset onward. The token copies throw IndexOutOfBoundsException when the
         * array ends too early, while readInt returns 0 for an int whose offset + 3 exceeds
         * data.length instead of throwing.
         */
        public void parse(byte[] data, int offset) {
            nUserId = readInt(data, offset + 0);
            nVersion = readInt(data, offset + 4);
            nRoomId = readInt(data, offset + 8);
            System.arraycopy(data, offset + 12, sMD5Token, 0, sMD5Token.length);
            System.arraycopy(data, offset + 12 + sMD5Token.length, sVideoToken, 0, sVideoToken.length);
            // Param i sits at 524 + 4i past offset, so the last one, i = 9, spans bytes 560 to 563
            // of the record.
            for (int i = 0; i < nParams.length; i++)
                nParams[i] = readInt(data, offset + (12 + sMD5Token.length + sVideoToken.length) + i * 4);
        }
    }

    public static class QuadInt {

        /**
         * 16 bytes holding the four ints in declaration order.
         */
        public static int SIZE = 4 * 4;

        public int nMinVersion = 0;
        public int nCurVersion = 0;
        public int nParam = 0;
        public int nServerUrlCount = 0;

        public byte[] toBytes() {
            byte[] data = new byte[QuadInt.SIZE];
            writeInt(nMinVersion, data, 0);
            writeInt(nCurVersion, data, 4);
            writeInt(nParam, data, 8);
            writeInt(nServerUrlCount, data, 12);
            return data;
        }

        /**
         * Always reads from index 0, unlike the other parse methods, so the caller must pass an
         * array whose first 16 bytes are this record.
         */
        public void parse(byte[] data) {
            nMinVersion = readInt(data, 0);
            nCurVersion = readInt(data, 4);
            nParam = readInt(data, 8);
            nServerUrlCount = readInt(data, 12);
        }
    }

    public static class PairHeader {

        /**
         * 8 bytes: user id at 0 and the proxy flag at 4.
         */
        public static int SIZE = 4 + 4;
        public int nUserId;
        public int abProxyOn;

        public byte[] toBytes() {
            byte[] data = new byte[PairHeader.SIZE];
            writeInt(nUserId, data, 0);
            writeInt(abProxyOn, data, 4);
            return data;
        }

        public void parse(byte[] data, int offset) {
            nUserId = readInt(data, offset + 0);
            abProxyOn = readInt(data, offset + 4);
        }
    }

    public static class IntArrayHeader {

        /**
         * 20 bytes: the four result ints occupy 0 to 15, and nSize comes last at 16, the reverse
         * of the field order.
         */
        public static int SIZE = 4 * 4 + 4;

        public int nSize = 0;
        public int[] nResult = new int[4];

        public void parse(byte[] data, int offset) {
            // Result i is read from offset + 4i.
            for (int i = 0; i < nResult.length; i++)
                nResult[i] = readInt(data, offset + 0 + 4 * i);
            nSize = readInt(data, offset + 16);
        }
    }

    public static class NameBlock {

        /**
         * 144 bytes: nTime at 0, then name fields of 100, 20 and 20 bytes at 4, 104 and 124.
         */
        public static int SIZE = 4 + 100 + 20 + 20;

        public int nTime;
        public byte[] sUserName1 = new byte[100];
        public byte[] sUserName2 = new byte[20];
        public byte[] sUserName3 = new byte[20];

        /**
         * Names are copied as raw bytes with no charset decoding, so any padding or terminator
         * bytes are kept in the arrays.
         */
        public void parse(byte[] data, int offset) {
            nTime = readInt(data, offset + 0);
            System.arraycopy(data, offset + 4, sUserName1, 0, sUserName1.length);
            System.arraycopy(data, offset + 4 + sUserName1.length, sUserName2, 0, sUserName2.length);
            System.arraycopy(data, offset + 4 + sUserName1.length + sUserName2.length, sUserName3, 0, sUserName3.length);
        }
    }

    public static class TimedHeader {

        /**
         * 16 bytes: two ints, then the 8-byte time at offset 8.
         */
        public static int SIZE = 4 + 4 + 8;

        public int id;
        public int type;
        public long time;

        public byte[] toBytes() {
            byte[] data = new byte[TimedHeader.SIZE];
            writeInt(id, data, 0);
            writeInt(type, data, 4);
            writeLong(time, data, 8);
            return data;
        }

        public void parse(byte[] data, int offset) {
            id = readInt(data, offset + 0);
            type = readInt(data, offset + 4);
            // The long takes bytes 8 to 15 past offset, read lowest first.
            time = readLong(data, offset + 8);
        }
    }

    public static class LargeBlock {

        /**
         * The sixteen field widths add up to exactly 256, so toBytes fills the array with no gap
         * or spare byte.
         */
        public static int SIZE = 256;

        public byte[] sCardIds = new byte[20];
        public byte[] sFinalCardIds = new byte[20];
        public byte[] sExtraData = new byte[20  + 16 + 4];
        public int nRestCardNum;
        public int nCmdId;
        public byte[] sCardInfo = new byte[20];
        public int nMMul;
        public int nWinLost;
        public int nZoneUser;
        public byte[] sUserLock = new byte[12 + 20];
        public byte[] sExtraInfo = new byte[20];
        public int nExp;
        public byte[] sPkUserId = new byte[20];
        public byte[] sPkFlower = new byte[20];
        public byte[] sExtraBlock = new byte[20];
        public byte[] sGunList = new byte[20];

        public byte[] toBytes() {
            byte[] data = new byte[LargeBlock.SIZE];
            // n is the running write offset, and each step moves it past the field just written,
            // so resizing or reordering a field shifts every later one. For example, nRestCardNum
            // lands at 80, after 20 + 20 + 40 bytes of arrays.
            int n = 0;
            writeBytes(sCardIds, data, n); n += sCardIds.length;
            writeBytes(sFinalCardIds, data, n); n += sFinalCardIds.length;
            writeBytes(sExtraData, data, n); n += sExtraData.length;
            writeInt(nRestCardNum, data, n); n += 4;
            writeInt(nCmdId, data, n); n += 4;
            writeBytes(sCardInfo, data, n); n += sCardInfo.length;
            writeInt(nMMul, data, n); n += 4;
            writeInt(nWinLost, data, n); n += 4;
            writeInt(nZoneUser, data, n); n += 4;
            writeBytes(sUserLock, data, n); n += sUserLock.length;
            writeBytes(sExtraInfo, data, n); n += sExtraInfo.length;
            writeInt(nExp, data, n); n += 4;
            writeBytes(sPkUserId, data, n); n += sPkUserId.length;
            writeBytes(sPkFlower, data, n); n += sPkFlower.length;
            writeBytes(sExtraBlock, data, n); n += sPkFlower.length;
            // sGunList is the last field, spanning 236 to 255, so n needs no further advance.
            writeBytes(sGunList, data, n);

            return data;
        }
    }

    public static class ConfigBlock {
        /**
         * 460 bytes: user id, the 100-byte URL at 4, the 300-byte path at 104, four ints at 404,
         * 408, 412 and 416, and ten params from 420.
         */
        public static int SIZE = 4 + 100 + 300 + 4 + 4 + 4 + 4 + 10 * 4;

        public int nUserId;
        public byte[] sUrl = new byte[100];
        public byte[] sPath = new byte[300];
        public int nGrade;
        public int nLevel;
        public int nLuckyCard;
        public int nDefaultConfig;
        public int[] nParams = new int[10];

        /**
         * Writes one contiguous block. Field arrays longer than declared would overrun the next
         * field's slot, since writeBytes copies the whole source array.
         */
        public byte[] toBytes() {
            byte[] data = new byte[SIZE];
            writeInt(nUserId, data, 0);
            writeBytes(sUrl, data, 4);
            writeBytes(sPath, data, 4 + 100);
            writeInt(nGrade, data, 4 + 100 + 300);
            writeInt(nLevel, data, 4 + 100 + 300 + 4);
            writeInt(nLuckyCard, data, 4 + 100 + 300 + 4 + 4);
            writeInt(nDefaultConfig, data, 4 + 100 + 300 + 4 + 4 + 4);
            for (int i = 0; i < nParams.length; i++)
                writeInt(nParams[i], data, 4 + 100 + 300 + 4 + 4 + 4 + 4 + i * 4);
            return data;
        }

        /**
         * Offsets are built from the array lengths rather than literals, so they match toBytes
         * only while sUrl and sPath keep their 100 and 300 bytes. nGrade, for instance, is read at
         * offset + 4 + 100 + 300 = offset + 404.
         */
        public void parse(byte[] data, int offset) {
            nUserId = readInt(data, offset + 0);
            System.arraycopy(data, offset + 4, sUrl, 0, sUrl.length);
            System.arraycopy(data, offset + 4 + sUrl.length, sPath, 0, sPath.length);
            nGrade = readInt(data, offset + 4 + sUrl.length + sPath.length);
            nLevel = readInt(data, offset + 4 + sUrl.length + sPath.length + 4);
            nLuckyCard = readInt(data, offset + 4 + sUrl.length + sPath.length + 4 + 4);
            nDefaultConfig = readInt(data, offset + 4 + sUrl.length + sPath.length + 4 + 4 + 4);
            for (int i = 0; i < nParams.length; i++) {
                nParams[i] = readInt(data, offset + 4 + sUrl.length + sPath.length + 4 + 4 + 4 + 4 + i * 4);
            }
        }
    }

    // 二进制数据处理工具方法，用于自定义结构体的序列化和反序列化
    static boolean writeString(String s, byte[] data, int offset, int maxLength) {
        // A null string writes nothing and reports false.
        if (s == null)
            return false;

        // The write length comes from the encoded bytes, capped at maxLength, and the copy uses
        // that same count.
        byte[] sData = s.getBytes();
        // getBytes uses the platform default charset, so the byte count can exceed s.length() for
        // non-ASCII text.
        int stringLength = sData.length;
        // A 10-byte string with maxLength 8 copies only its first 8 bytes. A 5-byte string copies
        // all 5.
        int writeLength = stringLength <= maxLength ? stringLength : maxLength;
        if (offset + writeLength < data.length && data.length - offset <= 0)
            return false;

        // Bytes after the written range keep their old values; nothing is zero-filled or
        // terminated.
        System.arraycopy(sData, 0, data, offset, writeLength);
        return true;
    }

    /**
     * Copies the whole source array into data at offset and returns true, or returns false for a
     * null source. System.arraycopy throws when offset + bytes.length exceeds data.length.
     */
    static boolean writeBytes(byte[] bytes, byte[] data, int offset) {
        if (bytes == null)
            return false;

        if (offset + bytes.length < data.length && data.length - offset <= 0)
            return false;

        System.arraycopy(bytes, 0, data, offset, bytes.length);
        return true;
    }
    
    /**
     * Copies at most maxLength bytes of src, starting at srcOffset, into dst at dstOffset, and
     * returns false if either array is null.
     */
    static boolean copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int maxLength) {
        if (src == null || dst == null)
            return false;

        if (dstOffset + maxLength < dst.length && dst.length - dstOffset <= 0)
            return false;

        // A 10-byte src with srcOffset 4 and maxLength 100 copies the 6 bytes left, while
        // maxLength 3 copies only 3.
        System.arraycopy(src, srcOffset, dst, dstOffset, Math.min(src.length - srcOffset, maxLength));
        return true;
    }


    /**
     * Stores i lowest byte first, so 0x12345678 becomes 78 56 34 12. It returns false and writes
     * nothing when offset + 3 exceeds data.length.
     */
    static boolean writeInt(int i, byte[] data, int offset) {
        if (offset + 3 <= data.length) {
            data[offset + 3] = (byte)((i >> (8 * 3)) & 0xff);
            data[offset + 2] = (byte)((i >> (8 * 2)) & 0xff);
            data[offset + 1] = (byte)((i >> 8) & 0xff);
            data[offset + 0] = (byte)((i >> 0) & 0xff);
            return true;
        }

        return false;
    }

    /**
     * Same little-endian layout over 8 bytes. The shifts act on the long, so the upper four bytes
     * carry the high half of i.
     */
    static boolean writeLong(long i, byte[] data, int offset) {
        if (offset + 7 <= data.length) {
            data[offset + 7] = (byte)((i >> (8 * 7)) & 0xff);
            data[offset + 6] = (byte)((i >> (8 * 6)) & 0xff);
            data[offset + 5] = (byte)((i >> (8 * 5)) & 0xff);
            data[offset + 4] = (byte)((i >> (8 * 4)) & 0xff);
            data[offset + 3] = (byte)((i >> (8 * 3)) & 0xff);
            data[offset + 2] = (byte)((i >> (8 * 2)) & 0xff);
            data[offset + 1] = (byte)((i >> 8) & 0xff);
            data[offset + 0] = (byte)((i >> 0) & 0xff);
            return true;
        }

        return false;
    }

    /**
     * Inverse of writeInt. Masking with 0xff before shifting stops sign extension: byte 0xFF
     * contributes 255, not -1, so bytes FF 00 00 00 read as 255. It returns 0 without reading when
     * offset + 3 exceeds data.length, which looks the same as a stored zero.
     */
    static int readInt(byte[] data, int offset) {
        if (offset + 3 > data.length)
            return 0;

        return (((data[offset + 3] & 0xff) << (8 * 3)) |
                ((data[offset + 2] & 0xff) << (8 * 2)) |
                ((data[offset + 1] & 0xff) << 8) |
                ((data[offset + 0] & 0xff) << 0));
    }

    /**
     * 0xffL widens each byte to long before the shift. With an int mask, shifts of 32 or more
     * would be taken modulo 32, and the high bytes would land in the wrong place.
     */
    static long readLong(byte[] data, int offset) {
        if (offset + 7 > data.length)
            return 0;

        return (((data[offset + 7] & 0xffL) << (8 * 7)) |
                ((data[offset + 6] & 0xffL) << (8 * 6)) |
                ((data[offset + 5] & 0xffL) << (8 * 5)) |
                ((data[offset + 4] & 0xffL) << (8 * 4)) |
                ((data[offset + 3] & 0xffL) << (8 * 3)) |
                ((data[offset + 2] & 0xffL) << (8 * 2)) |
                ((data[offset + 1] & 0xffL) << 8) |
                ((data[offset + 0] & 0xffL) << 0));
    }

    /**
     * Reads length bytes little-endian into an int. Bytes beyond the fourth are shifted out of the
     * int.
     */
    static int readBytesAsInt(byte[] data, int offset, int length) {
        if (offset + length - 1 > data.length)
            return 0;

        int n = 0;
        // Each step ORs in a byte and then shifts it up, from the highest index down to 1, and
        // byte 0 is ORed last without a shift. For length 2 and bytes 34 12: n = 0x12, then
        // 0x1200, then 0x1234. For length 1 the loop is skipped and only byte 0 is returned.
        for (int i = (length - 1); i > 0; i--) {
            n |= (data[offset + i] & 0xff);
            n <<= 8;
        }
        n |= (data[offset + 0] & 0xff);
        return n;
    }

    /**
     * Returns the two bytes as an unsigned value from 0 to 65535, so bytes FF FF read as 65535,
     * not -1.
     */
    static int readShort(byte[] data, int offset) {
        if (offset + 1 > data.length)
            return 0;

        return (((data[offset + 1] & 0xff) << 8) |
                ((data[offset + 0] & 0xff) << 0));
    }

    /**
     * Keeps only the low 16 bits of i, so 0x12345 is stored as 45 23.
     */
    static boolean writeShort(int i, byte[] data, int offset) {
        if (offset + 1 <= data.length) {
            data[offset + 1] = (byte)((i >> 8) & 0xff);
            data[offset + 0] = (byte)((i >> 0) & 0xff);
            return true;
        }

        return false;
    }
}
