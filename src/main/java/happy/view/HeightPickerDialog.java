/*
 * Shows a five-row wheel of 25 consecutive numeric strings and hands the chosen string to a
 * listener when the OK button is tapped. The gender type picks the starting value: 155 for male
 * and 45 for female. The list is built once in onCreate, so setGenderType and
 * setOnHeightSelectedListener must be called before the dialog is first shown. Both buttons close
 * the dialog.
 */
package happy.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;
import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;

import happy.util.LogUtil;

/**
 * 身高选择器
 */

public class HeightPickerDialog extends AlertDialog {


    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private WheelPicker wheelPicker;
    private TextView cancelButton, confirmButton;
    private OnHeightSelectedListener heightListener;
    private Context context;
    /**
     * Defaults to male. It is read only in onCreate, so changing it after the first show does not
     * rebuild the wheel.
     */
    private int genderType = GENDER_MALE;

    private static final String TAG = "x";

    public HeightPickerDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected HeightPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HeightPickerDialog(@NonNull Context context, boolean cancelable,
                                 @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setOnHeightSelectedListener(OnHeightSelectedListener listener) {
        this.heightListener = listener;
    }

    public void setGenderType(int genderType){
        this.genderType = genderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_height);
        wheelPicker = (WheelPicker) findViewById(R.id.wdp_height);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        wheelPicker.setIndicator(false);
        wheelPicker.setVisibleItemCount(5);

        // Holds the wheel's labels as Strings. The confirm handler reads from this same list, so a
        // wheel index maps straight to its label.
        final ArrayList items = new ArrayList();


        // Male gives 155 to 179 and female gives 45 to 69, 25 values each. Any other gender value
        // leaves the list empty.
        if(this.genderType == GENDER_MALE){
            for(int i = 0; i < 25; i++){
                items.add(String.valueOf(155 + i));
            }
        }else if(this.genderType == GENDER_FEMALE){
            for(int i = 0; i < 25; i++){
                items.add(String.valueOf(45 + i));
            }
        }

        wheelPicker.setData(items);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes into items, e.g. position 3 on the male wheel gives "158".
                int position = wheelPicker.getCurrentItemPosition();
                LogUtil.e(TAG, "当前角标" + position);
                if (heightListener != null) {
                    heightListener.onHeightSelected((String) items.get(position));
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    //接口回调
    public interface OnHeightSelectedListener {
        void onHeightSelected(String height);
    }
}
