package app.net;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 封装二进制数据的读写接口，按小端序来读写。
 */
public class LittleEndianBuffer {
	public void release(){
		if(buffer!=null){
			buffer.clear();
		}
		buffer=null;
	}
	public LittleEndianBuffer(int capacity) {
		if(capacity<0)return;
		// 字节缓冲区以小端序进行读写
		buffer = ByteBuffer.wrap(new byte[capacity]);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

	}

	public LittleEndianBuffer(byte[] bytes) {
		// 字节缓冲区以小端序进行读写
		buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void write(byte[] bytes, int offset, int position, int length) {
		if(buffer!=null){
			buffer.position(position);
			if (bytes != null) {

				buffer.put(bytes, offset, length);

			}
		}
	}
	public void write(byte[] bytes){
		if(buffer!=null){
			 buffer.put(bytes);
		}
	}

	public void writeInt(int data) {
		if(buffer!=null){
			buffer.putInt(data);
		}

	}

	public int readInt() {
		if(buffer!=null){
			return buffer.getInt();
		}else{
			return 0;
		}
	}

	public void writeShort(short data) {
		if(buffer!=null){
			buffer.putShort((short) data);
		}
		
	}

	public short readShort() {
		if(buffer!=null){
			return buffer.getShort();
		}
		else {
			return 0;
		}
	}
	
	public void writeFloat(float data) {
		if(buffer!=null){
			buffer.putFloat(data);
		}
		
	}

	public float readFloat() {
		if(buffer!=null){
			return buffer.getFloat();
		}
		else {
			return 0;
		}
	}

	public void writeLong(long data) {
		if(buffer!=null){
			buffer.putLong((long) data);
		}
	}

	public long readLong() {
		if(buffer!=null){
			return buffer.getLong();
		}

		else {
			return 0;
		}

	}

	public void writeChar(char data) {
		if(buffer!=null){
			buffer.putChar((char) data);
		}

	}

	public byte readByte() {
		if(buffer!=null){
			return buffer.get();
		}

		else {
			return 0;
		}


	}

	public void writeByte(byte data) {
		if(buffer!=null){
			buffer.put((byte) data);
		}

	}

	public char readChar() {
		if(buffer!=null){
			return buffer.getChar();
		}else {
			return '\0';
		}
	}

	@SuppressLint("NewApi")
	public void writeString(String data, String encode) {
		if(buffer!=null){
			byte[] temp = data.getBytes(Charset.forName(encode));
			buffer.put(temp);
		}

	}
	/**
	 * 读到\0才停止
	 */
	public String readString(int len, String encode) {
		if(buffer==null)return null;
		byte[] data = new byte[len];
		try {
			System.arraycopy(buffer.array(), buffer.position(), data, 0,len);
		} catch (Exception e) {
		}
		buffer.position(buffer.position()+len);
		String re = null;
		try {
			re =new String(copyUntilNul(data, len), encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(re!=null)re=re.replaceAll("\u0000", "");
		return re;
	}
	public byte[] getArray(){
		return buffer.array();
	}
	private ByteBuffer buffer = null;
	
	public int getRemaining(){
		if(buffer!=null){
			return buffer.array().length-buffer.position();
		}else{
			return 0;
		}
	}
	
	public int getCapacity(){
		if(buffer!=null){
			return buffer.array().length;
		}else{
			return 0;
		}
	}
	public int getPosition(){
		if(buffer!=null)return buffer.position();
		return 0;
	}

	public void setPosition(int position){
		if(buffer!=null)buffer.position(position);
	}
	private byte[] copyUntilNul(byte[] data, int maxCount){
	    int i = 0;
	    while (i < data.length && i < maxCount && data[i] != 0) {
	        i++;
	    }
	    byte[] copy = new byte[i];
	    System.arraycopy(data, 0, copy, 0, i);
	    return copy;
	}

}
