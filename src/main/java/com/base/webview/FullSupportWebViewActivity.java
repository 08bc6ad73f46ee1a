/*
 * Extends the base WebView activity with image picking, orientation control and URL routing for
 * games, downloads and payment links. onCreate creates a WebViewSupportImagePickHelper, which
 * installs its own chrome client and JavaScript bridge on webView, and then replaces the web view
 * client with FullSupportWebViewClient. Activity results are forwarded to the helper so chooser
 * and camera results reach it. Every navigation passes through shouldOverrideUrlLoading, which may
 * rotate the screen, hide the title bar, hand the URL to another app or load it in place; it
 * always returns true.
 */
package com.base.webview;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

import happy.application.AppStatus;
import happy.util.DensityUtil;
import happy.util.LogUtil;
import happy.util.StringUtils;
import happy.util.ToastUtils;
import happy.util.ViewUtils;

public class FullSupportWebViewActivity extends BaseWebViewActivity {
    private WebViewSupportImagePickHelper imagePickHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView and context come from BaseWebViewActivity and are used straight after
        // super.onCreate; the helper replaces the chrome client with its X5WebChromeClient
        // subclass.
        imagePickHelper = new WebViewSupportImagePickHelper(context, webView);
        webView.setWebViewClient(new FullSupportWebViewClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null)
            imagePickHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape passes false to setViewGone, the same flag used below when a page asks for
        // landscape or full screen; portrait passes true.
        if (titleBar != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewUtils.setViewGone(titleBar.getRoot(), false);
            } else {
                ViewUtils.setViewGone(titleBar.getRoot(), true);
            }
        }
        super.onConfigurationChanged(newConfig);
    }


    public class FullSupportWebViewClient extends WebClient {
        public FullSupportWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing tel: is swallowed. Returning true without an intent means neither
            // the WebView nor another app handles it.
            if (url.contains("tel:")) {
                return true;
            } else {
                LogUtil.error(TAG, "shouldOverrideUrlLoading url =>" + url);

                Uri uri = Uri.parse(url);
                // Query flags set the layout: browser=Crossscreen means landscape,
                // browser=Verticalscreen means portrait, and any other value is ignored;
                // fullscreen=1 means immersive mode. For example,
                // ?browser=Crossscreen&fullscreen=1 does both, and the routing below still runs.
                String scrollMode = uri.getQueryParameter("browser");
                String fullScreen = uri.getQueryParameter("fullscreen");
                if (scrollMode != null) {
                    if ("Crossscreen".equals(scrollMode)) {
                        if (titleBar != null) {
                            ViewUtils.setViewGone(titleBar.getRoot(), false);
                        }
                        DensityUtil.setLandscape(FullSupportWebViewActivity.this, true);
                    } else if ("Verticalscreen".equals(scrollMode)) {
                        DensityUtil.setLandscape(FullSupportWebViewActivity.this, false);
                    }
                }
                if (fullScreen != null && "1".equals(fullScreen)) {
                    setImmersiveMode();
                    if (titleBar != null) {
                        ViewUtils.setViewGone(titleBar.getRoot(), false);
                    }
                }
                // Routes are checked in order and the first match wins: gamecenter, .apk,
                // CloseGame, game, payment start links, and then a plain in-place load. A URL
                // holding both gamecenter and .apk is therefore loaded, not handed off.
                if (StringUtils.regexFind(url, "gamecenter")) {
                    setImmersiveMode();
                    if (titleBar != null) {
                        ViewUtils.setViewGone(titleBar.getRoot(), false);
                    }
                    view.loadUrl(url);
                } else if (StringUtils.regexFind(url, ".apk")) {
                    // APK links leave the WebView and go to whichever app handles ACTION_VIEW for
                    // the URL.
                    Intent downIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(downIntent);
                } else if (StringUtils.regexFind(url, "CloseGame")) {
                    webView.goBackIfPossible();
                    DensityUtil.setLandscape(FullSupportWebViewActivity.this, false);
                } else if (url.contains("game")) {
                    String type = uri.getQueryParameter("type");
                    LogUtil.error("devone", "000000000000---url =>" + url);
                    if (type != null && type.equals("game")) {
                        // gameID is used as a package name. If PackageManager does not know it,
                        // the user gets a toast instead of a launch.
                        String pkName = uri.getQueryParameter("gameID");
                        ApplicationInfo appInfo = null;
                        try {
                            appInfo = getPackageManager().getApplicationInfo(pkName,
                                    PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        if (appInfo == null) {
                            ToastUtils.showToast("应用暂未安装，请点击下载");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } else if (type != null && type.equals("2dxgame")) {
                        LogUtil.error("devone", "1111111");
                        String packName = uri.getQueryParameter("packName");
                        String sActivity = uri.getQueryParameter("sActivity");
                        launchGame(packName, sActivity);
                    } else {
                        view.loadUrl(url);
                    }

                } else if (url.contains("platformapi/startapp")
                        || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp"))) {
                    if (isAlipayInstalled()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        ToastUtils.showToast("未检测到支付宝客户端，请安装后重试");
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        /**
         * Resolves an ACTION_VIEW intent for an alipays URI. A non-null component means some
         * installed activity handles that scheme.
         */
        boolean isAlipayInstalled() {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            return componentName != null;
        }

        /**
         * If the package is installed, first kills its background processes, then starts the named
         * activity in a new task. The extras carry a fixed appid and the user name and password
         * from AppStatus.userInfo.
         */
        private void launchGame(String pkname, final String activityname) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = getPackageManager().getApplicationInfo(pkname,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            if (appInfo == null) {
                ToastUtils.showToast("该应用未安装, 请先下载");
            } else {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null)
                    am.killBackgroundProcesses(pkname);

                Intent intent = new Intent();
                ComponentName cn = new ComponentName(pkname, activityname);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle b = new Bundle();


                b.putString("appid", "2");

                b.putString("uid", AppStatus.userInfo.GetUserName());
                b.putString("upwd", AppStatus.userInfo.GetPassword());
                intent.putExtras(b);
                startActivity(intent);

            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The event page, over http or https, switches to landscape before it starts loading;
            // super still runs so the base client's handling is kept.
            if (url.startsWith("http://live.streamhost.example/event/event_laba/Index.aspx")) {
                DensityUtil.setLandscape(FullSupportWebViewActivity.this, true);
            } else if (url.startsWith("https://live.streamhost.example/event/event_laba/Index.aspx")) {
                DensityUtil.setLandscape(FullSupportWebViewActivity.this, true);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

}
