// Stand-in for XRefreshView's XScrollView (com.andview.refreshview, not served): a ScrollView that tells whether
// it is scrolled to its top.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true when scrolled to the top. */
    public boolean a() {
        return getScrollY() == 0;
    }
}
