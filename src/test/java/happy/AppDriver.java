package happy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandIns;

/**
 * Drives the app as Android and a user would under Robolectric: runs the main looper while the app's
 * background threads talk to the server stand-ins, starts the services and activities the app asks for,
 * answers permission requests, types and clicks.
 */
public class AppDriver {
    public Activity current;
    public final List<Activity> opened = new ArrayList<>();
    private ShadowActivity.PermissionsRequest handledRequest;
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();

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

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        T activity = controller.get();
        current = activity;
        opened.add(activity);
        return activity;
    }

    /** Runs the app until cond holds or ms have passed; true when it holds. */
    public boolean runUntil(long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
            if (cls != null) launch(cls, intent);
        }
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
        ShadowActivity.PermissionsRequest req = shadowOf(current).getLastRequestedPermission();
        if (req == null || req == handledRequest) return false;
        handledRequest = req;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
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

    /** The user closes the app: every opened screen is paused, stopped and destroyed (the process lives on). */
    public void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * A first start (nothing saved, though the process and its hall socket may live on from an earlier test):
     * splash -> permission page -> the login page, once the hall has accepted the new connection's handshake
     * (a login sent before that is refused by the hall); true when it shows.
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
            boolean shown = runUntil(10000, () -> current instanceof happy.ui.LoginActivity && hall.verified);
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

    /** As runUntil, and the app's clock moves on with the real one, so what it posts with a delay comes due. */
    public boolean runTimedUntil(long ms, BooleanSupplier cond) {
        return runUntil(ms, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            return cond.getAsBoolean();
        });
    }
}
