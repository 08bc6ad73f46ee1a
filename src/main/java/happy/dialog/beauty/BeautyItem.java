/*
 * A labelled 0..100 slider row. Its title, default value and beauty type come from XML attributes.
 * Each progress change updates the number label and, by type, calls one BeautyCallback setter.
 * That call carries a derived strength and the raw progress.
 */
package happy.dialog.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huanle.live.R;

public class BeautyItem extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private SeekBar seekBar;
    private String title = "磨皮";
    private int defaultValue = 50;
    private TextView valueView;
    private int beautyType;
    private BeautyCallback callback;


    public void setBeautyCallBack(BeautyCallback callback) {
        this.callback = callback;
    }

    public BeautyItem(Context context) {
        this(context, null);
    }

    public BeautyItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BeautyItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.beauty_item, this);
        if (attrs != null) {
            // Styleable indexes: 0 is the type, 1 the title and 2 the default (50 if unset). A
            // missing title is handled in initViews.
            final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, com.zalveren.hz.happy88.R.styleable.BeautyItem, 0, 0);
            this.title = arr.getString(1);
            this.defaultValue = arr.getInt(2, 50);
            this.beautyType = arr.getInt(0, 0);
            arr.recycle();
        }
        initViews();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.left_title);

        seekBar = (SeekBar) findViewById(R.id.beauty_seek);
        valueView = (TextView) findViewById(R.id.beauty_num);

        // A null or empty title falls back to the same text as the field default.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("磨皮");
        } else {
            titleView.setText(title);
        }
        seekBar.setMax(100);
        // The listener is attached before setProgress so the label shows the default. The callback
        // is still null during construction, so nothing is forwarded.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(defaultValue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueView.setText(progress + "");
        // progress * 100 is integer math, then / 10000f gives progress / 100; e.g. 37 gives 0.37,
        // and for dryness 1 - 0.37 = 0.63. Types outside 0..5 only update the label.
        switch (beautyType) {
            case 0:
                if (callback != null) {
                    callback.setSkin(progress * 100 / 10000f, progress);
                }
                break;
            case 1:
                if (callback != null) {
                    callback.setWhiten(progress * 100 / 10000f, progress);
                }
                break;
            case 2:
                if (callback != null) {
                    callback.setDryness((1 - progress * 100 / 10000f), progress);
                }
                break;
            case 3:
                if (callback != null) {
                    callback.setRuddy((progress * 100 / 10000f), progress);
                }
                break;
            case 4:
                if (callback != null) {
                    callback.setEye((progress * 100 / 10000f), progress);
                }
                break;
            case 5:
                if (callback != null) {
                    callback.setFace((progress * 100 / 10000f), progress);
                }
                break;
            default:
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A value differing from the current progress fires onProgressChanged, so the callback
     * receives it as well.
     */
    public void setCurrentBeauty(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }
}
