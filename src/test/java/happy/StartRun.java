/*
 * Drives the app from its launcher entry to the main screen inside Robolectric and prints every
 * screen it reaches. The start method polls in half-second steps against a 60-second deadline. On
 * each pass it runs the app and prints the activity when it changes. It taps through the
 * permission page once, grants pending permissions, and types the account once the login screen
 * appears. show prints a screen's texts and, only under the native graphics mode, renders the
 * screen to a PNG.
 */
package happy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import happy.ui.LoginActivity;
import happy.ui.MainActivity;
import happy.ui.StartActivity;

/**
 * The start: runs the app as Android would (the manifest's Application, then the launcher StartActivity) against the
 * server stand-ins, does what a user does on each screen (enters on the permission page, allows the permissions, types
 * -Daccount / -Dpassword on the login screen) and prints each screen it reaches with the texts it shows. With
 * -Drobolectric.graphicsMode=NATIVE it also saves a PNG of each screen under target/screens.
 * Run: mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Daccount=alice -Dpassword=alice123
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        // The returned servers are not needed here; other tests keep them to inspect what the
        // server side recorded.
        AppDriver.servers();
        AppDriver app = new AppDriver();
        // An ACTION_MAIN intent with the launcher category, the same kind the home screen sends
        // when the app icon is tapped.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.launch(StartActivity.class, launcher);
        Activity shown = null;
        boolean typed = false, entered = false;
        // This is a wall-clock deadline, not a pass count. The loop also ends early on the login
        // screen when no account is given, or once MainActivity is reached.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            app.run(500);
            // Compares by reference, so each screen is printed once, when it becomes current,
            // rather than on every pass.
            if (app.current != shown) {
                shown = app.current;
                show(shown);
            }
            // entered stops the button from being tapped again while StartActivity stays current.
            // The WebView must also exist and be shown, so the tap waits until the page is on
            // screen.
            if (!entered && app.current instanceof StartActivity) {
                WebView page = AppDriver.find(app.current.getWindow().getDecorView(), WebView.class);
                if (page != null && page.isShown()) {
                    System.out.println("-- the permission page is shown; tapping its button");
                    app.tapPageButton(page, "jsAndroid", "intoApp");
                    entered = true;
                }
            }
            // Checked on every pass because a permission prompt can follow any screen. The message
            // prints only on passes where allowPermissions returns true.
            if (app.allowPermissions()) System.out.println("-- permissions allowed");
            if (!typed && app.current instanceof LoginActivity) {
                // Empty defaults make a missing -Daccount show up as an empty string below rather
                // than as null.
                String account = System.getProperty("account", "");
                String password = System.getProperty("password", "");
                // Without an account the run returns here and passes, with the login screen
                // already printed. An empty password alone is still typed.
                if (account.isEmpty()) {
                    System.out.println("-- the login screen waits for an account: run with -Daccount=... -Dpassword=...");
                    return;
                }
                System.out.println("-- typing account " + account + " and its password, tapping login");
                app.type(R.id.et_account, account);
                app.type(R.id.et_password, password);
                // typed stops the fields from being retyped and login from being clicked again
                // while LoginActivity stays current waiting for the reply.
                app.click(R.id.btn_login);
                typed = true;
            }
            if (app.current instanceof MainActivity) {
                // The extra run gives the main screen time to load its content before it is
                // printed a second time.
                app.run(3000);
                show(app.current);
                return;
            }
        }
        // Reached only when the deadline passes. The test still passes and only reports which
        // activity it stopped on.
        System.out.println("-- stopped after 60 s on " + app.current.getClass().getName());
    }

    /**
     * The texts are printed first. Any failure while rendering or writing the PNG is printed, not
     * thrown, so a missing graphics backend never fails the run.
     */
    private static void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        for (String text : AppDriver.texts(root)) System.out.println("   " + text);
        try {
            if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) return;
            // Lays the decor view out at exactly 1080x1920 so it has a size to draw at. The bitmap
            // of the same size then holds the whole view.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The file is named by the activity's simple class name, so a screen shown twice
            // overwrites its earlier PNG.
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (saved " + png + ")");
        } catch (Throwable e) {
            System.out.println("   (no PNG: " + e + ")");
        }
    }
}
