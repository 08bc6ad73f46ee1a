package happy.entity;

/**
 * 房间守护列表的一项（房间消息中的 json，或购买守护成功后加入）。
 */
public class GuardBeanSocket {
    public int nIdx;//守护者 idx
    public int nGuardType;//守护类型
}
