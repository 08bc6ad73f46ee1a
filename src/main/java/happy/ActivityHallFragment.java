/*
 * Hosts the activity-hall page in an X5 WebView inside MainActivity. onActivityCreated builds the
 * title bar, then loadWebView adds a WebView and loads the events address with user identifiers, a
 * date-based sign and a password hash. HallWebViewClient handles every navigation. At depth 0,
 * links open in BaseWebViewActivity; deeper links may download an APK, launch an installed game or
 * load in place. firstLoad, backPressed and depth are shared by the back-button listener and
 * onPageStarted. They track how far the user is below the first page and whether the back button
 * shows. onDestroyView tears the WebView down.
 */
package happy;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.base.BaseHallFragment;
import com.base.webview.BaseWebViewActivity;
import com.base.webview.CustomX5WebView;
import com.base.webview.X5WebChromeClient;
import com.huanle.live.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.ui.MainActivity;
import happy.util.AppKeyUtil;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.view.TitleBar;

import java.util.Date;

/**
 * @Description : 活动大厅
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class ActivityHallFragment extends BaseHallFragment {

    private static final String TAG = "ActivityHallFragment";
    private CustomX5WebView webView = null;
    private FrameLayout webContainer = null;
    private String currentUrl = null;
    private TitleBar titleBar = null;
    private MainActivity mainActivity;
    private View noWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hall;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        loadWebView();
    }

    private void initTitleBar() {
        titleBar = new TitleBar((FrameLayout) rootView.findViewById(R.id.title_layout), getResources().getString(R.string.home_actvity), true);
        titleBar.getLeftButton().setImageResource(R.drawable.back_black);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back sets backPressed so the next onPageStarted does not count a new
                // level. Reaching depth 0 again sets firstLoad, so the following page start resets
                // the state.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    backPressed = true;
                    if (depth != 0) {
                        depth--;
                        if (depth == 0) {
                            firstLoad = true;
                        }
                    }
                }
            }
        });
        // The back button stays hidden until navigation reaches a sub-page. The hall_rl_noweb view
        // stays hidden until a load error.
        titleBar.getLeftButton().setVisibility(View.GONE);
        noWebView = rootView.findViewById(R.id.hall_rl_noweb);
        noWebView.setVisibility(View.GONE);
    }

    /**
     * 是否已经加载过一次网页，用于程序第一次加载后，不显示title区域
     */
    private boolean firstLoad = true;
    // Set by the back button and consumed by onPageStarted, so the page started by goBack is not
    // counted as a deeper level.
    private boolean backPressed = false;
    // Number of pages loaded below the first hall page. Zero makes shouldOverrideUrlLoading hand
    // links to BaseWebViewActivity.
    private int depth = 0;

    public void loadWebView() {
        if (rootView == null)
            return;
        webContainer = (FrameLayout) rootView.findViewById(R.id.activity_hall_webview);
        // Each call creates a new WebView and adds it to the container.
        webView = new CustomX5WebView(mainActivity);
        // 消除滑动到底时的阴影
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        String appid = AppKeyUtil.getAppKey();
        // The sign hashes imsi, a fixed string and today's date as yyyyMMdd, upper-cases the
        // result, then hashes and upper-cases again. Because the date is part of the input, the
        // sign changes daily.
        String strKey = AppStatus.imsi + "SIGN_SALT_PLACEHOLDER" + AppUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
        String rkey = CryptoUtil.hash(strKey).toUpperCase();
        String openapi_sgin = CryptoUtil.hash(rkey).toUpperCase();
        // The password goes out only as its lower-case hash. uid and uidxnew both carry selfIdx.
        currentUrl = LiveApiUrls.talkEventsUrl()
                + "?uid=" + AppStatus.selfIdx
                + "&udid=" + AppStatus.imsi
                + "&sign=" + openapi_sgin
                + "&key=" + appid
                + "&uidnew=" + AppStatus.userInfo.GetUserName()
                + "&uidxnew=" + AppStatus.selfIdx
                + "&pkname=" + AppStatus.instance.getPackageName()
                + "&type=" + AppConstants.appIdString
                + "&pwd=" + CryptoUtil.hash(AppStatus.getUserInfo().GetPassword()).toLowerCase();
        // only the address without its query, which carries the sign and password hash
        LogUtil.log(TAG, currentUrl.substring(0, currentUrl.indexOf('?')));

        webView.setWebChromeClient(new X5WebChromeClient(webView));
        webView.setWebViewClient(new HallWebViewClient());
        // The address passes through LiveApiUrls.appendShumeiId before loading, while currentUrl
        // keeps the form built above.
        webView.loadUrl(LiveApiUrls.appendShumeiId(currentUrl));
    }

    // Checks the package with GET_UNINSTALLED_PACKAGES and kills its background processes. It then
    // starts the named activity in a new task, passing appid "2" with the user name and password
    // as extras.
    private void launchGameApp(String packageName, String sActivity) {
        ApplicationInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            // 说明应用未安装
            e.printStackTrace();
        }
        // A NameNotFoundException leaves packageInfo null, which is reported to the user as not
        // installed.
        if (packageInfo == null) {
            Toast.makeText(getActivity(), "该应用未安装, 请先下载", Toast.LENGTH_SHORT).show();
        } else {
            ActivityManager activityManager = (ActivityManager) getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(packageName, sActivity);
            intent.setComponent(comp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction("android.intent.action.VIEW");
            Bundle bundle = new Bundle();
            bundle.putString("appid", "2");
            bundle.putString("uid", AppStatus.userInfo.GetUserName());
            bundle.putString("upwd", AppStatus.userInfo.GetPassword());
            // 传递数据
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // Every branch of shouldOverrideUrlLoading returns true, so the WebView never follows a link
    // by itself and each load is issued from here.
    public class HallWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Any address containing "tel:" is swallowed without dialing.
            if (url.contains("tel:")) {
                return true;
            }
            Uri uri = Uri.parse(url);
            // At depth 0 the link opens in BaseWebViewActivity. When the address contains "title",
            // the decoded title and decoded full address are passed along; otherwise both are
            // cleared first.
            if (depth == 0) {// 直接用BaseWebViewActivity显示
                if (url.contains("title")) {
                    title = uri.getQueryParameter("title");
                    title = AppUtils.decodeName(title);
                    if (!TextUtils.isEmpty(title)) {
                        pageUrl = AppUtils.decodeName(url);
                    }
                } else {
                    title = "";
                    pageUrl = "";
                }
                BaseWebViewActivity.start(mainActivity,"活动大厅", url,"", pageUrl,title,"",null);
                return true;
            }
            // Once the back button is visible, the user is already on a sub-page, and further
            // links are not loaded.
            if (titleBar != null && titleBar.getLeftButton().getVisibility() == View.VISIBLE) {
                return true;
            }
            if (url.contains("title")) {
                title = uri.getQueryParameter("title");
                title = AppUtils.decodeName(title);
                if (!TextUtils.isEmpty(title)) {
                    pageUrl = AppUtils.decodeName(url);
                }
            }
            // Checks run in order, so an address containing both ".apk" and "game" goes to the
            // system viewer as a download.
            if (url.contains(".apk")) {
                // APK下载/更新
                Intent dlIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(dlIntent);
            } else if (url.contains("game")) {
                String type = uri.getQueryParameter("type");
                if (type == null) {
                    type = "";
                }
                // A missing type becomes "" so the String switch does not throw on null and falls
                // to default, loading the link in place.
                switch (type) {

                    case "game":
                        // For type=game, an installed gameID package gets the same URI through
                        // ACTION_VIEW; otherwise a toast asks the user to download it.
                        String packageName = uri.getQueryParameter("gameID");
                        ApplicationInfo packageInfo = null;
                        try {
                            packageInfo = getActivity().getPackageManager()
                                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (PackageManager.NameNotFoundException e) {
                            // 说明应用未安装
                            e.printStackTrace();
                        }
                        if (packageInfo == null) {
                            Toast.makeText(getActivity(), "应用暂未安装，请点击下载", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent dlIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(dlIntent);
                        }
                        break;
                    // For type=2dxgame, packName and sActivity name the app and the activity that
                    // launchGameApp starts explicitly.
                    case "2dxgame":
                        packageName = uri.getQueryParameter("packName");
                        String sActivity = uri.getQueryParameter("sActivity");
                        launchGameApp(packageName, sActivity);
                        break;
                    default:
                        webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            // Network images are blocked while a page loads and enabled again in onPageFinished.
            ActivityHallFragment.this.webView.getSettings().setBlockNetworkImage(true);

            // After the first page, each start not caused by back adds one level. When the button
            // is still hidden, it is shown and the address also opens in BaseWebViewActivity. For
            // example, depth 0 plus one link gives depth 1 with the button visible.
            if (!firstLoad && !backPressed) {
                // 当前子页面深度加1
                depth += 1;
                if (titleBar != null && titleBar.getLeftButton().getVisibility() == View.GONE) {
                    titleBar.getLeftButton().setVisibility(View.VISIBLE);
                    BaseWebViewActivity.start(mainActivity,"活动大厅",url,null);
                }
            }

            // A back navigation that reaches the top hides the button. backPressed is cleared only
            // when depth has reached 0.
            if (depth == 0 && backPressed) {
                titleBar.getLeftButton().setVisibility(View.GONE);
                depth = 0;
                backPressed = false;
            }

            // The first page start resets depth and hides the button. Clearing firstLoad makes
            // later starts count toward depth.
            if (firstLoad) {
                firstLoad = false;
                depth = 0;
                titleBar.getLeftButton().setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // A load error shows hall_rl_noweb over the page; only initTitleBar hides it.
            noWebView.setVisibility(View.VISIBLE);
        }
    }

    /**网页的标题*/
    private String title;

    /**网页的地址*/
    private String pageUrl;

    @Override
    public void onDestroyView() {
        // The WebView is removed from its container before it is destroyed. The field is then
        // nulled, so the back listener's null check sees no WebView.
        if (webView != null) {
            if (webContainer != null) {
                webContainer.removeAllViews();
            }
            webView.clearCache(false);
            webView.clearHistory();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
        super.onDestroyView();
    }

}
