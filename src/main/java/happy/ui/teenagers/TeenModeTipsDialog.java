/*
 * Shows a dialog that can be closed only with its ignore button, with a second button that opens
 * the teen-mode rules page in WebViewActivity.
 */
package happy.ui.teenagers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import happy.WebViewActivity;
import happy.util.LiveApiUrls;

public class TeenModeTipsDialog extends Dialog {

    TextView lookView, ignoreView;
    Context context;

    public TeenModeTipsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teen_mode_tips);
        // The back key and outside touches can't close it, so only the ignore button dismisses it.
        setCancelable(false);
        lookView = (TextView) findViewById(R.id.tv_look);
        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the rules page leaves the dialog showing; the extras give
                // WebViewActivity the type, URL and title to use.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", "teen");
                intent.putExtra("weburl", LiveApiUrls.yongRuleUrl());
                intent.putExtra("webtitle", "青少年模式");
                context.startActivity(intent);
            }
        });
        ignoreView = (TextView) findViewById(R.id.tv_teen_ignore);
        ignoreView.setOnClickListener(v -> onIgnoreClicked(v));
    }

    /**
     * Closes the dialog; the clicked view is not used.
     */
    private void onIgnoreClicked(View view) {
        dismiss();
    }
}
