/*
 * Shows a titled list of tappable text items plus a cancel button; a subclass supplies the title
 * and labels through createInfo and learns the tapped index through onItemClick. Item views are
 * created once, in onCreate, so labels stay fixed after the first show unless a subclass edits
 * itemViews directly. Every tap, item or cancel, dismisses the dialog.
 */
package happy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

import happy.util.PixValue;

public abstract class BaseItemsDialog extends AlertDialog implements View.OnClickListener
{
    TextView titleView;
    LinearLayout contentLayout;
    TextView cancleView;
    ItemsInfo info;
    /**
     * One view per item label, in the same order; it stays null until the first show, or when
     * createInfo gives no items.
     */
    public TextView[] itemViews;
    /**
     * Kept because each item TextView is created in code with this context.
     */
    Context context;
    public BaseItemsDialog(Context context)
    {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_items);

        initViews();
    }
    void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancleView = (TextView)findViewById(R.id.tv_cancle);
        cancleView.setOnClickListener(this);
        // createInfo is read only here, during onCreate, not on later shows.
        info = createInfo();
        if(info!=null)
        {
            if(!TextUtils.isEmpty(info.title))
            {
                titleView.setText(info.title);
            }
            if(info.items!=null&&info.items.length>0)
            {
                int count = info.items.length;
                contentLayout = (LinearLayout) findViewById(R.id.ly_content);
                itemViews = new TextView[count];
                for (int i=0;i<count;i++)
                {
                    //新建条目
                    TextView item = new TextView(context);
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) params).topMargin = PixValue.dip.valueOf(10);
                    item.setTextColor(0xFFF25454);
                    item.setTextSize(14);
                    item.setText(info.items[i]);
                    contentLayout.addView(item,params);
                    // The tag holds the item's index, which onClick reads back for onItemClick;
                    // for items {"A","B"}, tapping B reports 1.
                    item.setTag(i);
                    item.setOnClickListener(this);
                    itemViews[i] = item;
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Compared by identity rather than by id, since the item views are created without ids.
        if(v==cancleView)
        {
            onCancel();
        }else
        {
            TextView itemView = (TextView) v;
            // Recolours the tapped item before dismissal; the colour stays on that view if the
            // same dialog is shown again.
            itemView.setTextColor(0xFF02C874);
            onItemClick((Integer) v.getTag());
        }
        dismiss();
    }

    public abstract void onItemClick(int index);

    public abstract ItemsInfo createInfo();

    public void onCancel()
    {

    }
    public class ItemsInfo
    {
        public String title;
        public String[] items;
    }
}
