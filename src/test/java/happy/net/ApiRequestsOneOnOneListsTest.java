/*
 * Checks that the two one-on-one list requests, sent after logging in, come back over EventBus as
 * MessageEvents carrying the anchor list and the caller ranking. A Lists subscriber stores each
 * event by its action id. The test waits until both ids are present before reading their payloads.
 */
package happy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import happy.AppDriver;
import happy.entity.CallRecordListRst;
import happy.entity.MessageEvent;
import happy.entity.VideoRankInfo;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsOneOnOneListsTest {
    /** The lists' answers, by action id. */
    public static class Lists {
        /**
         * A concurrent map, so events can be stored from whichever thread posts them. A second
         * event with the same id replaces the first.
         */
        final Map<Integer, MessageEvent> got = new ConcurrentHashMap<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.put(e.getActionId(), e);
        }
    }

    /** The 1v1 lists the app asks for hold the angels to call (the live anchors) and the callers ranked by coins spent. */
    @Test
    @SuppressWarnings("unchecked")
    public void angelListAndCallerRanks() throws Exception {
        StandIns servers = AppDriver.servers();
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        ApiRequests.fetchAngelList(1, MessageEvent.ACTION_ANGEL_INIT, "Listpage1V1");
        ApiRequests.fetchRankings(1, MessageEvent.ACTION_RANK_1V1_INIT, 1);
        // Two distinct action ids are expected, so a size of 2 means both replies arrived. The
        // 10-second limit keeps a lost reply from hanging the test.
        assertTrue(app.runUntil(10000, () -> lists.got.size() == 2));
        MessageEvent angels = lists.got.get(MessageEvent.ACTION_ANGEL_INIT);
        assertEquals(1, angels.getCode());
        List<CallRecordListRst.DataBean> rows = (List<CallRecordListRst.DataBean>) angels.getArgs();
        // There is one row per live anchor in the server's account store, and the first row's
        // nickname and count field are checked.
        assertEquals(servers.accounts.liveAnchors().size(), rows.size());
        assertEquals("Carol", rows.get(0).getNickname());
        assertEquals("1", rows.get(0).getDnumtrue());
        // The payload type depends on the action id, which is why the casts are unchecked.
        List<VideoRankInfo.DataBean> ranks = (List<VideoRankInfo.DataBean>) lists.got.get(MessageEvent.ACTION_RANK_1V1_INIT).getArgs();
        assertEquals("10001", ranks.get(0).getUserid());
        assertEquals("10", ranks.get(0).getDnum());
        EventBus.getDefault().unregister(lists);
    }
}
