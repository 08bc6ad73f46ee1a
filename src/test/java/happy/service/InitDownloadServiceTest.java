/*
 * Checks the base-config download's fallback order by making the account server's routes fail.
 * AccountRoutes.down and AccountRoutes.maintenance hold the paths to fail in two different ways.
 * download starts the service directly, collects the codes it posts for action 257, and waits for
 * a code that ends the run. restore clears both failure sets after each test so later tests see
 * working hosts.
 */
package happy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import happy.AppDriver;
import happy.entity.MessageEvent;
import server.AccountRoutes;

/** The base config comes from the first host that answers JSON, else the cached copy, else an error event. */
@RunWith(RobolectricTestRunner.class)
public class InitDownloadServiceTest {
    /**
     * The three config paths, listed in the order the assertions below show the service trying
     * them.
     */
    static final String MAIN = "/tgurl/baseconfignew.aspx", BP1 = "/tgurl/baseconfignewbp1.aspx", BP2 = "/tgurl/baseconfignewbp2.aspx";
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Subscribe
    public void on(MessageEvent e) {
        // Keeps only events for the action id that download passes to the service.
        if (e.getActionId() == 257) codes.add(e.getCode());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void restore() {
        EventBus.getDefault().unregister(this);
        AccountRoutes.down.clear();
        AccountRoutes.maintenance.clear();
    }

    /** Runs the service as StartActivity starts it; the codes it reported, the last one final (8, -1 or -2). */
    private List<Integer> download() {
        // Cleared on each call because one test calls download several times and the list is
        // shared.
        codes.clear();
        Context ctx = RuntimeEnvironment.getApplication();
        // create followed by startCommand goes through the service's lifecycle with flags 0 and
        // start id 1.
        Robolectric.buildService(InitDownloadService.class, new Intent(ctx, InitDownloadService.class).putExtra("action_id", 257))
                .create().startCommand(0, 1);
        // Waits for any of the final codes. Intermediate -3 codes are collected along the way.
        assertTrue(new AppDriver().runUntil(10000, () -> codes.contains(8) || codes.contains(-1) || codes.contains(-2)));
        return codes;
    }

    @Test
    public void failingHostsFallBackToBp1ThenBp2() {
        AccountRoutes.down.add(MAIN);
        // With only the main path down, the expected codes are one -3, then 8 once the first
        // fallback answers.
        assertEquals(Arrays.asList(-3, 8), download());
        AccountRoutes.maintenance.add(BP1);
        // Main down and the first fallback in maintenance give two -3 codes, then 8 from the
        // second fallback.
        assertEquals(Arrays.asList(-3, -3, 8), download());
    }

    @Test
    public void allHostsFailingUseTheCachedConfigElseReportAnError() {
        AccountRoutes.maintenance.addAll(Arrays.asList(MAIN, BP1, BP2));
        // This test has no successful download yet, so failures on all three paths end in -1.
        assertEquals(Arrays.asList(-3, -3, -1), download());
        AccountRoutes.maintenance.clear();
        // A successful download reports 8 alone, and the next assertions then expect a cached
        // copy.
        assertEquals(Arrays.asList(8), download());
        AccountRoutes.maintenance.addAll(Arrays.asList(MAIN, BP1, BP2));
        // The same failures now end in 8 instead of -1. With the paths also in down, the codes
        // come out the same.
        assertEquals(Arrays.asList(-3, -3, 8), download());
        AccountRoutes.down.addAll(Arrays.asList(MAIN, BP1, BP2));
        assertEquals(Arrays.asList(-3, -3, 8), download());
    }
}
