/*
 * Arranges BottomTabView tabs side by side in equal widths on a white bar and tracks which one is
 * selected. A tap goes through selectTab. Tapping the current tab reports onTabSelected. Tapping
 * another tab first asks interceptSelection(new, old), then moves the selected look and the stored
 * index unless the listener intercepts. Switching to a different tab does not call onTabSelected.
 */
package happy.view.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomView extends LinearLayout {

    //添加的 TabView 集合
    private List<BottomTabView> tabViews;
    //Tab view 的 weight 属性
    private LinearLayout.LayoutParams itemParams;
    /**
     * Starts at 0, which matches setTabPosition selecting the tab at position 0.
     */
    private int selectedIndex;
    private Context context;
    //导航栏点击事件
    private OnTabSelectedListener selectedListener;

    public BottomView(Context context) {
        this(context, null, 0);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        this.context = ctx;
        setOrientation(HORIZONTAL);
        //设置默认背景色
        setBackgroundColor(Color.WHITE);
        //居中
        setGravity(Gravity.CENTER);
        this.tabViews = new ArrayList<>();
        // One shared instance with width 0 and weight 1 for every tab, so the tabs split the width
        // equally, e.g. four tabs each take a quarter.
        this.itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1;
    }

    /**
     * 添加 tab view
     *
     * @param label      tab 文字
     * @param iconResId tab 图标
     */
    public BottomView addTab(int iconResId, String label) {
        final BottomTabView tab = new BottomTabView(this.context, iconResId, label);
        tab.setLayoutParams(itemParams);
        // Uses the child count before adding, so tabs get positions 0, 1, 2 and so on. This holds
        // only while tabs are the bar's only children.
        tab.setTabPosition(getChildCount());
        tabViews.add(tab);
        addView(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        return this;
    }

    private void selectTab(BottomTabView tab) {
        // With no listener, taps change nothing, not even the visual selection.
        if (selectedListener == null || tab == null) {
            return;
        }
        if (selectedIndex == tab.getTabPosition()) {
            selectedListener.onTabSelected(selectedIndex);
            return;
        }
        //分发点击事件前先判断一下是否拦截
        if (selectedListener.interceptSelection(tab.getTabPosition(), selectedIndex)) {
            return;
        }
        // E.g. selected 0 and tab 2 tapped with interceptSelection(2, 0) returning false: tab 2 is
        // marked selected, tab 0 is unmarked, and selectedIndex becomes 2.
        tab.setSelected(true);
        // Looks up by selectedIndex, which relies on tab positions matching list indexes.
        tabViews.get(selectedIndex).setSelected(false);
        this.selectedIndex = tab.getTabPosition();
    }

    public void selectTabAt(int index) {
        // Out-of-range indexes are ignored rather than thrown.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        selectTab(tabViews.get(index));
    }

    public void setSelectedListener(OnTabSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position);

        //是否拦截点击事件
        boolean interceptSelection(int cur, int last);
    }
}
