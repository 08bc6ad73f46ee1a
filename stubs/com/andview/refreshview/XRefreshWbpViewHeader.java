// Stand-in for the app's XRefreshView header (com.andview.refreshview, not served): a refresh spinner shown above
// the content while it is pulled down or refreshing.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class XRefreshWbpViewHeader extends FrameLayout {
    public XRefreshWbpViewHeader(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context), new LayoutParams(pad * 3, pad * 3, Gravity.CENTER));
    }
}
