package happy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's chat area shows the three at once (the default screen leaves it one line)
public class LiveRoomShowsServerNoticesTest extends LiveRoomTestBase {
    /** The room server's system message, temporary notice (GB2312 in Base64) and official message show in the room. */
    @Test
    public void roomShowsTheServersNotices() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        servers.hall.audience.systemMessage(20001, "今晚十点维护");
        servers.hall.audience.tempNotice(20001, 20001, "新人进房有礼");
        servers.hall.audience.official(20001, "请文明发言");
        assertTrue(app.runUntil(30000, () -> shows(room, "系统消息：今晚十点维护") && shows(room, "广播:新人进房有礼")
                && shows(room, "官方消息:请文明发言")));
    }

    private static boolean shows(LiveShowActivity room, String text) {
        return AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }
}
