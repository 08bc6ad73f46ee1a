package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.SearchActivity;
import happy.entity.AVConfig;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.PreferenceHelper;
import happy.view.bottombar.BottomView;
import server.StandIns;

/** What the MainActivity test classes share (each logged-in job runs in its own class: a fresh JVM). */
public abstract class MainActivityTestBase {
    static StandIns servers;
    final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    MainActivity main(String account) throws Exception {
        assertTrue(app.loginToMain(account, account + "123"));
        return (MainActivity) app.current;
    }

    /** The user opens the mine tab, scrolls its entries to title and taps it. */
    void openMineEntry(MainActivity main, String title) {
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runTimedUntil(10000, () -> main.findViewById(R.id.rcy_person_center) != null
                && ((RecyclerView) main.findViewById(R.id.rcy_person_center)).getAdapter() != null));
        RecyclerView entries = main.findViewById(R.id.rcy_person_center);
        for (int i = 0; i < entries.getAdapter().getItemCount() && !shows(title); i++) {
            entries.scrollToPosition(i);
            app.runTimedUntil(100, () -> shows(title));
        }
        assertTrue(tapRow(main.getWindow().getDecorView(), title));
    }

    boolean shows(String text) {
        return AppDriver.texts(app.current.getWindow().getDecorView()).contains(text);
    }

    /** The user taps the list row showing text (the row is the RecyclerView's child holding it). */
    static boolean tapRow(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            View row = v;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapRow(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The user taps the view showing text (a tab title, a button). */
    static boolean tapText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The texts of each list on the screen, one list each. */
    static java.util.List<java.util.List<String>> lists(View v, java.util.List<java.util.List<String>> out) {
        if (v instanceof RecyclerView && v.isShown()) out.add(AppDriver.texts(v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The popup window the app showed last (the gift panel), once the window has laid it out. */
    View popup() {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        app.runTimedUntil(5000, () -> v.getHeight() > 0);
        return v;
    }

    static String ownRank(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_own_rank)).getText().toString();
    }

    /** The screen the app asked for last, without opening it. */
    static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
