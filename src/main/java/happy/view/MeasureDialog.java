/*
 * Alert dialog with three NumberPickers side by side for bust, waist and hips. Confirming sends
 * the three current values, in that order, to the optional listener as a new int array.
 */
package happy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 三围选择: bust, waist and hips in cm.
 */
public class MeasureDialog extends AlertDialog {

    /**
     * Index 0 is bust, 1 is waist and 2 is hips.
     */
    private final NumberPicker[] pickers = new NumberPicker[3];
    private OnMeasureSelectedListener listener;

    public MeasureDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Each row holds min, max and start value in cm: bust 60..130 starting at 85, waist
        // 40..110 starting at 62, hips 60..130 starting at 88.
        int[][] ranges = {{60, 130, 85}, {40, 110, 62}, {60, 130, 88}};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(ranges[i][0]);
            pickers[i].setMaxValue(ranges[i][1]);
            pickers[i].setValue(ranges[i][2]);
            // Zero width with weight 1 gives each picker an equal third of the row.
            layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setView(layout);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // A new array is built on each confirm.
                    listener.onMeasureSelected(new int[]{pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue()});
                }
            }
        });
    }

    public void setOnMeasureSelectedListener(OnMeasureSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMeasureSelectedListener {
        void onMeasureSelected(int[] measures);
    }
}
