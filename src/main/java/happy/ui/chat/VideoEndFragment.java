/*
 * Shows the summary screen after a video call: the call's duration, and its total cost or profit.
 * A non-anchor user can also rate the call with stars and impression labels. newInstance packs the
 * arguments, readArguments copies them into fields, and onViewCreated binds the views and then
 * calls setAnchor and setViewData. For non-anchors, setAnchor fetches the label list and wires the
 * star view; star changes and label selection feed updateSubmitButton. The evaluate button runs
 * submitEvaluate, which finishes the activity on success. onDestroyView unbinds the views and
 * cancels both requests.
 */
package happy.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.base.BaseHallFragment;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.EvaluateFlexItemAdapter;
import happy.entity.BaseResponseBean;
import happy.entity.UserImpressionListBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.TimeFormatter;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.StarEvaluateView;

import java.util.ArrayList;

import retrofit2.Call;

public class VideoEndFragment extends BaseHallFragment {

    private static final String EXTRA_ANCHOR = "EXTRA_ANCHOR";
    private static final String EXTRA_VIDEO_TIME = "EXTRA_VIDEO_TIME";
    private static final String EXTRA_VIDEO_COST = "EXTRA_VIDEO_COAST";
    private static final String EXTRA_USER_HEAD = "EXTRA_USER_HEAD";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    /**
     * Delegates to the full factory with an empty avatar string.
     */
    public static VideoEndFragment newInstance(boolean anchor, int videoTime, long videoCost, String userId) {
        return newInstance(anchor, videoTime, videoCost, "", userId);
    }

    public static VideoEndFragment newInstance(boolean anchor, int videoTime, long videoCost, String userHead, String userId) {
        VideoEndFragment fragment = new VideoEndFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ANCHOR, anchor);
        args.putInt(EXTRA_VIDEO_TIME, videoTime);
        args.putLong(EXTRA_VIDEO_COST, videoCost);
        args.putString(EXTRA_USER_HEAD, userHead);
        args.putString(EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tv_video_time)
    TextView tvVideoTime;
    @BindView(R.id.tv_video_cost)
    TextView tvVideoCost;
    @BindView(R.id.tv_video_cost_sub)
    TextView tvVideoCostSub;
    @BindView(R.id.btn_video_end)
    AppCompatButton btnVideoEnd;
    @BindView(R.id.view_evaluate)
    View viewEvaluate;
    @BindView(R.id.rv_evaluate_label)
    RecyclerView rvEvaluateLabel;
    @BindView(R.id.btn_evaluate)
    AppCompatButton btnEvaluate;
    @BindView(R.id.view_star)
    StarEvaluateView viewStar;

    /**
     * Defaults: three stars and "0" for each label slot. collectEvaluateLabels overwrites only as
     * many slots as labels are selected, so unfilled slots are sent as "0".
     */
    private int starMark = 3;
    private String label1 = "0";
    private String label2 = "0";
    private String label3 = "0";

    private boolean anchor;
    private int videoTime;
    /**
     * Stored boxed. readArguments autoboxes the long from the Bundle, and onViewCreated unboxes it
     * when calling setViewData.
     */
    private Long videoCost;

    private String userHead;
    private String userId;

    private Unbinder unbinder;

    private static final String TAG = "VideoEndFragment";

    /**
     * Both calls are kept so onDestroyView can cancel whichever requests were started.
     */
    private Call evaluateCall;

    private Call commentCall;

    private EvaluateFlexItemAdapter labelAdapter;

    @Override
    protected void readArguments(Bundle arguments) {
        this.anchor = arguments.getBoolean(EXTRA_ANCHOR, false);
        this.videoTime = arguments.getInt(EXTRA_VIDEO_TIME, 0);
        this.videoCost = arguments.getLong(EXTRA_VIDEO_COST, 0);
        this.userHead = arguments.getString(EXTRA_USER_HEAD, "");
        this.userId = arguments.getString(EXTRA_USER_ID, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info(TAG, "onViewCreated");
        unbinder = ButterKnife.bind(this, view);
        setAnchor(this.anchor);
        setViewData(this.videoTime, this.videoCost, this.userHead);
    }

    public void setViewData(int keepSeconds, long sumCost, String userHead) {
        LogUtil.info(TAG, "setViewData");
        // Returns quietly while the views are not bound, for instance if called before
        // onViewCreated or after onDestroyView.
        if (tvVideoTime == null || tvVideoCost == null) {
            return;
        }
        LogUtil.info(TAG, "setViewData " + keepSeconds + "," + sumCost);
        // keepSeconds * 1000 is computed in int before the cast, so it is exact only up to 2147483
        // seconds. For example, 90 seconds becomes 90000 ms.
        tvVideoTime.setText(TimeFormatter.formatDuration((long) (keepSeconds * 1000)));

        String costShow = "" + sumCost;

        // Only sums above 10000 are shown in units of 万 as a float quotient. For example, 25000
        // becomes "2.5万", while exactly 10000 stays "10000".
        if (sumCost > 10000) {
            costShow = sumCost / 10000.0f + "万";
        }

        tvVideoCost.setText(costShow);

        LogUtil.info(TAG, "setViewData end");
    }

    private void setAnchor(boolean anchor) {
        LogUtil.info(TAG, "setAnchor");
        // Picks the cost caption for a non-anchor user and the profit caption for an anchor.
        tvVideoCostSub.setText(!this.anchor ? R.string.string_single_video_cost : R.string.string_single_video_profit);
        // The end button and the evaluation panel get opposite flags from the same anchor value.
        ViewUtils.setViewGone(btnVideoEnd, anchor);
        ViewUtils.setViewGone(viewEvaluate, !anchor);
        if (!this.anchor) setEvaluateView();
        else LogUtil.info(TAG, "主播端");
    }

    private void setEvaluateView() {
        LogUtil.info(TAG, "setEvaluateView");
        // Stored so onDestroyView can cancel the request. On failure a toast is shown and the
        // label grid stays empty.
        evaluateCall = ApiRequests.fetchPagedT(new HttpCallback() {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtil.info(TAG, "getImpressionList success");
                // Each response is parsed with a new Gson instance, and its data list is cast to
                // ArrayList for the adapter.
                UserImpressionListBean info = new Gson().fromJson(json, UserImpressionListBean.class);
                setImpressionList((ArrayList<UserImpressionListBean.UserImpressionBean>) info.getData());
            }

            @Override
            public void onFailure(String text) {
                super.onFailure(text);
                LogUtil.info(TAG, "getImpressionList failed " + text);
                ToastUtils.showToastById(R.string.string_get_impression_failed);
            }
        });
        // The star view starts at starMark. Each change stores the new mark and re-checks whether
        // submitting is allowed.
        viewStar.setStarMark(starMark);
        viewStar.setStarCheckListener(new StarEvaluateView.StarCheckListener() {
            @Override
            public void onStarMarkChanged(int mark) {
                starMark = mark;
                updateSubmitButton();
            }
        });
    }

    private void setImpressionList(ArrayList<UserImpressionListBean.UserImpressionBean> dataList) {
        // A null or empty list installs no adapter, so labelAdapter stays null and
        // updateSubmitButton keeps the button disabled.
        if (EmptyUtils.isEmpty(dataList)) {
            return;
        }
        // Labels are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvEvaluateLabel.setLayoutManager(layoutManager);
        labelAdapter = new EvaluateFlexItemAdapter(dataList, this);
        rvEvaluateLabel.setAdapter(labelAdapter);
    }

    private void submitEvaluate() {
        collectEvaluateLabels();
        // Sends nothing, and shows a toast, when the rating is 0 or the first label slot is empty.
        if (starMark == 0 || EmptyUtils.isEmpty(label1)) {
            ToastUtils.showToastById(R.string.string_comment_first);
            return;
        }
        // Posts the rated user's id, the star mark and all three label slots. The call is kept for
        // cancellation.
        commentCall = ApiRequests.fetchByParams(userId, starMark, label1, label2, label3, new HttpCallback() {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                BaseResponseBean responseBean = new Gson().fromJson(json, BaseResponseBean.class);
                if (responseBean.isSuccess()) {
                    // The activity may be gone by the time the response arrives, so it is finished
                    // only if the fragment still has one.
                    if (getActivity() != null) {
                        ActivityCompat.finishAfterTransition(getActivity());
                    }
                } else {
                    ToastUtils.showToastById(R.string.string_comment_failed);
                }
            }

            @Override
            public void onFailure(String text) {
                super.onFailure(text);
                ToastUtils.showToastById(R.string.string_comment_failed);
            }

        });
    }

    public void updateSubmitButton() {
        // Enabled only with at least one star, an installed adapter and at least one selected
        // label.
        btnEvaluate.setEnabled(starMark > 0 && labelAdapter != null && EmptyUtils.isNotEmpty(labelAdapter.getSelectedLabels()));
    }

    private void collectEvaluateLabels() {
        ArrayList<String> labels = labelAdapter.getSelectedLabels();
        if (EmptyUtils.isEmpty(labels)) {
            return;
        }
        // Copies the first three selected labels in order. For example, ["a","b"] sets label1 to a
        // and label2 to b, and leaves label3 unchanged.
        if (labels.size() >= 1) {
            label1 = labels.get(0);
            if (labels.size() >= 2) {
                label2 = labels.get(1);
                if (labels.size() >= 3) {
                    label3 = labels.get(2);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_end;
    }

    @OnClick({R.id.btn_video_end, R.id.btn_evaluate})
    public void viewClick(View view) {
        switch (view.getId()) {
            // The evaluate button submits the rating, and the end button just finishes the
            // activity.
            case R.id.btn_evaluate:
                submitEvaluate();
                break;
            case R.id.btn_video_end:
                if (getActivity() != null) {
                    ActivityCompat.finishAfterTransition(getActivity());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Views are unbound first, then any pending requests are cancelled, before the base class
        // tears down the view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (evaluateCall != null) {
            evaluateCall.cancel();
        }
        if (commentCall != null) {
            commentCall.cancel();
        }
        super.onDestroyView();
    }
}
