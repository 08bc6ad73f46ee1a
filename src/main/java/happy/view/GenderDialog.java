/*
 * Alert dialog around a NumberPicker that shows the two labels 男 and 女. Confirming passes the
 * label at the picker's current index to the listener; cancelling reports nothing.
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * 性别选择
 */
public class GenderDialog extends AlertDialog {

    private static final String[] GENDERS = {"男", "女"};
    private final NumberPicker picker;
    private OnGenderSelectedListener listener;

    public GenderDialog(Context context) {
        super(context);
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The index range 0..1 matches GENDERS, so getValue can index the array directly.
        picker.setMaxValue(GENDERS.length - 1);
        picker.setDisplayedValues(GENDERS);
        setView(picker);
        // A null click listener makes 取消 just close the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onGenderSelected(GENDERS[picker.getValue()]);
            }
        });
    }

    public void setDefaultGender(String gender) {
        // Any value other than exactly 女, including null, selects 男 at index 0.
        picker.setValue("女".equals(gender) ? 1 : 0);
    }

    public void setOnGenderSelectedListener(OnGenderSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnGenderSelectedListener {
        void onGenderSelected(String gender);
    }
}
