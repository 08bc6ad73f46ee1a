/*
 * Non-cancelable, centered dialog that shows a violation message and a countdown starting at
 * endTime milliseconds. The countdown updates the time text every second in HH:mm:ss and closes
 * the dialog when it reaches zero. The timer is created and started in onCreate and cancelled in
 * dismiss, whichever comes first: the timeout or an outside dismiss call.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ViolationDialog extends Dialog {

    private CircularImage icon;
    private TextView contentView;
    private TextView timeView;
    private String content;
    private int endTime;
    
    // 图片的url地址
    private String iconUrl;
    private ViolationCountDownTimer timer;
    
    private Context context;

    public ViolationDialog(Context context,  String content, int endTime, String iconUrl) {
        super(context, R.style.Dialog_Tip);
        this.context = context;
        this.content = content;
        this.endTime = endTime; //毫秒
        this.iconUrl = iconUrl;
        if(!this.iconUrl.startsWith("http"))
        	this.iconUrl = "https://".concat(iconUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private ViolationDialogListener listener;

    public void setListener(ViolationDialogListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    private void initViews()
    {
        // 通过LayoutInflater实例化布局
        View root = View.inflate(context.getApplicationContext(),  R.layout.video_violation_view, null);
        icon = (CircularImage) root.findViewById(R.id.video_violation_icon);
        contentView = (TextView) root.findViewById(R.id.video_violation_content);
        timeView = (TextView) root.findViewById(R.id.video_violation_time);
        setContentView(root);
        getWindow().setGravity(Gravity.CENTER); //居中显示
        // Neither the back button nor a tap outside can close the dialog, only the countdown or a
        // dismiss call.
        setCancelable(false);
        
        //初始化信息   
        contentView.setText(content);
        icon.setImageResource(R.drawable.video_violaton_icon);
        timeView.setText(formatTime(endTime));
        //创建倒计时
        timer = new ViolationCountDownTimer(endTime, 1000);
        timer.start(); //启动定时器
    }

    public interface ViolationDialogListener {

    }

	/**
	 * timer is created in initViews, so it is only cancelled if onCreate has already run.
	 */
	@Override
	public void dismiss() {
		// Cancelling the timer here also stops further onTick updates after an outside dismiss,
		// and the listener is dropped too.
		super.dismiss();
        clearListener();
        if (timer != null) {
            timer.cancel(); //取消定时器
        }
	}
	
	
	/**
	 * Treats the value as a duration by formatting it as a GMT time of day, so 90000 ms becomes
	 * "00:01:30". Only durations under 24 hours show in full: 90000000 ms shows as "01:00:00".
	 */
	public String formatTime(long millseconds)
	{
		Date date = new Date(millseconds);
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
		timeformat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return timeformat.format(date);
	}
	

	class ViolationCountDownTimer extends CountDownTimer
	{

		public ViolationCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
                    // Runs when the countdown reaches zero and closes the dialog through the
                    // overridden dismiss.
                    dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timeView.setText(formatTime(millisUntilFinished));
		}

	}


}
