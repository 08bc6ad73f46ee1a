/*
 * Builds the personal-center menu: a fixed set of entries from one layout, plus optional
 * server-supplied entries appended to an inner container. Every fixed entry shares one click
 * listener, which checks AppUtils.netState and then switches on the tapped view's id to start an
 * activity or a web page. updateLevelButtons toggles the recharge and exchange entries through
 * ViewUtils.setViewGone according to the user's base level. addCustomItems adds the extra entries
 * once, and each of them opens WebViewBannerActivity with its own URL and type.
 */
package happy.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;
import com.karics.library.zxing.android.CaptureActivity;

import happy.DaiLiRechargeActivity;
import happy.ExchangeDollsActivity;
import happy.PersonSetttingActivity;
import happy.ReChargeDetailActivity;
import happy.WebViewActivity;
import happy.application.AppStatus;
import happy.entity.UserDetailBean;
import happy.ui.minetab.AboutActivity;
import happy.util.AppUtils;
import happy.util.EmptyUtils;
import happy.util.FuncItemBean;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.webPage.WebViewBannerActivity;
import happy.webPage.WebViewRankListActivity;

import java.util.List;

/**
 * 个人中心设置列表
 */
public class PersonInfoItemFuncView extends ConstraintLayout {

    /**
     * These values are compared with FuncItemBean.getType() in addCustomItems: TYPE_TELECOM picks
     * the telecom row layout, and TYPE_CREDIT and TYPE_LOTTERY pick the web type sent on tap.
     */
    public static final String TYPE_EMPTY = "";
    public static final String TYPE_CREDIT = "1";
    public static final String TYPE_LOTTERY = "2";
    public static final String TYPE_TELECOM = "3";
    /**
     * Holds the entries added by addCustomItems; while it is empty, that method is allowed to
     * populate it.
     */
    private LinearLayout contentLayout;//添加自定义功能的容器
    private TextView gamesCenterView;//游戏中心按钮
    private TextView rechargeCenterView;//充值中心按钮
    private TextView exchangeCenterView;//兑换中心按钮

    private TextView wealthView;//财富
    private TextView scanLoginView;//扫一扫登陆按钮
    private TextView creditView;//积分中心按钮
    private TextView lotteryView;//抽奖中心按钮

    private TextView rankView;//榜单中心按钮
    private TextView settingView;//设置按钮
    private TextView contactUsView;//联系我们按钮
    private TextView aboutView;//关于我们按钮
    private TextView versionView;//版本信息
    private TextView incomeView;//我的收入
    private TextView levelView;//我的等级

    private Context context;

    public PersonInfoItemFuncView(Context context) {
        this(context, null);
    }

    public PersonInfoItemFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoItemFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Views are looked up before listeners are bound, since bindClickListeners dereferences
        // every entry field.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.include_person_center_func, this);
        versionView = root.findViewById(R.id.tv_vercode);
        aboutView = root.findViewById(R.id.ly_about);
        contactUsView = root.findViewById(R.id.ly_contact_us);
        settingView = root.findViewById(R.id.ly_setting);
        lotteryView = root.findViewById(R.id.ly_lottery);
        creditView = root.findViewById(R.id.ly_credit);
        contentLayout = root.findViewById(R.id.ll_content);
        scanLoginView = root.findViewById(R.id.ly_scan_login);
        exchangeCenterView = root.findViewById(R.id.ly_exchange_center);
        rechargeCenterView = root.findViewById(R.id.ly_recharge_center);
        gamesCenterView = root.findViewById(R.id.ly_games_center);
        incomeView = root.findViewById(R.id.ly_income);
        wealthView = root.findViewById(R.id.ly_wealth);
        levelView = root.findViewById(R.id.ly_level);
        rankView = root.findViewById(R.id.ly_rank);

        //个人中心增加自定义版本号
        versionView.setText(AppStatus.androidId + "");
    }

    private void bindClickListeners() {
        // itemClickListener is a field initializer, which Java runs right after the super
        // constructor and before this constructor's body, so it is already set when this is called
        // from the constructor.
        rankView.setOnClickListener(itemClickListener);
        wealthView.setOnClickListener(itemClickListener);
        incomeView.setOnClickListener(itemClickListener);
        settingView.setOnClickListener(itemClickListener);
        creditView.setOnClickListener(itemClickListener);
        lotteryView.setOnClickListener(itemClickListener);
        contactUsView.setOnClickListener(itemClickListener);
        aboutView.setOnClickListener(itemClickListener);
        gamesCenterView.setOnClickListener(itemClickListener);
        rechargeCenterView.setOnClickListener(itemClickListener);
        exchangeCenterView.setOnClickListener(itemClickListener);
        scanLoginView.setOnClickListener(itemClickListener);
        levelView.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // When AppUtils.netState is 0, only the network toast is shown and no screen opens;
            // any other value goes on to the id switch.
            if (AppUtils.netState == 0) {
                if (context != null)
                    ToastUtils.showToast(context.getString(R.string.check_your_network));
            } else {
                setItemListener(view);
            }
        }
    };

    private void setItemListener(View view) {
        // Each case maps one entry's id to its destination; an id without a case falls to default
        // and nothing opens.
        switch (view.getId()) {
            case R.id.ly_credit://积分中心
                // The credit entry opens the banner web view with the same WEB_TYPE_CREDIT type
                // that custom credit items use, not WebViewActivity.
                WebViewBannerActivity.openWithType(context, "", LiveApiUrls.wqdUrl(), "WEB_TYPE_CREDIT");
                break;
            case R.id.ly_lottery://抽奖中心
                openWebPage("", LiveApiUrls.lotteryUrl(), "lottery");
                break;
            case R.id.ly_rank://榜单中心
                WebViewRankListActivity.open(context, context.getString(R.string.string_rank_list), LiveApiUrls.rankingUrl());
                break;
            case R.id.ly_setting://设置
                startActivityClass(PersonSetttingActivity.class);
                break;
            case R.id.ly_contact_us://联系我们
                // The customer-service URL is built from the current user's username, name and
                // sex, read from AppStatus at tap time.
                openWebPage(context.getString(R.string.string_contact_us), LiveApiUrls.customerServiceUrl(AppStatus.getUserInfo().GetUserName(),
                        AppStatus.getUserInfo().GetName(), AppStatus.getUserInfo().GetSex()), "contact_us");
                break;
            case R.id.ly_about://关于我们
                startActivityClass(AboutActivity.class);
                break;
            case R.id.ly_income://我的收入
                openWebPage(context.getString(R.string.string_my_income), LiveApiUrls.profitUrl(), "income");
                break;
            case R.id.ly_wealth://我的财富
                startActivityClass(ReChargeDetailActivity.class);
                break;
            case R.id.ly_recharge_center://充值中心
                startActivityClass(DaiLiRechargeActivity.class);
                break;
            case R.id.ly_exchange_center://兑换中心
                Intent exchangeIntent = new Intent(context, ExchangeDollsActivity.class);
                // Unlike the other activity entries, this one needs an extra, so it goes through
                // startIntentActivity with a prepared intent.
                exchangeIntent.putExtra("type", "anchor");
                startIntentActivity(exchangeIntent);
                break;
            case R.id.ly_level://我的等级
                openWebPage(context.getString(R.string.string_list_level), LiveApiUrls.myLevelUrl(), "mylevel");
                break;
            case R.id.ly_scan_login://扫一扫登陆
                startActivityClass(CaptureActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 处理需要传入intent的启动
     */
    private void startIntentActivity(Intent intent) {
        // Both guards only skip the launch; a null context or intent is silently ignored.
        if (context != null && intent != null) {
            context.startActivity(intent);
        }
    }

    private void startActivityClass(Class<?> tclass) {
        if (context != null && tclass != null)
            context.startActivity(new Intent(context, tclass));
    }

    /**
     * 打开WebView
     */
    private void openWebPage(String title, String url, String type) {
        // Packs type, URL and title into extras under the keys type, weburl and webtitle; an empty
        // title, as for lottery, is passed through as is.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("weburl", url);
        intent.putExtra("webtitle", title);
        context.startActivity(intent);
    }

    //更新充值中心,兑换中心按钮状态
    public void updateLevelButtons(UserDetailBean userDetailBean) {
        // Both checks below read only the base level; the consumption level plays no part.
        int level = userDetailBean.getBaseLevel();

        // For example, level 36 passes true for the recharge entry, and any other level, such as
        // 35, passes false.
        if (level == 36) {
            ViewUtils.setViewGone(rechargeCenterView, true);
        } else {
            ViewUtils.setViewGone(rechargeCenterView, false);
        }

        //主播可见 兑换中心按钮
        switch (level) {
            // Levels 21 through 26 pass true for the exchange entry and log the level; any other
            // value, 36 included, passes false.
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                LogUtil.e("dev", "level =>" + level);
                ViewUtils.setViewGone(exchangeCenterView, true);
                break;
            default:
                ViewUtils.setViewGone(exchangeCenterView, false);
        }

    }

    //添加自定义功能项
    public void addCustomItems(List<FuncItemBean> data) {
        // Null or empty data, or a layout without the container, leaves the menu unchanged.
        if (EmptyUtils.isEmpty(data) || contentLayout == null) {
            return;
        }

        // Items are added only while the container is empty, so after one successful call later
        // calls are ignored, even with different data.
        if (contentLayout.getChildCount() == 0) {

            for (int i = 0; i < data.size(); i++) {
                // Declared final per iteration so each click listener keeps its own item.
                final FuncItemBean item = data.get(i);
                View child;
                if (TYPE_TELECOM.equals(item.getType())) {
                    child = createTelecomItemView(item);
                } else {
                    child = createCustomItemView(item);
                }
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String webType;
                        // For example, an item of type 1 opens with WEB_TYPE_CREDIT, type 2 with
                        // WEB_TYPE_LOTTERY, and type 3 or anything else with an empty web type.
                        if (TYPE_CREDIT.equals(item.getType())) {//积分中心
                            webType = "WEB_TYPE_CREDIT";
                        } else if (TYPE_LOTTERY.equals(item.getType())) {//抽奖中心
                            webType = "WEB_TYPE_LOTTERY";
                        } else {
                            webType = "";
                        }
                        // The item's URL goes through LiveApiUrls.appendAppParams before opening,
                        // and the item's four extra fields are passed along with it.
                        WebViewBannerActivity.startWithExtras(context, item.getName(), LiveApiUrls.appendAppParams(item.getUrl()), webType,
                                item.getExtra1(), item.getExtra2(), item.getExtra3(), item.getExtra4());
                        LogUtil.e("自定义功能跳转");
                    }
                });

                contentLayout.addView(child);
            }
        }
    }

    private View createCustomItemView(final FuncItemBean item) {
        // The row is returned at once with its text, and the icon is attached only when the
        // callback receives a non-null bitmap, using the arrow variant that telecom rows do not
        // get.
        final TextView textView = ViewUtils.createListItemView(context, item.getName());
        com.facebook.fresco.a.a_2.a(context, item.getIconUrl(), new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    ViewUtils.setDrawableLeftWithArrow(textView, bitmapDrawable);
                }
            }
        });
        return textView;
    }

    private View createTelecomItemView(final FuncItemBean item) {
        // attachToRoot false lets this view serve as the parent for layout parameters without
        // adding the row here; addCustomItems adds it to the content container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_telecom, this, false);
        final TextView textView = view.findViewById(R.id.item_telecom);

        //设置波纹
        TypedArray selectActionBarItemBackground = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable forgroundDrawable = selectActionBarItemBackground.getDrawable(0);
        // View.setForeground is available only from API 23, so on older devices the row gets no
        // ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//setForeground 需要 6.0 及以上
            view.setForeground(forgroundDrawable);
        }
        // A TypedArray must be recycled after use; the drawable has already been taken out, so
        // recycling here does not affect it.
        selectActionBarItemBackground.recycle();


        textView.setText(item.getName());
        com.facebook.fresco.a.a_2.a(context, item.getIconUrl(), new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    // Unlike createCustomItemView, this sets the icon without the arrow.
                    ViewUtils.setDrawableLeft(textView, bitmapDrawable);
                }
            }
        });
        return view;
    }
}
