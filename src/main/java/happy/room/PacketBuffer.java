/*
 * Holds a byte array plus a read window: length is the array's capacity, and bytes from offset up
 * to limit are the valid content. The constructors either copy incoming bytes, allocate an empty
 * buffer or clone another buffer, while setData adopts a caller's array without copying.
 */
package happy.room;

/**
 * 描述：Packet缓冲区
 */

public class PacketBuffer {
    public byte[] data;
    public int length;
    public int offset;
    public int limit;

    public PacketBuffer() {
        this.data = null;
        this.length = 0;
        this.offset = 0;
        this.limit = 0;
    }

    public PacketBuffer(byte[] bytPacket) {
        this.data = new byte[bytPacket.length];
        this.length = bytPacket.length;
        System.arraycopy(bytPacket, 0, this.data, 0, bytPacket.length);
        this.offset = 0;
        this.limit = bytPacket.length;
    }

    /**
     * Capacity is nBufferSize but limit is 0, so nothing counts as valid until setRange is called.
     */
    public PacketBuffer(int nBufferSize) {
        this.data = new byte[nBufferSize];
        this.length = nBufferSize;
        this.offset = 0;
        this.limit = 0;
    }

    public PacketBuffer(PacketBuffer pb) {
        this.data = new byte[pb.length];
        this.length = pb.length;
        this.offset = pb.offset;
        this.limit = pb.limit;
        System.arraycopy(pb.data, 0, this.data, 0, pb.length);
    }

    /**
     * Shares bytData rather than copying it, so later changes by the caller show through this
     * buffer.
     */
    public void setData(byte[] bytData) {
        this.data = bytData;
        this.length = bytData.length;
        this.offset = 0;
        this.limit = bytData.length;
    }

    byte[] getData() {
        return data;
    }



    /**
     *
     * @return 数据区内从偏移量到limit的字节
     */
    byte[] getBytesInRange() {
        // Needs 0 <= offset <= limit <= length; for offset 4 and limit 10 it returns a new 6-byte
        // copy, and a limit below offset throws.
        byte[] bytData = new byte[this.limit - this.offset];
        System.arraycopy(this.data, this.offset, bytData, 0, bytData.length);
        return bytData;
    }

    /**
     *
     * @return capacity
     */
    int getCapacity() {
        return this.length;
    }

    /**
     *
     * @return 从偏移量到limit的有效字节数
     */
    int getRemaining() {
        return this.limit - this.offset;
    }

    void setRange(int nOffset, int nLimit) {
        this.offset = nOffset;
        this.limit = nLimit;
    }
}
