/*
 * Date-picker dialog for a birthday. The picker is capped at the moment the dialog is built, and
 * the confirm button passes the chosen date to the listener as a three-int array.
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 生日选择: year, month (1-12) and day, no later than today.
 */
public class BirthdayDialog extends AlertDialog {

    private final DatePicker picker;
    private OnBirthdaySelectedListener listener;

    public BirthdayDialog(Context context) {
        super(context);
        picker = new DatePicker(context);
        // The maximum date is fixed when the dialog is constructed, not when it is shown.
        picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        setView(picker);
        // With a null listener, the cancel button only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // DatePicker months start at zero, so 1 is added: picking March 5 gives {year,
                    // 3, 5}.
                    listener.onBirthdaySelected(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
                }
            }
        });
    }

    public void setOnBirthdaySelectedListener(OnBirthdaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(int[] birthday);
    }
}
