package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huanle.live.R;

/**
 * 余额不足: shows the given layout; a tap on any of the given views is reported to the listener
 * and closes the dialog.
 */
public class LackCoinDialog extends Dialog implements View.OnClickListener {

    private LackCoinListener listener;

    public LackCoinDialog(Context context, int layoutResId, int[] clickIds) {
        super(context, R.style.Dialog_Tip);
        setContentView(layoutResId);
        for (int id : clickIds) {
            View view = findViewById(id);
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void setListener(LackCoinListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(this, v);
        dismiss();
    }

    public interface LackCoinListener {
        void onClick(LackCoinDialog dialog, View view);
    }
}
