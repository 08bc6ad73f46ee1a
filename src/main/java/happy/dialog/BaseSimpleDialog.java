/*
 * Gives subclasses a confirm-or-cancel dialog with a title and a message. Views are found and both
 * buttons wired in onCreate; each show() then asks the subclass for a SimpleInfo, writes its
 * non-empty fields to the views and calls the onInfoApplied hook. Either button runs its callback
 * and then dismisses.
 */
package happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

/**
 * 简单的对话框，包含标题和内容
 */
public abstract class BaseSimpleDialog extends Dialog implements View.OnClickListener
{
    private TextView titleView;
    private TextView contentView;
    private View sureView;
    private View cancleView;

    public SimpleInfo info;
    public Context context;
    public BaseSimpleDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        initViews();
    }

    void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        // The buttons are kept as plain Views, which is all hideSure and hideCancel need.
        sureView = (TextView) findViewById(R.id.tv_sure);
        cancleView = (TextView) findViewById(R.id.tv_cancle);
        sureView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
    }

    void applyInfo()
    {
        info = createInfo();
        if (info != null)
        {
            if (!TextUtils.isEmpty(info.title))
            {
                titleView.setText(info.title);
            }
            if (!TextUtils.isEmpty(info.content))
            {
                contentView.setText(info.content);
            }
        }
        // Runs even when createInfo returns null, letting subclasses adjust the views after every
        // show.
        onInfoApplied();
    }

    @Override
    public void onClick(View v)
    {
        // Anything that is not the cancel button is treated as confirm.
        if(v.getId()==R.id.tv_cancle)
        {
            onCancel();
        }else
        {
            onConfirm();
        }
        dismiss();
    }

    public abstract void onConfirm();
    public void onCancel()
    {

    }
    public void onInfoApplied()
    {

    }

    public abstract SimpleInfo createInfo();
    @Override
    public void show()
    {
        // applyInfo must follow super.show(): the first show runs onCreate, which sets the views
        // it writes.
        super.show();
        applyInfo();
    }
    /**
     * Only usable after the first show, because sureView is assigned in onCreate; the same holds
     * for hideCancel.
     */
    public void hideSure()
    {
        sureView.setVisibility(View.GONE);
    }
    public void hideCancel()
    {
        cancleView.setVisibility(View.GONE);
    }

    public class SimpleInfo
    {
        public String title;
        public String content;
    }
}
