package happy.room;

/**
 * 接收到的协议消息。
 */

public class Reply {
	/**
	 * 消息编码
	 */
	public int code;

	/**
	 * 消息内容
	 */
	public String text;
}
