package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import happy.AppDriver;
import happy.ui.MainActivity;

/** Leaving the app with a double back press. */
@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
        // Clears the recorded kill, so a later test's wasKilled check doesn't see this test's
        // exit.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void doubleBackExitsTheApp() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        MainActivity main = (MainActivity) app.current;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.press_again), AppDriver.lastToast());
        // The first press alone must not kill the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
