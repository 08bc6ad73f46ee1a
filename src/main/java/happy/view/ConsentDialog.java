/*
 * A dialog built in code that back cannot close. It shows the agreement page in a WebView above
 * cancel and agree buttons, and it is sized to two thirds of the screen height. Agreeing posts an
 * empty form to the same URL, reads the signed agreement id from the response's data field, stores
 * it in the user info, and reports success or failure based on it. A page load error makes agree
 * report failure without posting. The dialog never dismisses itself; that is left to the listener.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.HashMap;

import happy.application.AppStatus;
import happy.net.ApiRequests;
import happy.net.HttpCallback;

/**
 * 主播协议: shows the agreement page; agreeing signs it at the server (a post to the page) and reports success
 * once signed, keeping the signed agreement's id as the user detail does; failure if the page could not be loaded
 * or the signing failed.
 */
public class ConsentDialog extends Dialog {

    private ConsentListener listener;
    /**
     * Set by the WebView error callback, and it stays true for the life of this dialog once set.
     */
    private boolean loadFailed;

    public ConsentDialog(Context context, String url) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;
            }
        });
        webView.loadUrl(url);
        // A height of zero with weight 1 lets the WebView take whatever height the button row
        // leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button agree = new Button(context);
        agree.setText("同意");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        // For example, a screen 1920 px tall gives the content a height of 1280 px.
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 2 / 3));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; the dialog stays open unless the listener
                // closes it.
                if (listener != null) listener.onCancelclick();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, agree does nothing, and no request is sent.
                if (listener == null) return;
                if (loadFailed) listener.onfail();
                else ApiRequests.postForm(url, new HashMap<String, String>(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        int id = 0;
                        try {
                            // optInt gives 0 when data is missing or not numeric, and a parse
                            // failure also leaves 0, which leads to onfail.
                            id = new JSONObject(result).optInt("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The id is stored even when it is 0, which overwrites any earlier
                        // agreement id with 0.
                        AppStatus.getUserInfo().setAgreementID(id);
                        if (id > 0) listener.onSucess();
                        else listener.onfail();
                    }

                    @Override
                    public void onError(String error) {
                        // A request error reports failure and leaves the stored agreement id
                        // unchanged.
                        listener.onfail();
                    }
                });
            }
        });
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    public interface ConsentListener {
        void onSucess();

        void onfail();

        void onCancelclick();
    }
}
