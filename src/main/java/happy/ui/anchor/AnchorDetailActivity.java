/*
 * Shows one user's detail page: a collapsing header filled from a user-detail request, and a
 * four-page pager holding a ranking web page, a level web page, and lists of the users they follow
 * and their fans. onCreate builds views, listeners and pages from the userId extra, then requests
 * the detail, whose JSON reply drives showUserDetail. AppBar scroll offsets scale the centered
 * title view and are forwarded to whichever list page is current. The two list pages fetch lazily
 * on first selection. Follow buttons and the offline gift dialog call ApiRequests, and onDestroy
 * cancels the pending follow call and each list page's requests.
 */
package happy.ui.anchor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseTitleActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.magicindicator.MagicIndicator;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;

import happy.ReChargeDetailActivity;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.application.AppStatus;
import happy.entity.BaseResponseBean;
import happy.entity.DataCenter;
import happy.entity.GiftItems;
import happy.entity.LiveRoomInfoBean;
import happy.entity.MessageEvent;
import happy.entity.OfflineGiftRst;
import happy.entity.UserDetailBean;
import happy.entity.UserDetailResponseBean;
import happy.navigation.ActivityProvider;
import happy.ui.hometab.HomePagerAdapter;
import happy.ui.hometab.HomeTabNavigatorAdapter;
import happy.ui.minetab.WeekStarRankActivity;
import happy.util.BlurUtils;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.AppUtils;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.GiftDialog;
import happy.view.NestedScrollWebView;
import happy.view.PersonInfoHeadView;
import happy.view.combinationView.ArchorLevelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AnchorDetailActivity extends BaseTitleActivity implements GiftDialog.GiftListener {
    private static final String EXTRA_USER_ID = "USERID";
    private List<View> pages = new ArrayList<>();
    private List<AttentionListPage> attentionPages = new ArrayList<>();
    /**
     * Per pager position, whether that list page has already been auto-refreshed; only positions 2
     * and 3 are ever set.
     */
    private SparseBooleanArray loadedPages;
    private int userId;
    private PersonInfoHeadView personInfoHead;
    private ImageView backButton;
    private SimpleDraweeView headBg;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private AppBarLayout appBar;
    private TextView titleText;
    private View centerView;
    /**
     * Offset in pixels past which the center view starts to grow; computed once, together with
     * imageHeight, on the first AppBar offset callback.
     */
    private float scrollThreshold;
    /**
     * Header background height, 0 until the first offset callback measures it.
     */
    private int imageHeight;
    /**
     * Latest follow or unfollow call from the header; each new click replaces it, and onDestroy
     * cancels it if it is still live.
     */
    private Call requestCall;
    private ArchorLevelView levelView;
    private SimpleDraweeView livingImage;
    private LinearLayout livingLayout;
    /**
     * Live room from the last detail reply; stays null when the user has none, which keeps the
     * living label's click inert.
     */
    private LiveRoomInfoBean liveRoomInfo = null;
    private int toolbarHeight;
    private GiftDialog attentionDialog;

    /**
     * Parses the user-detail reply; failures only go to the base callback, so the header then
     * keeps its unfilled state.
     */
    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onFailure(String errorTip) {
            super.onFailure(errorTip);
        }

        @Override
        public void onSuccess(String result) {
            // Replies that are empty or hold no brace are dropped without parsing or showing
            // anything.
            if (EmptyUtils.isNotEmpty(result)
                    && result.contains("{")) {
                UserDetailResponseBean resp = new Gson().fromJson(result, UserDetailResponseBean.class);
                // getData may be null; showUserDetail treats that as a missing user and closes the
                // page.
                showUserDetail(resp.getData());
            }

        }
    };
    private LinearLayout dotLayout;

    /**
     * Opens this page for the given user id, stored under the USERID extra that handleIntent
     * reads.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, AnchorDetailActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setupWindow(getWindow());
        setContentView(R.layout.activity_anchor_detail);
        // Views must be found before listeners attach to them, and initViewPager and
        // loadUserDetail both read userId, so it must already hold the extra by then.
        initViews();
        initListeners();
        initExtras();
        initViewPager();
        loadUserDetail();
    }


    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra leaves userId at 0, which is then used for every URL and request.
        userId = intent.getIntExtra(EXTRA_USER_ID, 0);
    }

    private void initViews() {
        appBar = findViewById(R.id.appbar_personal);
        dotLayout = findViewById(R.id.dotLayout);
        indicator = findViewById(R.id.indicatorView);
        viewPager = findViewById(R.id.viewpager);
        headBg = findViewById(R.id.sdv_head_bg);
        backButton = findViewById(R.id.iv_back);
        centerView = findViewById(R.id.view_center);
        titleText = findViewById(R.id.tv_title_name);
        levelView = findViewById(R.id.userLevel);
        livingLayout = findViewById(R.id.fl_live_state);//正在直播标签
        livingImage = findViewById(R.id.sdv_living);//正在直播标签
        personInfoHead = findViewById(R.id.person_info_head);
        // 隐藏头部不需要的按钮
        personInfoHead.findViewById(R.id.iv_scan).setVisibility(View.GONE);
        personInfoHead.findViewById(R.id.iv_set).setVisibility(View.GONE);
        personInfoHead.findViewById(R.id.iv_edit).setVisibility(View.GONE);
        personInfoHead.findViewById(R.id.iv_message).setVisibility(View.GONE);
        personInfoHead.findViewById(R.id.iv_circle_red).setVisibility(View.GONE);
        // The 70 dp collapsed toolbar height in pixels, used with the header height to derive
        // scrollThreshold.
        toolbarHeight = DensityUtil.dipToPx(context, 70f);
        // Uses the same false flag that showUserDetail passes when the user has no live room.
        ViewUtils.setViewGone(livingLayout, false);
    }


    private void initListeners() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header height is unknown until layout, so it is measured lazily here, only
                // while imageHeight is still 0.
                if (AnchorDetailActivity.this.imageHeight == 0) {
                    AnchorDetailActivity.this.imageHeight = AnchorDetailActivity.this.headBg.getHeight();
                    // Example: a 400 px header and a 140 px toolbar give (400 - 140) / 2 = 130 px.
                    AnchorDetailActivity.this.scrollThreshold = (AnchorDetailActivity.this.imageHeight - AnchorDetailActivity.this.toolbarHeight) / 2f;
                }
                // Past the threshold the scale rises linearly, reaching 1 at twice the threshold:
                // an offset of -195 with a 130 threshold gives (195 - 130) / 130 = 0.5; at or
                // below it the view is scaled to 0.
                if (Math.abs(verticalOffset) > AnchorDetailActivity.this.scrollThreshold) {
                    AnchorDetailActivity.this.centerView.setScaleX((Math.abs(verticalOffset) - AnchorDetailActivity.this.scrollThreshold) / AnchorDetailActivity.this.scrollThreshold);
                    AnchorDetailActivity.this.centerView.setScaleY((Math.abs(verticalOffset) - AnchorDetailActivity.this.scrollThreshold) / AnchorDetailActivity.this.scrollThreshold);
                } else {
                    AnchorDetailActivity.this.centerView.setScaleX(0);
                    AnchorDetailActivity.this.centerView.setScaleY(0);
                }
                // Runs on every offset change so the current list page can adjust its refresh mode
                // to the header's position.
                AnchorDetailActivity.this.notifyPageOffset(verticalOffset);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        livingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // liveRoomInfo is set only by showUserDetail, so taps before the reply, or for
                // users without a live room, do nothing.
                if (EmptyUtils.isNotEmpty(liveRoomInfo)) {

                    activityProvider.enterLiveRoom(context, liveRoomInfo);
                }
            }
        });
        personInfoHead.setOnClickCallback(new PersonInfoHeadView.OnClickCallback() {
            @Override
            public void onFollowClick(final boolean isFollow) {
                if (isFollow) {
                    // isFollow is the state the header asks for; the same flag goes to the
                    // callback so the header changes only once the server confirms.
                    requestCall = ApiRequests.addAttention(userId, createFollowCallback(true));
                } else {
                    requestCall = ApiRequests.cancelAttention(userId, createFollowCallback(false));
                }
            }

            @Override
            public void onAttentionClick(View view) {

            }

            @Override
            public void onFansClick(View view) {

            }
        });
    }

    /**
     * Builds the reply handler for a header follow or unfollow; only code "1" changes anything,
     * and any other code or a failure leaves the header as it was.
     */
    private HttpCallback createFollowCallback(final boolean isFollow) {
        return new HttpCallback() {
            @Override
            public void onFailure(String errorTip) {
                super.onFailure(errorTip);
            }

            @Override
            public void onSuccess(String result) {
                BaseResponseBean responseBean = new Gson().fromJson(result, BaseResponseBean.class);
                if ("1".equals(responseBean.getCode())) {
                    personInfoHead.setAttentionState(isFollow);
                    // The same event id 278 is posted by AttentionListPage after its follow
                    // changes, so subscribers see both sources alike.
                    EventBus.getDefault().post(new MessageEvent().setActionId(278));
                }
            }
        };
    }

    private void initExtras() {
    }

    /**
     * Supplies live-room navigation with this page's Activity, taken from the base-class context
     * field by a cast.
     */
    ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return (Activity) context;
        }
    };

    /**
     * Appends one wrap-content ImageView to dotLayout with the given drawable resource as
     * background and 4 px margins on each side, so neighbouring dots sit 8 px apart.
     */
    private void addDot(int white) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 4;
        params.rightMargin = 4;
        imageView.setBackgroundResource(white);
        dotLayout.addView(imageView, params);
    }

    /**
     * Builds the four pager pages in a fixed order that loadPageIfNeeded and notifyPageOffset rely
     * on: 0 ranking web view, 1 level web view, 2 followed-users list, 3 fans list.
     */
    private void initViewPager() {
        // The four titles set the tab count for the indicator and the capacity of loadedPages;
        // they must stay in step with the four pages added below.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");

        if (EmptyUtils.isNotEmptyList(pages)) {
            pages.clear();
        }
        // Two web pages, each configured before its JS bridge is added and its URL loaded, so
        // settings such as JavaScript apply to the first load.
        for (int i = 0; i < 2; i++) {
            NestedScrollWebView nestedScrollWebView = new NestedScrollWebView(context);
            configureWebView(nestedScrollWebView);
            nestedScrollWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (i == 0) {// 排行
                nestedScrollWebView.addJavascriptInterface(new RankJsBridge(context), "ranking");

                nestedScrollWebView.loadUrl(LiveApiUrls.myRankUrl(userId));
            } else { // 等级
                nestedScrollWebView.addJavascriptInterface(new RechargeJsBridge(context), "otherlevel");
                nestedScrollWebView.loadUrl(LiveApiUrls.levelUrl(userId));
            }
            pages.add(nestedScrollWebView);
        }
        // The true flag makes this page fetch followed users and the false one below fetch fans;
        // their order in attentionPages maps positions 2 and 3 to indexes 0 and 1.
        AttentionListPage attentionPage = new AttentionListPage(this, userId, true);
        attentionPages.add(attentionPage);
        pages.add(attentionPage.getRootView());
        AttentionListPage fansPage = new AttentionListPage(this, userId, false);
        attentionPages.add(fansPage);
        pages.add(fansPage.getRootView());
        loadedPages = new SparseBooleanArray(tabTitles.size());

        HomePagerAdapter pagerAdapter = new HomePagerAdapter<>(pages);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        HomeTabNavigatorAdapter navigatorAdapter = new HomeTabNavigatorAdapter();
        navigatorAdapter.setTitles(tabTitles);
        navigatorAdapter.setOnTabClickListener(position -> {
            // Tapping the already-selected tab is ignored; other taps select the page, and the
            // page-change listener then updates the indicator.
            if (viewPager.getCurrentItem() == position) {
                return;
            }
            viewPager.setCurrentItem(position);
        });
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Selecting a list page for the first time triggers its initial load; web pages
                // are loaded at build time and need nothing here.
                loadPageIfNeeded(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * 配置WebView
     */
    private void configureWebView(WebView webView) {
        // Shared setup for both web pages; called before addJavascriptInterface and loadUrl in
        // initViewPager.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached copies are used whenever present, even if expired, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Without the application instance no cache path is set.
        if (AppStatus.instance != null) {
            settings.setAppCachePath(AppStatus.instance.getCacheDir().getAbsolutePath());
        }
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // Hardware layers from KitKat (API 19) on, software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Mixed-content mode exists only from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Registered on the ranking page under the JavaScript name "ranking".
     */
    class RankJsBridge {
        final Context context;

        RankJsBridge(Context context) {
            this.context = context;
        }


        /**
         * The annotation is what makes this method callable from page JavaScript; type is passed
         * unchanged to WeekStarRankActivity.
         */
        @JavascriptInterface
        public void goRankList(int type) {
            WeekStarRankActivity.start(context, type);
        }
    }


    /**
     * Registered on the level page under the JavaScript name "otherlevel".
     */
    class RechargeJsBridge {
        // 充值
        private final Context context;

        RechargeJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void topUp() {
            Intent intent = new Intent(context, ReChargeDetailActivity.class);
            // Started through the enclosing activity's startActivity, not through the stored
            // context.
            startActivity(intent);
        }
    }


    @Override
    public void onGiftSend(View v, int id, String introduction, GiftItems.ItemBean item, String countName, String priceExchangeTip, int price, int count) {

    }

    /**
     * Gift dialog direct-send path; onGiftSend above does nothing, so this callback is where this
     * page sends the gift.
     */
    @Override
    public void onDirectGiftSend(GiftItems.ItemBean item, int num, int realGiftId) {
        sendOfflineGift(realGiftId, item, num);
    }

    /**
     * Only positions 2 and 3 are list pages; each gets autoRefresh once, recorded in loadedPages
     * so revisiting it does not refetch.
     */
    private void loadPageIfNeeded(int position) {
        if (position >= 2 && position <= 3) {
            if (!loadedPages.get(position)) {
                //延迟加载逻辑
                if (position >= attentionPages.size() + 2){
                    return;
                }
                // Position 2 maps to index 0 (followed users) and 3 to index 1 (fans).
                AttentionListPage attentionListPage = attentionPages.get(position - 2);
                if (attentionListPage != null) {
                    attentionListPage.getRefreshView().autoRefresh();
                    // Marked only after a refresh was started, so a null page would be retried on
                    // the next selection.
                    loadedPages.put(position, true);
                }
            }
        }
    }


    // 把AppBar的偏移传给当前列表页
    private void notifyPageOffset(int verticalOffset) {
        // Web pages at 0 and 1 ignore header offsets; only the current list page receives them,
        // using the same position-minus-2 mapping as loadPageIfNeeded.
        if (viewPager.getCurrentItem() >= 2 && viewPager.getCurrentItem() <= 3) {
            AttentionListPage currentPage = attentionPages.get(viewPager.getCurrentItem() - 2);
            if (currentPage != null) {
                currentPage.setRefreshMode(verticalOffset);
            }
        }
    }


    /**
     * 获取主播基础信息
     */
    private void loadUserDetail() {
        // The int id is widened to long for the URL; the reply goes to dataCallback.
        ApiRequests.get(LiveApiUrls.userDetailUrl((long) userId), dataCallback);
    }

    private void showUserDetail(UserDetailBean user) {
        // A missing user shows a toast and closes the page before any view is touched.
        if (EmptyUtils.isEmpty(user)) {
            ToastUtils.showToast("当前主播不存在");
           finishPage();
            return;
            }
        TextView tvfollow  = personInfoHead.findViewById(R.id.tv_follow);
        tvfollow.setVisibility(View.VISIBLE);
        // Saved for the living label's click handler.
        this.liveRoomInfo = user.getLiveRoomInfo();
        // The callback blurs the returned bitmap into headBg, falling back to the defaulthead
        // drawable when the bitmap is null.
        com.facebook.fresco.a.a_2.a(context, user.getHeadImg(), new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                BlurUtils.blur(bitmap == null ? BitmapFactory.decodeResource(AnchorDetailActivity.this.getResources(), R.drawable.defaulthead) : bitmap,
                        headBg, context);
            }
        });
        // Any positive isMyFriend counts as followed; 0 or negative shows not followed.
        if (user.getIsMyFriend() > 0) {
            personInfoHead.setAttentionState(true);
        } else {
            personInfoHead.setAttentionState(false);
        }
        personInfoHead.bindUser(user);
        //赠送
        personInfoHead.findViewById(R.id.iv_send_offline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift target is this page's userId, with the user's nickname for the dialog.
                showOfflineGiftDialog(user.getNickName(),userId);
            }
        });
        titleText.setText(user.getNickName());
        levelView.setLevel(user.getConsumptionLevel(), user.getBaseLevel());
        // The living label is shown only when the reply has live room info; in that case
        // livingImage is also handed the living_wbp drawable with 14 dp converted to pixels for
        // both padding arguments.
        if (EmptyUtils.isEmpty(user.getLiveRoomInfo())) {

            ViewUtils.setViewGone(livingLayout, false);
        } else {
            ViewUtils.setViewGone(livingLayout, true);
            int padding = AppUtils.dipToPx(context,14);
            com.facebook.fresco.a.a_2.a(livingImage, R.drawable.living_wbp, padding, padding);
        }
    }
    /**
     * The dialog is created once and reused; later calls only show it if hidden and retarget it.
     */
    void showOfflineGiftDialog(final String nickName,int targetId) {

        if (attentionDialog == null) {
            attentionDialog = new GiftDialog(this);
            // Configured only at creation: direct send, gift tab hidden, and this activity as
            // listener, which receives onDirectGiftSend.
            attentionDialog.setDirectSend(true);
            attentionDialog.hideGiftTab();

            attentionDialog.setListener(this);
        }
        // Anchored at the bottom with zero offsets, and skipped when already visible so it is not
        // shown twice.
        if (!attentionDialog.isShowing()) {
            attentionDialog.show(viewPager, Gravity.BOTTOM, 0, 0);
        }
        // Set on every call, so an already-open dialog still picks up the current target.
        attentionDialog.setTarget(nickName, targetId);

    }


    @Override
    protected void onDestroy() {
        // Cancels the last header follow call if still live, then each list page's requests,
        // before the base teardown.
        if (requestCall != null && !requestCall.isCanceled()) {
            requestCall.cancel();
        }

        for (AttentionListPage list : attentionPages) {
            list.cancelRequest();
        }
        super.onDestroy();
    }

    // 线下赠送礼物
    private void sendOfflineGift(int realgiftID, GiftItems.ItemBean itemBean, int num) {

        // The request carries the current login user's id, the item's index, the count and the
        // real gift id.
        ApiRequests.get(LiveApiUrls.liveShareUrl(String.valueOf(DataCenter.getInstance().getCurLoginUser().getUserid()),
                itemBean.getIndex(), num, realgiftID), new HttpCallback() {
            @Override
            public void onFailure(String errorTip) {
                super.onFailure(errorTip);
                ToastUtils.showToast("");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                OfflineGiftRst resultData = new Gson().fromJson(result, OfflineGiftRst.class);
                // Only code "1" updates balance and tip; any other code only shows a toast.
                if (resultData.getCode().equals("1")) {
                    // Only the first data entry is read.
                    OfflineGiftRst.DataBean dataBean = resultData.getData().get(0);
                    // Numeric fields arrive as strings; a non-numeric value makes parseInt or
                    // parseLong throw NumberFormatException.
                    int isSpecialSend = Integer.parseInt(dataBean.getOddsTotalCount());
                    // The login user's crystal balance is replaced with owncashvar, then the open
                    // dialog is asked to refresh its cash display.
                    DataCenter.getInstance().getCurLoginUser().setCrystal(Long.parseLong(dataBean.getOwncashvar()));
                    attentionDialog.refreshCash2();
                    // The tip is HTML font markup: sender nickname and item name in one colour,
                    // the connecting text in white.
                    String message = "<font color=\"#ffe329\">" + DataCenter.getInstance().getCurLoginUser().getNickName()
                            + "</font> <font color=\"#ffffff\">送你</font>" +
                            "<font color=\"#ffe329\">" + itemBean.getItemname() + "</font>";
                    personInfoHead.setOfflineTip(message);
                    // A non-zero oddsTotalCount marks a lucky send, reported with a total weighted
                    // by tier.
                    if (isSpecialSend != 0) {
                        // Each count is weighted by its tier: counts of 1, 0, 2 and 3 for the 500,
                        // 100, 50 and 10 tiers give 500 + 0 + 100 + 30 = 630.
                        int adoSum = Integer.parseInt(dataBean.getOdds500Count()) * 500
                                + Integer.parseInt(dataBean.getOdds100Count()) * 100
                                + Integer.parseInt(dataBean.getOdds50Count()) * 50
                                + Integer.parseInt(dataBean.getOdds10Count()) * 10;
                        ToastUtils.showToast(itemBean.getItemname() + "带来了好运，共获得" + adoSum + "");
                    }
                } else {
                    ToastUtils.showToast("");
                }
            }
        });
    }

}
