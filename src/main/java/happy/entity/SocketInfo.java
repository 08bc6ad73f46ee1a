package happy.entity;

/**
 * 重连得到的 socket 连接信息。
 */
public class SocketInfo {
}
