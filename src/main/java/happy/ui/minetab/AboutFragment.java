/*
 * Shows the app's about page. The page is inflated without a parent, and once the host activity
 * exists initView builds a title bar whose back button finishes the host and fills in the logo, a
 * channel-based app name and the version AboutActivity stored. Every row tap goes through one
 * onClick switch. The convention, privacy and service rows open WebViewActivity with a URL, a
 * title and the type "about". The website row opens the live base URL in an external viewer, the
 * phone row opens the dialer, and the update row starts an update check.
 */
package happy.ui.minetab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.WebViewActivity;
import happy.application.AppConstants;
import happy.util.AppUpdater2;
import happy.util.LiveApiUrls;
import happy.view.TitleBar;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "AboutFragment";
    private View rootView;
    /**
     * Set in onAttach; onBackClick casts it to BaseActivity, so the host must be one.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters of the XML root element are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.aboutpage, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here, after onCreateView has set rootView, so initView can assume the
        // layout exists.
        initView();
    }

    private void initView() {
        TitleBar titleBar = new TitleBar((FrameLayout) rootView.findViewById(R.id.title_layout),
                getString(R.string.about_us), true);
        titleBar.getLeftButton().setImageResource(R.drawable.back_black);
        titleBar.getLeftButton().setOnClickListener(view -> onBackClick(view));

        ((ImageView) rootView.findViewById(R.id.app_logo)).setImageResource(R.drawable.app_icon);
        TextView text = (TextView) rootView.findViewById(R.id.app_name);
        // The shown name is the channel name followed by the suffix "Android版".
        String appName = AppConstants.channelName + "Android版";
        text.setText(appName);
        ((TextView) rootView.findViewById(R.id.about_ver)).setText("" + AboutActivity.versionName + "");

        // The network row is hidden in every case.
        rootView.findViewById(R.id.ly_net).setVisibility(View.GONE);
        // In the first branch the phone and website entries get click listeners; otherwise their
        // rows are hidden and never take taps.
        if (appName.contains("") || appName.contains("Happy")) {
            rootView.findViewById(R.id.about_tel).setOnClickListener(this);
            rootView.findViewById(R.id.about_website).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.ly_phone).setVisibility(View.GONE);
            rootView.findViewById(R.id.ly_info).setVisibility(View.GONE);
        }
        // These four rows get listeners in both branches and are handled by the switch in onClick.
        rootView.findViewById(R.id.ly_convention).setOnClickListener(this);
        rootView.findViewById(R.id.ly_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.ly_service).setOnClickListener(this);
        rootView.findViewById(R.id.ly_update).setOnClickListener(this);
    }

    private void onBackClick(View view) {
        ((BaseActivity) context).finishPage();
    }

    @Override
    public void onClick(View view) {
        // The switch picks the action from the tapped view's id; an unknown id does nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.about_tel:
                // 直接拨号
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.about_website:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LiveApiUrls.liveBaseUrl));
                startActivity(intent);
                break;
            case R.id.ly_convention:
                // The three web rows differ only in URL and title; each passes the same "weburl",
                // "webtitle" and "type" extras to WebViewActivity.
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("weburl", LiveApiUrls.communityPageUrl());
                intent.putExtra("webtitle", getString(R.string.about_convention));
                intent.putExtra("type", "about");
                startActivity(intent);
                break;
            case R.id.ly_privacy:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("weburl", LiveApiUrls.privacyPageUrl());
                intent.putExtra("webtitle", getString(R.string.about_privacy_clause));
                intent.putExtra("type", "about");
                startActivity(intent);
                break;
            case R.id.ly_service:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("weburl", LiveApiUrls.servicePageUrl());
                intent.putExtra("webtitle", getString(R.string.about_serve_clause));
                intent.putExtra("type", "about");
                startActivity(intent);
                break;
            case R.id.ly_update:
                // Each tap creates a new AppUpdater2 bound to the host activity and starts its
                // check straight away.
                new AppUpdater2(getActivity(), true).checkForUpdate();
                break;
            default:
                break;
        }
    }

}
