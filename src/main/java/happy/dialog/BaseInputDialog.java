/*
 * Provides a reusable text-input dialog: a subclass supplies the title, message and hint through
 * createInfo and gets the typed text through onConfirm, or a call to onCancel. The layout is built
 * and the two buttons wired in onCreate, and applyInfo refills the views from a fresh InputInfo
 * and clears the input on each show, so one instance can be shown again with new text.
 */
package happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huanle.live.R;

public abstract class BaseInputDialog extends Dialog implements  View.OnClickListener
{
    public InputInfo info;
    public TextView titleView;
    public TextView contentView;
    public EditText inputView;

    public BaseInputDialog(Context context)
    {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_input);
        initViews();
    }
    void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        TextView sure = (TextView) findViewById(R.id.tv_sure);
        TextView cancle = (TextView) findViewById(R.id.tv_cancle);
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.ed_input);
        // On the first show this runs inside super.show(), so show() applies the info a second
        // time; both calls read the same subclass state.
        applyInfo();
    }

    public void applyInfo()
    {
        info = createInfo();
        if (info != null)
        {
            // Empty or null fields leave the view's current text, so a field emptied in a later
            // InputInfo keeps its earlier value.
            if (!TextUtils.isEmpty(info.title))
            {
                titleView.setText(info.title);
            }
            if (!TextUtils.isEmpty(info.content))
            {
                contentView.setText(info.content);
            }
            if (!TextUtils.isEmpty(info.hint))
            {
                inputView.setHint(info.hint);
            }
            // Clears whatever was typed the last time the dialog was open.
            inputView.setText("");
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.tv_cancle)
        {
            onCancel();
        }else
        {
            // Any clicked view other than cancel counts as confirm and hands over the raw text,
            // which may be empty.
            onConfirm(inputView.getText());
        }
        dismiss();
    }

    public void onCancel()
    {

    }

    public abstract void onConfirm(CharSequence content);

    public abstract InputInfo createInfo();

    @Override
    public void show()
    {
        // super.show() must come first: on the first show it runs onCreate, which finds the views
        // that applyInfo writes to.
        super.show();
        applyInfo();
    }


    public class InputInfo
    {
        public String title;
        public String content;
        public String hint;
    }
}
