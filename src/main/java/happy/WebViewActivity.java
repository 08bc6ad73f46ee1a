/*
 * Generic web page set up from the extras weburl, webtitle and type, with a missing URL replaced
 * by an empty string. It adds a jsAndroid bridge: exit closes the page with RESULT_OK, and
 * openTeenMode opens password setup, but only on teen pages. Back handling is intercepted.
 */
package happy;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.base.webview.FullSupportWebViewActivity;

import happy.ui.teenagers.SetPasswordActivity;
import happy.webbridge.WebJsBridge;

/**
 * 通用网页：启动参数 type（页面类别，如 phone/teen/about/cancel/energy）、weburl、webtitle
 */
public class WebViewActivity extends FullSupportWebViewActivity {

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        url = intent.getStringExtra("weburl");
        title = intent.getStringExtra("webtitle");
        type = intent.getStringExtra("type");
        if (url == null) {
            url = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // H5页面调用exit时关闭当前页面
        webView.addJavascriptInterface(new WebJsBridge(this) {
            @Override
            @JavascriptInterface
            public void exit() {
                super.exit();
                // A caller that started this page for a result gets RESULT_OK when the web page
                // itself asks to exit.
                setResult(RESULT_OK);
                WebViewActivity.this.finish();
            }

            /** 青少年模式规则页（type 为 teen）的开启按钮：先设置四位密码 */
            @JavascriptInterface
            public void openTeenMode() {
                // On any other page type this call does nothing.
                if ("teen".equals(type)) {
                    startActivity(new Intent(WebViewActivity.this, SetPasswordActivity.class));
                }
            }
        }, "jsAndroid");
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Always true for this page; what an intercepted back press does is decided by the base
        // class.
        return true;
    }
}
