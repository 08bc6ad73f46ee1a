/*
 * Shows an end-of-live statistics panel with Leave and Remain buttons. Only the Context
 * constructor builds the panel, by inflating the layout and wiring the buttons, and then starts
 * fetching the stats. The fetch fills in counts and formatted durations from the JSON response and
 * then tells the LeaveListener. Both button clicks and the response call the listener without a
 * null check. setOnclickListener must therefore be called before the response arrives or a button
 * is pressed.
 */
package happy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;
import happy.util.TimeFormatter;

import org.json.JSONObject;

public class AnchorLeaveView extends ScrollView {
    /**
     * inflate is called with this as root, so the layout is attached to this view and rootView
     * refers to this view itself.
     */
    public View rootView;

    private LayoutInflater inflater;
    private TextView todayTimeText; // 今天时长
    private TextView todayEffectText; // 今天有效时长
    private TextView thisTimeText; // 本次时长
    private TextView thisEffectText; // 本次有效时长
    private TextView watchCountText; // 观众数量
    private TextView newFanText; // 新增粉丝
    private TextView receiveCoinText; // 收到金币
    private TextView receiveIntegralText; // 收到积分
    private LeaveListener listener;

    private Context context;

    public AnchorLeaveView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(Color.parseColor("#000000"));
        // setAlpha applies to the whole view, children included, so texts and buttons are also
        // drawn at 70% opacity over the black background.
        setAlpha(0.7f);

        initViews();
        loadLeaveData();
    }

    /**
     * This constructor and the next skip initViews and loadLeaveData, so context and all the text
     * fields stay null.
     */
    public AnchorLeaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorLeaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.anchor_leave_over, this);
        todayTimeText = (TextView) rootView.findViewById(R.id.tv_today_time);
        thisTimeText = (TextView) rootView.findViewById(R.id.tv_this_time);
        todayEffectText = (TextView) rootView.findViewById(R.id.tv_effect_day_time);
        thisEffectText = (TextView) rootView.findViewById(R.id.tv_effect_this_time);
        watchCountText = (TextView) rootView.findViewById(R.id.tv_watch_cout);
        newFanText = (TextView) rootView.findViewById(R.id.tv_new_fan);
        receiveCoinText = (TextView) rootView.findViewById(R.id.tv_receive_coin);
        receiveIntegralText = (TextView) rootView.findViewById(R.id.tv_receive_integral);
        Button leaveButton = (Button) rootView.findViewById(R.id.btn_leave);
        Button remainButton = (Button) rootView.findViewById(R.id.btn_remain);

        // The Remain button is hidden for an anchor and shown for anyone else.
        if (AVConfig.isAnchor) {
            remainButton.setVisibility(GONE);
        } else {
            remainButton.setVisibility(VISIBLE);
        }

        leaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is non-null only after the single-Context constructor, so clicks on a
                // view built by the other constructors do nothing.
                if (context == null) {
                    return;
                }
                listener.onLeave();
            }
        });
        remainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemain();
            }
        });
    }

    public void refresh() {
        loadLeaveData();
    }

    private void loadLeaveData() {
        // The stats request is keyed by AVConfig.peerid as it stands when the load starts, and
        // refresh reads it again.
        String url = LiveApiUrls.endLiveStatUrl(AVConfig.peerid);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String entity) {
                super.onSuccess(entity);
                try {
                    JSONObject data = new JSONObject(entity);
                    // Any code other than 1 leaves the views unchanged and does not call
                    // onLoadFinished.
                    if (data.optInt("code") == 1) {
                        JSONObject obj = data.getJSONObject("data");
                        watchCountText.setText(obj.getString("usernum")); //观众
                        newFanText.setText(obj.getString("fansnum")); // 粉丝
                        receiveCoinText.setText(obj.getString("coin")); // 金币
                        receiveIntegralText.setText(obj.getString("score")); // 积分
                        // This runs before the durations are parsed. If a later step throws, the
                        // catch calls onLoadFinished a second time.
                        listener.onLoadFinished();

                        if (context == null) {
                            return;
                        }
                        // Each value is parsed as a long and multiplied by 1000 before formatting,
                        // so "90" becomes 90000. A non-numeric string throws NumberFormatException
                        // into the catch.
                        String todayTime = TimeFormatter.formatDuration(
                                Long.parseLong(obj.getString("todaytimes")) * 1000);
                        String todayEffectTime = TimeFormatter.formatDuration(
                                Long.parseLong(obj.getString("todayeffectivetimes")) * 1000);
                        String thisTime = TimeFormatter.formatDuration(
                                Long.parseLong(obj.getString("times")) * 1000);
                        String thisEffectTime = TimeFormatter.formatDuration(
                                Long.parseLong(obj.getString("effectivetimes")) * 1000);

                        todayTimeText.setText(context.getResources().getString(R.string.today_time,
                                todayTime));
                        todayEffectText.setText(context.getResources().getString(R.string.today_effect_time,
                                todayEffectTime));

                        thisTimeText.setText(context.getResources().getString(R.string.this_time,
                                thisTime));
                        thisEffectText.setText(context.getResources().getString(R.string.this_effect_time,
                                thisEffectTime));
                        // Scrolls to the bottom once all texts are filled, so the buttons at the
                        // end of the layout come into view.
                        fullScroll(FOCUS_DOWN);
                    }
                } catch (Exception e) {
                    // A missing key or a bad number still ends the loading state for the listener.
                    listener.onLoadFinished();
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnclickListener(LeaveListener listener) {
        this.listener = listener;
    }

    public interface LeaveListener {
        void onLeave();
        void onRemain();
        void onLoadFinished();
    }

    @Override
    protected void onFinishInflate() {
        // With no params, the view falls back to MATCH_PARENT both ways. With existing params, the
        // size is forced to the screen size stored in AppStatus.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = AppStatus.displayWidth;
            params.height = AppStatus.displayHeight;
        }
        setLayoutParams(params);
        super.onFinishInflate();
    }
}
