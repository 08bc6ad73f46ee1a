/*
 * Centered prompt dialog with a title, a message and up to two buttons. Callers must call setData,
 * and optionally setAlignLeft and setButtonListener, before the dialog is first shown, because
 * initViews reads those fields only once, in onCreate. Each button notifies the TipsButtonListener
 * and then dismisses the dialog.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

/**
 * 提示弹框
 */
public class TipsDialog extends Dialog
{
    private String title, okText, cancelText;
    /**
     * Holds either a String or another CharSequence, such as styled text. Any other type leaves
     * the message view as the layout defines it.
     */
    private Object content;

    /** 根布局 */
    private View rootView;

    /** 标题 */
    private TextView titleView;

    /** 内容 */
    private TextView contentView;

    /** 取消按钮 */
    private TextView cancelButton;

    /** 确定按钮 */
    private TextView okButton;

    /** 分割线 */
    private View divider;

    private TipsButtonListener buttonListener = null;

    /**
     * Set only by the public constructors. Both initViews and removeHighlight depend on it.
     */
    private Context context;

    private boolean alignLeft;

    private TipsDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    public TipsDialog(Context context, boolean cancelable)
    {
        this(context, R.style.ShareDialog);
        this.context = context;
        setCancelable(cancelable);
    }

    public TipsDialog(Context context, boolean cancelable, int style)
    {
        this(context, style);
        this.context = context;
        setCancelable(cancelable);
    }

    public void setData(String title, Object content, String cancelText, String okText)
    {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public void setAlignLeft()
    {
        alignLeft = true;
    }

    public void setButtonListener(TipsButtonListener listener)
    {
        this.buttonListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Has an effect only after onCreate, because contentView is null before then. Makes the
     * highlight drawn on a tapped link transparent.
     */
    public void removeHighlight()
    {
        if (contentView != null)
        {
            contentView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.dialog_layout_tips, null);
        setContentView(rootView);
        getWindow().setGravity(Gravity.CENTER);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);

        contentView = (TextView) rootView.findViewById(R.id.tv_content);

        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancle);

        okButton = (TextView) rootView.findViewById(R.id.tv_ok);

        divider = (View) rootView.findViewById(R.id.view_line);

        // The cancel button and divider are shown only when cancelText is not empty. Otherwise
        // they keep the visibility set in the layout.
        if(!TextUtils.isEmpty(cancelText))
        {
            cancelButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }

        // An empty okText hides the OK button and the divider. This runs after the cancel block,
        // so a dialog with only a cancel button ends up with no divider.
        if(!TextUtils.isEmpty(okText))
        {
            okButton.setText(okText);
        }
        else
        {
            okButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (alignLeft)
        {
            contentView.setGravity(Gravity.LEFT);
        }

        if (content instanceof String)
        {
            contentView.setText((String) content);
        }
        else if (content instanceof CharSequence)
        {
            contentView.setText((CharSequence) content);
        }

        // Lets clickable spans in the message respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (buttonListener != null)
                {
                    buttonListener.onCancel();
                }
                // dismiss runs after the listener, whether or not a listener is set.
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (buttonListener != null)
                {
                    buttonListener.onOk();
                }
                dismiss();
            }
        });
    }

    public interface TipsButtonListener
    {
        void onCancel();

        void onOk();
    }
}
