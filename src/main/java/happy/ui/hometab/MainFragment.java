/*
 * Home hall screen. It wires the header icons, creates the HomeTabController that drives the list
 * tabs, and fetches operating positions for the banner. onPause, onResume and onVisibleChanged
 * reach the controller as onHide and onShow, and permission results and app bar offsets are
 * forwarded to it. The banner is shown only after its adapter exists, and the controller decides
 * per tab when to hide it. EventBus events update the stealth icon and refresh the follow tab.
 */
package happy.ui.hometab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseHallFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.SearchActivity;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.banner.BannerLayout;
import happy.banner.BannerPictureAdapter;
import happy.entity.GetOperatingResult;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.ConnectionManager;
import happy.ui.MainActivity;
import happy.ui.SignInFragment;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.webPage.WebViewBannerActivity;
import happy.webPage.WebViewRankListActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home hall page with the banner, the search entry and the list tabs.
 */
public class MainFragment extends BaseHallFragment {

    private SimpleDraweeView stealthIcon;
    private ImageView signIcon;
    private ImageView rankIcon;
    private SimpleDraweeView liveIcon;
    /**
     * Flipped by the stealth icon click, mirrored by its image and pushed to every tab through
     * setActive.
     */
    private boolean stealthOn = false;
    /**
     * When true, onResume refreshes the follow tab and clears the flag. Event 278 also clears it
     * after refreshing.
     */
    private boolean needRefreshSearch = false;
    private SignInFragment signInFragment;
    private BannerLayout bannerLayout;
    private BannerPictureAdapter bannerAdapter;
    private AppBarLayout appBarLayout;
    private HomeTabController homeTabController;
    private FrameLayout searchLayout;
    private TextView searchText;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        signIcon = rootView.findViewById(R.id.iv_sign);
        stealthIcon = rootView.findViewById(R.id.tv_beAngle);
        rankIcon = rootView.findViewById(R.id.iv_rank);
        liveIcon = rootView.findViewById(R.id.iv_open_live);
        searchLayout = rootView.findViewById(R.id.fl_hall_search);
        searchText = rootView.findViewById(R.id.tv_search);
        bannerLayout = rootView.findViewById(R.id.view_banner);
        appBarLayout = rootView.findViewById(R.id.view_appbar);
        // The sign icon starts hidden.
        signIcon.setVisibility(View.GONE);
        // The controller is created before the banner request. Its constructor reads the indicator
        // and pager from rootView, so the views must already be inflated.
        initController();//初始化视图

        com.facebook.fresco.a.a_2.a(liveIcon, R.drawable.icon_start_live);
        // The operating-position list is requested with the app id and package name. A null
        // response or a failed request only shows a toast.
        ApiRequests.get(LiveApiUrls.operatingPositionUrl(AppConstants.appIdString, context.getPackageName()), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    LogUtil.e("活动列表==>" + response);
                    GetOperatingResult event = new Gson().fromJson(response, GetOperatingResult.class);
                    // Only a response with code "1" fills the banner.
                    if (event != null && event.getCode().equals("1")) {
                        List<GetOperatingResult.DataBean> data = event.getData();
                        showBanners(data);
                    }
                } else {
                    ToastUtils.showToast("加载活动列表失败");
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("加载活动列表失败");
            }
        });
    }

    /**
     * An empty list returns without showing the banner.
     */
    private void showBanners(List<GetOperatingResult.DataBean> data) {
        if (EmptyUtils.isEmpty(data)) {
            return;
        }

        // The adapter and its click listener are created only on the first non-empty list.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPictureAdapter(data);
            bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GetOperatingResult.DataBean item = (GetOperatingResult.DataBean) adapter.getData().get(position);
                    // When isJump is 1, the page opens with the jump link and share title and
                    // description. Otherwise it opens with just the title and link. Both paths add
                    // the app parameters to the link first.
                    if (item.getIsJump() == 1) {
                        WebViewBannerActivity.start(
                                context,
                                item.getOptitle(),
                                LiveApiUrls.appendAppParams(item.getOplink()),
                                "",
                                item.getJumpLink(),
                                item.getShareTitle(),
                                item.getShareDescription(),
                                WebViewBannerActivity.class);
                    } else {
                        WebViewBannerActivity.open(
                                context,
                                item.getOptitle(),
                                LiveApiUrls.appendAppParams(item.getOplink()));
                    }
                }
            });
            bannerLayout.setAdapter(bannerAdapter);
        }
        // setBannerVisible also requires an adapter, so it runs once the adapter exists.
        setBannerVisible(true);
    }

    protected void initController() {
        homeTabController = new HomeTabController(this, rootView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewRankListActivity.open(context,"周月星榜", LiveApiUrls.eventStartUrl());
            }
        });
        liveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to MainActivity, so this fragment must be hosted by one.
                if (context != null) {
                    ((MainActivity) context).onLiveButtonClicked();
                }
            }
        });


        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        stealthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon image. The new value then goes to
                // every tab.
                if (stealthOn) {
                    stealthOn = false;
                    stealthIcon.setImageResource(R.drawable.no_strealth);
                } else {
                    stealthOn = true;
                    stealthIcon.setImageResource(R.drawable.strealth);
                }
                if (homeTabController != null) {
                    homeTabController.setActive(stealthOn);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The vertical offset reaches only the controller's current page.
                homeTabController.onOffsetChanged(i);
            }
        });
    }

    public void setBannerVisible(boolean isVisible) {
        // Visible only when requested and an adapter exists. For example, setBannerVisible(true)
        // before the banner loads keeps it gone.
        ViewUtils.setViewGone(bannerLayout, isVisible && bannerAdapter != null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getActionId()) {
            // Event 265 carries a UserDetailBean. The stealth icon is shown only while
            // AppStatus.canHide, with its image matching the current toggle.
            case 265:
                // The args are cast to UserDetailBean, so event 265 must carry one.
                UserDetailBean message = (UserDetailBean) event.getArgs();
                int base_level = message.getBaseLevel();
                // The icon is shown only while AppStatus.canHide is true, with the image matching
                // stealthOn. Otherwise it is hidden.
                if (AppStatus.canHide) {
                    ViewUtils.setViewGone(stealthIcon, true);
                    if (!stealthOn) {
                        stealthIcon.setImageResource(R.drawable.no_strealth);
                    } else {
                        stealthIcon.setImageResource(R.drawable.strealth);
                    }
                } else {
                    ViewUtils.setViewGone(stealthIcon, false);
                }

                break;
            case 278: {
                // The follow tab reloads, and any pending refresh for onResume is cancelled.
                homeTabController.refreshFirstTab();
                needRefreshSearch = false;
                break;
            }


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (homeTabController != null) {
            homeTabController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        // Pausing runs onHide, so the hot page is marked hidden.
        super.onPause();
        if (homeTabController != null) {
            homeTabController.onHide();
        }
    }

    @Override//恢复调用
    public void onResume() {
        super.onResume();
        if (homeTabController != null) {
            // onShow only acts when the hot tab is current.
            homeTabController.onShow();
            if (needRefreshSearch) {
                homeTabController.refreshFirstTab();
                needRefreshSearch = false;
            }
        }
        refreshSearchHint();//搜索提示
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_list;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onVisibleChanged(boolean visibility) {
        // Visibility changes that arrive before initController has run are ignored.
        if (homeTabController == null) {
            return;
        }

        if (visibility) {
            homeTabController.onShow();
        } else {
            homeTabController.onHide();
        }
    }

    public void refreshSearchHint() {
        String hint = getString(R.string.search_your_fav);
        // One dot is appended for each connection stage reached. For example, connecting and
        // logged in but not sent gives the hint plus "..", while not connecting leaves the plain
        // hint.
        if (ConnectionManager.getInstance().isSocketConnecting()) {
            hint += ".";
            if (ConnectionManager.getInstance().isLogined())
                hint += ".";

            if (ConnectionManager.getInstance().isSent()) {
                hint += ".";
            }
        }

        searchText.setText(hint);
    }
}
