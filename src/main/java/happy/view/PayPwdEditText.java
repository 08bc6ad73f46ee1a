package happy.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 密码输入框: a row of boxes, one digit each, over a hidden number field; reports the password once
 * all boxes are filled.
 */
public class PayPwdEditText extends RelativeLayout {

    private EditText editText;
    private TextView[] boxes = new TextView[0];
    private boolean showPwd;
    private OnTextFinishListener listener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bgRes        background of the row
     * @param pwdLength    number of digits
     * @param splitLineDp  width of the line between boxes, in dp
     * @param splitColor   colour resource of that line
     * @param pwdColor     colour resource of the digits
     * @param pwdSize      text size of the digits, in sp
     */
    public void initStyle(int bgRes, int pwdLength, float splitLineDp, int splitColor, int pwdColor, int pwdSize) {
        removeAllViews();
        Context context = getContext();
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        editText.setCursorVisible(false);
        editText.setTextColor(0);
        editText.setBackground(null);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundResource(bgRes);
        boxes = new TextView[pwdLength];
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineDp,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < pwdLength; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(ContextCompat.getColor(context, splitColor));
                row.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(ContextCompat.getColor(context, pwdColor));
            boxes[i].setTextSize(pwdSize);
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // the row only shows the digits; touches go through to the field underneath
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i].setText(i < s.length() ? (showPwd ? String.valueOf(s.charAt(i)) : "●") : "");
                }
                if (s.length() == boxes.length && listener != null) listener.onTextFinish(s.toString());
            }
        });
    }

    public void setShowPwd(boolean showPwd) {
        this.showPwd = showPwd;
    }

    public String getPwdText() {
        return editText == null ? "" : editText.getText().toString();
    }

    public void clearText() {
        if (editText != null) editText.setText("");
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public interface OnTextFinishListener {
        void onTextFinish(String text);
    }
}
