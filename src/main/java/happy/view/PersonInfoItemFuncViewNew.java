/*
 * Builds the personal-center function grid: a three-column RecyclerView whose cells all come from
 * one shared list of PersonInfoItem entries. The constructor seeds five fixed entries. updateUser
 * adds level-dependent, optional 1v1 and contact/about entries, and creates the adapter on its
 * first call. addGameItems inserts game entries, before or after that call. Both paths pad the
 * list with type-0 blank cells to fill the grid's last row, after removing any old blanks. A
 * tapped cell is routed by its entry's type to an activity or a web page.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;

import happy.DaiLiRechargeActivity;
import happy.ExchangeDollsActivity;
import happy.ReChargeDetailActivity;
import happy.WebViewActivity;
import happy.adapter.custom.PersonInfoAdapter;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.PersonInfoItem;
import happy.entity.UserDetailBean;
import happy.ui.chat.CallRecordActivity;
import happy.ui.chat.PhotoActivity;
import happy.ui.minetab.AboutActivity;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.FuncItemBean;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.util.prefs.UserPrefs;
import happy.webPage.WebViewBannerActivity;
import happy.webPage.WebViewRankListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心功能区新版
 */
public class PersonInfoItemFuncViewNew extends ConstraintLayout {

    /**
     * Item types decide what a tapped cell opens; type 0 is kept for blank padding cells, and no
     * constant here uses it.
     */
    private static final int ITEM_RANK = 10;
    private static final int ITEM_LEVEL = 1;
    private static final int ITEM_WEALTH = 2;
    private static final int ITEM_INCOME = 3;
    private static final int ITEM_GAME_CENTER = 4;
    private static final int ITEM_CONTACT = 5;
    private static final int ITEM_ABOUT = 6;
    private static final int ITEM_AGENT_RECHARGE = 7;
    private static final int ITEM_HOST_ADMIN = 8;
    private static final int ITEM_SAFE_BOX = 9;
    private static final int ITEM_CALL_RECORD = 11;
    private static final int ITEM_PHOTO = 12;

    /**
     * String forms compared against FuncItemBean.getType(); within this class only VALUE_ZERO is
     * read.
     */
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_THREE = "3";


    PersonInfoAdapter adapter;
    private RecyclerView recyclerView;

    private Context context;
    /**
     * Maps each game cell to the bean it came from. IdentityHashMap matches keys by reference, so
     * every created PersonInfoItem finds its own bean whatever equality PersonInfoItem defines.
     */
    private final java.util.Map<PersonInfoItem, FuncItemBean> gameItems = new java.util.IdentityHashMap<>();
    private LinearLayout rowLayout;
    private TextView titleText;
    private TextView subtitleText;
    private TextView countText;
    /**
     * The single list behind the grid: the adapter holds this same reference and click positions
     * index into it. The field is never reassigned, so every change is made in place.
     */
    private ArrayList<PersonInfoItem> items = new ArrayList<>();

    public PersonInfoItemFuncViewNew(Context context) {
        this(context, null);
    }

    public PersonInfoItemFuncViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoItemFuncViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        onInit();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.include_person_center_func_new, this);
        recyclerView = view.findViewById(R.id.rcy_person_center);
        // Three columns; both padding paths round the item count up to a multiple of 3 for this
        // reason.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        //添加数据
        PersonInfoItem item_rank = new PersonInfoItem(ITEM_RANK, "我的排行", R.drawable.profile_rank);//排行榜
        PersonInfoItem item_level = new PersonInfoItem(ITEM_LEVEL, "我的等级", R.drawable.profile_level);//等级
        PersonInfoItem item_wealth = new PersonInfoItem(ITEM_WEALTH, "我的财富", R.drawable.profile_wealth);//财富
        PersonInfoItem item_income = new PersonInfoItem(ITEM_INCOME, "我的收益", R.drawable.profile_myincome);//收益
        PersonInfoItem safe_box = new PersonInfoItem(ITEM_SAFE_BOX, "我的保险箱", R.drawable.profile_safe_box);//保险箱

        // Order matters: updateUser reads index 2 as the wealth entry, and addGameItem inserts at
        // index 4, right after income and before the safe box.
        items.add(0, item_rank);
        items.add(1, item_level);
        items.add(2, item_wealth);
        items.add(3, item_income);
        items.add(4, safe_box);
    }

    private void onInit() {}

    /**
     * AppUtils.netState == 0 is treated as having no network. The click is dropped with a toast
     * instead of opening a page.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.netState == 0) {
                if (context != null) {
                    ToastUtils.showToast(context.getString(R.string.check_your_network));
                }
                return;
            }
            setItemListener(view);
        }
    };

    private void setItemListener(View view) {
        // Routes by the clicked view's id; any other id does nothing.
        switch (view.getId()) {
            case R.id.ly_credit:
                WebViewBannerActivity.openWithType(context, "欢乐贷", LiveApiUrls.wqdUrl(), "WEB_TYPE_CREDIT");
                break;
            case R.id.ly_lottery:
                openWebPage("彩票", LiveApiUrls.lotteryUrl(), "lottery");
                break;
            case R.id.ly_exchange_center:
                Intent intent = new Intent(context, ExchangeDollsActivity.class);
                intent.putExtra("type", "anchor");
                startIntent(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns without action when context or intent is null, so callers need no check of their
     * own.
     */
    private void startIntent(Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    private void startActivityOf(Class<?> clazz) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * Passes the page type, URL and title to WebViewActivity as the extras type, weburl and
     * webtitle.
     */
    private void openWebPage(String title, String url, String type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("weburl", url);
        intent.putExtra("webtitle", title);
        context.startActivity(intent);
    }

    /**
     * Items are appended based on the user's base level, on the first call. Level 36 adds the agent
     * recharge entry, and levels 21–26 add the host admin entry. Contact and About are appended only when the
     * adapter is first created, so they follow the level-based items in that call; so are the 1v1
     * call records and photo album, when a 1v1 server is configured.
     */
    public void updateUser(UserDetailBean loginUser) {
        // loginUser must be non-null; its base level picks the role entries below.
        final int userLevel = loginUser.getBaseLevel();
        // The level-based items go in on the first call only; a refresh must not add them again.
        if (adapter == null) {
            // Level 36 and levels 21–26 don't overlap, so at most one role entry is added.
            if (userLevel == 36) {
                PersonInfoItem item_recharge = new PersonInfoItem(ITEM_AGENT_RECHARGE, "代理充值后台", R.drawable.profile_sale);//代理充值后台
                items.add(item_recharge);
            }
            switch (userLevel) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    LogUtil.e("sang", "level =>" + userLevel);
                    PersonInfoItem item_host = new PersonInfoItem(ITEM_HOST_ADMIN, "主播管理后台", R.drawable.profile_exchange);//主播管理后台
                    items.add(item_host);
                    break;
                default:
                    break;
            }
        }
        // The wealth cell's second line shows the crystal count, e.g. 150 crystals gives "150". At
        // zero or below it is set to "" so a value from an earlier call doesn't stay. Game inserts
        // at index 4 never move the wealth entry from index 2, and the type check guards that.
        if (loginUser.getCrystal() > 0) {
            LogUtil.e("Main", "crystal =>" + loginUser.getCrystal());
            PersonInfoItem personInfoItem = items.get(2);
            if (personInfoItem.getType() == ITEM_WEALTH) {
                personInfoItem.setSecondItemName(loginUser.getCrystal() + "");
            }
        } else if (items.get(2).getType() == ITEM_WEALTH) {
            items.get(2).setSecondItemName("");
        }

        ImageUrlUtil.processItems(items);
        // The adapter and its click listener are created once. Later calls change items in place
        // and tell the adapter, which was given this same list.
        if(adapter == null){
            // Call record and photo album are offered only when a 1v1 base URL is set.
            if (!TextUtils.isEmpty(LiveApiUrls.oneOnOneBaseUrl)) {
                items.add(new PersonInfoItem(ITEM_CALL_RECORD, context.getString(R.string.string_mine_call_record), R.drawable.profile_call_record));//通话记录
                items.add(new PersonInfoItem(ITEM_PHOTO, context.getString(R.string.my_photo), R.drawable.profile_photo));//我的相册
            }
            PersonInfoItem item_contact = new PersonInfoItem(ITEM_CONTACT, "联系我们", R.drawable.profile_customer);//联系我们
            PersonInfoItem item_about = new PersonInfoItem(ITEM_ABOUT, "关于", R.drawable.profile_about);//关于
            items.add(item_contact);
            items.add(item_about);
            // Padding runs only if blanks were removed, which happens when addGameItem padded the
            // list earlier. E.g. two game items and a 1v1 URL: 11 real items plus 2 old blanks,
            // blanks dropped, then one blank added to reach 12. With no earlier blanks the count
            // is left as it is.
            if (removeBlankItems()) {
                while (items.size() % 3 != 0) {
                    items.add(new PersonInfoItem(0 ,"",0));//空白元素
                }
            }
            ImageUrlUtil.processItems(items);
            adapter = new PersonInfoAdapter(items, context);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new PersonInfoAdapter.PersonItemClickListener() {
                @Override
                public void onItemClick(View view,int position) {
                    // position indexes the shared list; blank padding cells have type 0 and fall
                    // to the empty case.
                    PersonInfoItem item = items.get(position);
                    switch (item.getType()) {
                        case ITEM_WEALTH:
                            startActivityOf(ReChargeDetailActivity.class);
                            break;
                        case ITEM_GAME_CENTER:
                            // Found by the clicked entry's identity in gameItems; title, URL and
                            // share fields all come from that bean.
                            FuncItemBean gameItem = gameItems.get(item);
                            WebViewBannerActivity.openShare(context, gameItem.getTitle(),
                                    LiveApiUrls.appendAppParams(gameItem.getUrl()), "", gameItem.getShareUrl(), gameItem.getShareTitle(), gameItem.getShareContent(), 1);
                            break;
                        case ITEM_CONTACT:
                            // The customer-service URL uses the user from AppStatus, not the
                            // loginUser argument of updateUser.
                            openWebPage(context.getString(R.string.string_contact_us),
                                    LiveApiUrls.customerServiceUrl(AppStatus.getUserInfo().GetUserName(), AppStatus.getUserInfo().GetName(),AppStatus.getUserInfo().GetSex()), "contact_us");
                            break;
                        case ITEM_ABOUT:
                            startActivityOf(AboutActivity.class);
                            break;
                        case ITEM_CALL_RECORD:
                            startActivityOf(CallRecordActivity.class);
                            break;
                        case ITEM_PHOTO:
                            // The album opens for the id of DataCenter's current login user.
                            startIntent(new Intent(context, PhotoActivity.class)
                                    .putExtra("uid", DataCenter.getInstance().getCurLoginUser().getUserid()));
                            break;
                        case ITEM_INCOME:
                            openWebPage(context.getString(R.string.string_my_income),LiveApiUrls.profitUrl(),"income");
                            break;
                        case ITEM_LEVEL:
                            openWebPage(context.getString(R.string.string_list_level),LiveApiUrls.myLevelUrl(), "mylevel");
                            break;
                        case ITEM_RANK:
                            WebViewRankListActivity.open(context, context.getString(R.string.string_rank_list), LiveApiUrls.rankingUrl());
                            break;
                        case ITEM_AGENT_RECHARGE:
                            startActivityOf(DaiLiRechargeActivity.class);
                            break;
                        case ITEM_HOST_ADMIN:
                            Intent intentBecomeHost = new Intent(context, ExchangeDollsActivity.class);
                            intentBecomeHost.putExtra("type", "anchor");
                            startIntent(intentBecomeHost);
                            break;

                        case ITEM_SAFE_BOX:
                            String userLoginName = UserPrefs.getAccount();
                            // Minute-resolution timestamp, so the key below changes each minute.
                            String timer = AppUtils.formatDateWithPattern(new Date(), "yyyyMMddHHmm");
                            // Key is the lowercase hash of (lowercase hash of account plus a fixed
                            // suffix, then the timestamp); the same timestamp goes into the URL
                            // beside it.
                            String currentKey = CryptoUtil.hash(CryptoUtil.hash(userLoginName + "YOUR_SAFE_BOX_SALT").toLowerCase() + timer).toLowerCase();
                            openWebPage(context.getString(R.string.string_safe_box),LiveApiUrls.cunkuanUrl(currentKey,timer),"safe_box");
                            break;
                        case 0:
                            break;
                    }
                }
            });
        }
        // Runs on every call, including the first, so the wealth text and any added entries reach
        // the grid.
        adapter.notifyDataSetChanged();
    }

    public void addGameItems(List<FuncItemBean> gameItems) {
        // Each bean goes through addGameItem in list order. Each insert lands at index 4, so later
        // beans end up before earlier ones, e.g. [A, B] shows B then A.
        for (int i = 0; i < gameItems.size(); i++) {
            addGameItem(gameItems.get(i));
        }
    }


    private void addGameItem(final FuncItemBean item) {
        // 应用 92 不显示类型为 0 的条目
        if (VALUE_ZERO.equals(item.getType()) && AppConstants.appIdString.equals("92")){
            return;
        }
        PersonInfoItem gameItem = new PersonInfoItem(ITEM_GAME_CENTER ,item.getTitle(),R.drawable.profile_gamecenter);//游戏中心
        // Registered before insertion so the click handler can find the bean.
        gameItems.put(gameItem, item);
        // Old blanks come out first, so the new entry lands among real items and the padding is
        // recomputed from real items only.
        removeBlankItems();
        // The value 4 serves as the list index: the entry goes right after the fourth fixed item.
        items.add(ITEM_GAME_CENTER,gameItem);

        //让每行数据个数为3的整数倍
        double size = items.size();
        double numTemp = size/ 3.0;
        // Rounds the count up to a multiple of 3: e.g. 7 items gives ceil(7/3.0)=3, 9 − 7 = 2
        // blanks; 6 items gives 0.
        int blankSize = (int) Math.ceil(numTemp) * 3 - items.size();//预留的空白元素
        if (blankSize > 0){
            for (int i = 0; i < blankSize; i++) {
                LogUtil.e("添加空白元素=====>"+i);
                PersonInfoItem blank = new PersonInfoItem(0 ,"",0);//空白元素
                items.add(blank);
            }
        }

        // Before updateUser the adapter doesn't exist; the list changes are kept and shown once
        // updateUser creates it.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private boolean removeBlankItems() {
        boolean removed = false;
        // Walks backward so removing an element doesn't shift the indexes still to visit.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == 0) {
                items.remove(i);
                removed = true;
            }
        }
        // true if at least one blank was found; updateUser uses this to decide whether to pad
        // again.
        return removed;
    }

    /**
     * Inflates one game row without attaching it to this layout, then sets its title, touch
     * foreground and icon.
     */
    private View createGameView(final FuncItemBean item) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.item_telecom, this, false);
        final TextView textView = view .findViewById(R.id.item_telecom);
        TypedArray a =
                context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable d = a.getDrawable(0);
        // View.setForeground exists on all views only from API 23, so older devices get no
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(d);
        }
        // The TypedArray is recycled once its drawable is read.
        a.recycle();
        textView.setText(item.getTitle());
        com.facebook.fresco.a.a_2.a(context, item.getIconUrl(), new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                // The bitmap becomes the text's left drawable only when non-null; otherwise the
                // text stays without an icon.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    ViewUtils.setDrawableLeft(textView, drawable);
                }
            }
        });
        return view;
    }

}
