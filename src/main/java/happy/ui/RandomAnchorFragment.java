/*
 * Shows a horizontal strip of anchors fetched from a URL passed in through fragment arguments,
 * with a left and right title above it. The newInstance overloads all end in the five-argument
 * form, and readArguments restores the same keys with false or empty defaults. onViewCreated sets
 * the titles and starts the first load; tapping the right title loads again. Each load reports its
 * parsed result, or null on any failure, to an optional ResultCallback. It then shows or hides the
 * container, unless isShowTitle keeps it always visible.
 */
package happy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.custom.RandomArchorAdapter;
import happy.adapter.recyclerview.EdgeItemDecoration;
import happy.entity.LiveResult;
import happy.navigation.ActivityProvider;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.ViewUtils;

public class RandomAnchorFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.anchor_left)
    TextView anchorLeft;
    @BindView(R.id.anchor_right)
    TextView anchorRight;
    @BindView(R.id.random_rv)
    RecyclerView randomRv;
    @BindView(R.id.random_container)
    LinearLayout randomContainer;
    @BindView(R.id.view_space)
    View viewSpace;

    private Unbinder unbinder;
    // 左边标题
    private String leftTitle = "";
    // 右边标题
    private String rightTitle = "";
    // 加载地址
    private String requestUrl = "";
    /**
     * Created lazily on the first successful load and reused afterwards; later loads only replace
     * its data.
     */
    private RandomArchorAdapter adapter;
    private boolean isShowTitle;
    // 标志是否为看显示直播中的
    private boolean isShowLiving;
    /**
     * Optional; when set, it is called once per load with either the result or null.
     */
    private ResultCallback resultCallback;

    /**
     * Same as the four-argument form with isShowLiving false.
     */
    public static RandomAnchorFragment newInstance(String leftTitle, String rightTitle, String requestUrl) {
        return newInstance(leftTitle, rightTitle, requestUrl, false);
    }

    /**
     * Same as the five-argument form with isShowTitle false.
     */
    public static RandomAnchorFragment newInstance(String leftTitle, String rightTitle, String requestUrl, boolean isShowLiving) {
        return newInstance(leftTitle, rightTitle, requestUrl, isShowLiving, false);
    }

    public static RandomAnchorFragment newInstance(String leftTitle, String rightTitle, String
            requestUrl, boolean isShowLiving, boolean isShowTitle) {
        // These keys must match the ones read back in readArguments.
        Bundle args = new Bundle();
        args.putString("leftTitle", leftTitle);
        args.putString("rightTitle", rightTitle);
        args.putString("requestUrl", requestUrl);
        args.putBoolean("isShowTitle", isShowTitle);
        args.putBoolean("isShowLiving", isShowLiving);
        RandomAnchorFragment fragment = new RandomAnchorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 读取传进来的参数
     *
     * @param bundle
     */
    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Missing keys fall back to "" and false, so fields are never null after this runs.
        leftTitle = bundle.getString("leftTitle", "");
        rightTitle = bundle.getString("rightTitle", "");
        requestUrl = bundle.getString("requestUrl", "");
        isShowTitle = bundle.getBoolean("isShowTitle", false);
        isShowLiving = bundle.getBoolean("isShowLiving", false);

    }

    /**
     * Exposes the fragment's context as an Activity for the item-click path; the cast fails if
     * that context is not an Activity.
     */
    ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return (Activity) context;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random_anchor, container, false);
        // The unbinder returned here is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, which the null checks in loadAnchors and its
        // callback rely on.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        anchorLeft.setText(leftTitle);
        anchorRight.setText(rightTitle);
        anchorRight.setOnClickListener(this);
        // When titles are shown the spacer is hidden; otherwise it stays visible.
        if (isShowTitle) {
            ViewUtils.setViewVisible(viewSpace, false);
        } else {
            ViewUtils.setViewVisible(viewSpace, true);
        }
        loadAnchors();
    }

    /**
     * Public so a parent can trigger a refresh; it does nothing while views are unbound.
     */
    public void loadAnchors() {
        if (randomContainer == null) return;
        ApiRequests.fetchBySearch(type, requestUrl, new HttpCallback() {
            @Override
            public void onFailure(String s) {
                setContainerVisible(false);
                if (resultCallback != null) resultCallback.onResult(null);
            }

            @Override
            public void onSuccess(String s) {
                LiveResult liveResult = new Gson().fromJson(s, LiveResult.class);
                // A result counts only when it parsed, its code is exactly "1" and its data is
                // non-empty; otherwise the callback gets null and the container is hidden.
                if (EmptyUtils.isNull(liveResult) || !"1".equals(liveResult.getCode()) || EmptyUtils.isEmpty(liveResult.getData())) {
                    if (resultCallback != null) resultCallback.onResult(null);
                    setContainerVisible(false);
                    return;
                }
                if (resultCallback != null) resultCallback.onResult(liveResult);
                setContainerVisible(true);
                // The view may have been destroyed while the request was in flight, so binding
                // stops here; the callback has already fired.
                if (randomRv == null) return;
                if (adapter == null) {
                    adapter = new RandomArchorAdapter();
                    adapter.setShowLiving(isShowLiving);
                    randomRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    // Adding the 5dp edge decoration only inside this one-time branch keeps
                    // repeated loads from stacking spacing.
                    randomRv.addItemDecoration(new EdgeItemDecoration(DensityUtil.dipToPx(context, 5f)));
                    randomRv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            LiveResult.DataBean dataBean = (LiveResult.DataBean) adapter.getData().get(position);
                            // isShowLiving sends every tap to the live path regardless of the
                            // anchor's own online flags.
                            if (isShowLiving || dataBean.getIsOnline() || dataBean.getRecent_broadcasting()) {
                                //如果主播正在直播，点击item就直接进入直播间,否则进入主播详情页
                                activityProvider.sendGift((LiveResult.DataBean) adapter.getData().get(position), 1);
                            } else {
                                AnchorDetailActivity.start(context, dataBean.getUserid());
                            }
                        }
                    });
                }
                adapter.setNewData(liveResult.getData());
            }
        });
    }

    /**
     * With isShowTitle true the container stays visible even when a load fails or returns nothing.
     */
    private void setContainerVisible(boolean isVisible) {
        if (isShowTitle) {
            ViewUtils.setViewVisible(randomContainer, true);
        } else {
            ViewUtils.setViewVisible(randomContainer, isVisible);
        }
    }

    @Override
    public void onClick(View view) {
        // The only registered click target is the right title, so any click here re-runs the
        // fetch.
        loadAnchors();
    }

    /**
     * Must be set before onViewCreated runs if the first load's result is to be reported.
     */
    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * onResult receives null for network failure, a code other than "1", or empty data.
     */
    public interface ResultCallback {
        void onResult(LiveResult liveResult);
    }

}
