/*
 * Plain mutable holder pairing a message code with its text.
 */
package happy.room;

/**
 * 协议消息报头。
 */

public class Header {
	/**
	 * 消息编码
	 */
	public int code;

	public String text;
}
