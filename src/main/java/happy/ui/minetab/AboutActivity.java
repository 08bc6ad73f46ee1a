/*
 * Hosts the about page: on each creation it reads the installed package's version code and name
 * into static fields, then, on a fresh start only, places an AboutFragment in the content frame.
 * That fragment reads versionName from here when it builds its view.
 */
package happy.ui.minetab;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.util.LogUtil;

public class AboutActivity extends BaseTitleActivity {
	private static final String TAG = "AboutActivity";
	/**
	 * Static so AboutFragment can read the values after this activity's onCreate has filled them;
	 * they hold their defaults until then.
	 */
	public static int versionCode;
	public static String versionName = null;
	private Fragment contentFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate");
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.content_frame);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// existing fragment and a second replace would create a new instance.
		if (savedInstanceState == null) {
			contentFragment = createFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
		}
	}

	private Fragment createFragment() {
		return new AboutFragment();
	}
}
