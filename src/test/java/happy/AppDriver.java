package happy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandIns;

/**
 * Drives the app as Android and a user would under Robolectric: runs the main looper while the app's
 * background threads talk to the server stand-ins, starts the services and activities the app asks for on a
 * back stack (launch modes, task flags, finished screens destroyed, results handed back), answers permission
 * requests, types and clicks.
 */
public class AppDriver {
    /** The screen on top of the back stack (null once every screen has finished). */
    public Activity current;
    public final List<Activity> opened = new ArrayList<>();
    private ShadowActivity.PermissionsRequest handledRequest;
    /** The back stack of the app's task, bottom first. */
    private final List<Screen> stack = new ArrayList<>();

    public AppDriver() {
        // the device is online: Android hands this sticky broadcast to each receiver registered for it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The stand-ins must run before the app's classes read happy.apiBaseUrl. */
    public static StandIns servers() {
        // the host is Android: Retrofit then delivers callbacks on the main thread, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        try {
            return StandIns.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user (or a test) opens cls on top of the current screen. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent, -1);
    }

    /**
     * Starts cls as Android does: CLEAR_TASK finishes the task; a singleTask screen (or any with CLEAR_TOP) already
     * in the stack finishes the ones above it and gets the intent (a standard one with CLEAR_TOP is made anew), as
     * a singleTop one on top does; else a new screen is made. The shown screen has the window's focus; the covered one loses it, is paused, then stopped.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent, int requestCode) {
        int flags = intent.getFlags(), mode = launchMode(cls);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : stack) s.activity().finish();
        }
        Screen same = null, top = top();
        for (Screen s : stack) if (s.activity().getClass() == cls && !s.activity().isFinishing()) same = s;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (same != null && (mode >= ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            for (Screen s : stack.subList(stack.indexOf(same) + 1, stack.size())) s.activity().finish();
            if (mode == ActivityInfo.LAUNCH_MULTIPLE && !singleTop) {
                same.activity().finish();
                same = null;
            }
        } else if (!(singleTop && same == top)) {
            same = null;
        }
        if (top != null) top.controller.windowFocusChanged(false).pause();
        if (same != null) {
            same.controller.newIntent(intent);
            if (same.stopped) same.controller.restart();
            same.controller.resume();
            same.stopped = false;
        } else {
            ActivityController<T> made = Robolectric.buildActivity(cls, intent).create();
            opened.add(made.get());
            if (made.get().isFinishing()) {
                // as on Android, a screen that finishes in onCreate is never started or resumed: the screen below
                // gets its result and comes back, what it started comes up, and it is destroyed
                if (top != null) {
                    if (requestCode >= 0) shadowOf(top.activity()).internalCallDispatchActivityResult(null, requestCode,
                            shadowOf(made.get()).getResultCode(), shadowOf(made.get()).getResultIntent());
                    top.controller.resume().windowFocusChanged(true);
                }
                current = top == null ? null : top.activity();
                followStarts();
                made.destroy();
                return cls.cast(made.get());
            }
            same = new Screen(made.start().postCreate(null).resume().visible(), top, requestCode);
            stack.add(same);
        }
        // as on a device the new screen's first frame comes before its focus (a paused choreographer delays it a frame)
        if (!same.activity().getWindow().getDecorView().isAttachedToWindow()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        same.controller.windowFocusChanged(true);
        if (top != null && top != same) {
            top.controller.stop();
            top.stopped = true;
        }
        current = same.activity();
        // a screen that finished as it came up goes once the screen it started is up, as on Android
        if (same.activity().isFinishing()) followStarts(); else settle();
        return cls.cast(same.activity());
    }

    /**
     * Destroys the screens that called finish(), handing each result to the screen that asked for it; when the
     * shown one went, the one below it comes back (restarted, its results, resumed, focused) and is current again.
     */
    private void settle() {
        List<Screen> done = new ArrayList<>();
        for (Screen s : stack) if (s.activity().isFinishing()) done.add(s);
        if (done.isEmpty()) return;
        Screen gone = null;
        for (Screen s : done) if (!s.stopped) gone = s;
        if (gone != null) gone.controller.windowFocusChanged(false).pause();
        stack.removeAll(done);
        Screen shown = top();
        if (gone != null && shown != null) shown.controller.restart();
        for (Screen s : done) {
            if (s.requestCode >= 0 && stack.contains(s.caller)) shadowOf(s.caller.activity()).internalCallDispatchActivityResult(
                    null, s.requestCode, shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
        }
        if (gone != null && shown != null) {
            shown.controller.resume().windowFocusChanged(true);
            shown.stopped = false;
        }
        for (Screen s : done) {
            if (!s.stopped) s.controller.stop();
            s.controller.destroy();
        }
        current = shown == null ? null : shown.activity();
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static int launchMode(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** A screen of the app's task: its controller, whether it is stopped, and the screen that asked it for a result. */
    private static class Screen {
        final ActivityController<?> controller;
        final Screen caller;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<?> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private long lastStep;

    /** Runs the app until cond holds or ms have passed; true when it holds. */
    public boolean runUntil(long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // the app's clock moves with the real one, as on a device: frames are laid out, delayed posts come due
            long now = System.nanoTime();
            long passed = lastStep == 0 ? 0 : (now - lastStep) / 1_000_000L;
            lastStep = now;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(passed));
            followStarts();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void run(long ms) {
        runUntil(ms, () -> false);
    }

    /** Starts the services and activities the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    public void followStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
            if (cls != null) Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
        // in the order asked; a start a test took from either list is not followed
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) started.add(0, intent);
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        ShadowActivity.IntentForResult ask;
        while ((ask = shadowOf(app).getNextStartedActivityForResult()) != null) asked.add(0, ask);
        for (ShadowActivity.IntentForResult a : asked) {
            Class<? extends Activity> cls = (Class<? extends Activity>) classOf(a.intent);
            if (cls != null && started.contains(a.intent)) start(cls, a.intent, a.requestCode);
        }
        settle();
    }

    private static Class<?> classOf(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The user allows what the current screen asked for. */
    public boolean allowPermissions() {
        if (current == null) return false;
        ShadowActivity.PermissionsRequest req = shadowOf(current).getLastRequestedPermission();
        if (req == null || req == handledRequest) return false;
        handledRequest = req;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // the answer comes back as Android's permission dialog sends it, so the screen may ask again
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(current).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, answer);
        return true;
    }

    /** The user taps a page button that calls bridge.method() in the page's script (JS calls arrive off the main thread). */
    public void tapPageButton(WebView webView, String bridge, String method) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        if (target == null) throw new IllegalStateException("no JS bridge " + bridge);
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                java.lang.reflect.Method m = target.getClass().getMethod(method);
                m.setAccessible(true);
                m.invoke(target);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        t.join();
        if (failure[0] != null) throw new IllegalStateException(failure[0]);
    }

    public void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    public void click(int id) {
        current.findViewById(id).performClick();
    }

    /** The user's finger touches the centre of the view where the window shows it (down, then up). */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
    /** Splash -> permission page -> login as the user -> MainActivity, as StartTest does; true when Main shows. */
    public boolean loginToMain(String account, String password) throws Exception {
        if (!openLoginPage()) return false;
        type(com.huanle.live.R.id.et_account, account);
        type(com.huanle.live.R.id.et_password, password);
        click(com.huanle.live.R.id.btn_login);
        return runUntil(30000, () -> current instanceof happy.ui.MainActivity);
    }

    /** The user closes the app: every screen of the stack is paused, stopped and destroyed (the process lives on). */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.stopped) s.controller.pause().stop();
            s.controller.destroy();
        }
        stack.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user pulls the scroll view down from its top and lets go (pull to refresh). */
    public static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 600; y += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The user drags the view up from its bottom, as to load more at the end of a list. */
    public static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        int bottom = v.getHeight() - 1;
        for (int d = 0; d <= 600; d += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, d == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, bottom - d, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, bottom - 600, 0));
    }

    /** The text of the latest toast. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * A first start (nothing saved, though the process and its hall socket may live on from an earlier test):
     * splash -> permission page -> the login page, once the hall has accepted the new connection's handshake
     * (a login tapped before that waits for it); true when it shows.
     */
    public boolean openLoginPage() throws Exception {
        happy.util.prefs.UserPrefs.saveLogin("", "", "");
        happy.util.prefs.UserPrefs.setIdx("");
        happy.util.prefs.UserPrefs.clearAll();
        HallWatch hall = new HallWatch();
        org.greenrobot.eventbus.EventBus.getDefault().register(hall);
        try {
            launch(happy.ui.StartActivity.class, new Intent(Intent.ACTION_MAIN));
            if (!runUntil(30000, () -> find(current.getWindow().getDecorView(), WebView.class) != null)) return false;
            tapPageButton(find(current.getWindow().getDecorView(), WebView.class), "jsAndroid", "intoApp");
            runUntil(3000, this::allowPermissions);
            boolean shown = runUntil(30000, () -> current instanceof happy.ui.LoginActivity && hall.verified);
            // the screens hear of the handshake on the main thread
            shadowOf(Looper.getMainLooper()).idle();
            return shown;
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(hall);
        }
    }

    /** Sees the hall's handshake reply (66117) go by. */
    public static class HallWatch {
        public volatile boolean verified;

        @org.greenrobot.eventbus.Subscribe
        public void on(happy.event.Response2 r) {
            if (r.code == 66117) verified = true;
        }
    }

    /** As runUntil, and the app's clock moves on 25 ms more at each step, so what it posts with a delay comes due sooner. */
    public boolean runTimedUntil(long ms, BooleanSupplier cond) {
        return runUntil(ms, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            return cond.getAsBoolean();
        });
    }
}
