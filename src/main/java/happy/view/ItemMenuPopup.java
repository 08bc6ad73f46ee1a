/*
 * Horizontal two-row popup that forwards taps to a RefreshLoadListener: 复制 calls onRefresh and 删除
 * calls onLoadMore. The rows do not dismiss the popup. showDown opens it under the anchor; showUp
 * measures the content and shifts the popup up so its bottom sits on the anchor's top.
 */
package happy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import happy.listener.RefreshLoadListener;

/**
 * 消息操作菜单: 复制 (the listener's onRefresh) and 删除 (its onLoadMore), shown above or below the
 * message.
 */
public class ItemMenuPopup extends PopupWindow {

    private RefreshLoadListener listener;

    public ItemMenuPopup(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xCC000000);
        // The boolean flag picks which listener method the row calls.
        layout.addView(item(context, "复制", true));
        layout.addView(item(context, "删除", false));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView item(Context context, String text, final boolean copy) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Vertical padding is half the horizontal; at density 2.0 that is 24 px by 12 px.
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (listener == null) return;
                if (copy) listener.onRefresh();
                else listener.onLoadMore();
            }
        });
        return view;
    }

    public void setListener(RefreshLoadListener listener) {
        this.listener = listener;
    }

    public void showDown(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    public void showUp(View anchor) {
        View content = getContentView();
        // The content is measured at its natural size so the upward shift can be computed before
        // the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The offset is minus the anchor height minus the content height; an anchor of 50 px and
        // content of 40 px give -90.
        showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.CENTER_HORIZONTAL);
    }
}
