/*
 * Shows a gift popup with three tabs: a gift grid, a draw grid, and a backpack page shown in a
 * WebView. Choosing a grid item records it and updates the receiver line and score label. The send
 * button passes the item to GiftListener, or to onDirectGiftSend when directSend is set. The web
 * page calls back through a JavaScript bridge to send bag items and update cash, and
 * sendResultToWeb pushes send results back to the page. The constructor registers with EventBus
 * and release unregisters it; each dismissal clears selections and returns to the gift tab.
 */
package happy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.dialog.GiftDrawDialogFragment;
import happy.dialog.QuickRechargeDialogFragment;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.GiftItems;
import happy.event.Status;
import happy.util.ConfigManager;
import happy.util.CryptoUtil;
import happy.util.LogUtil;
import happy.util.ScreenUtil;
import happy.util.ToastUtils;
import happy.view.giftview.GiftPageAdapter;
import happy.view.giftview.snap.GridSnapHelper;
import happy.view.giftview.recyclerviewindicator.CirclePageIndicator;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GiftDialog implements View.OnClickListener, PopupWindow.OnDismissListener,
        GiftPageAdapter.ItemClickListener{
    private Context context;
    private PopupWindow popupWindow;
    private View rootView;
    private RecyclerView giftList;
    private GiftPageAdapter giftAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView sendText,scoreText;
    private TextView cashText;

    private String targetName;
    /**
     * Stays 0 until setTarget or setSendText assigns a receiver.
     */
    private int receiverId = 0;
    /**
     * selectedItem and selectedCount are set only by onGiftSelected outside the draw tab.
     */
    private GiftItems.ItemBean selectedItem;
    private int selectedCount;

    private int theme;

    private GiftListener listener;
    private LinearLayout giftTab,giftLayout;
    private Button sendButton;
    private WebView webView;
    private ImageView giftButton,begButton,drawButton;
    /**
     * Tab mode: 0 is gifts, 1 is backpack, 2 is draw. switchTab sets it and onGiftSelected reads
     * it.
     */
    private int mode;
    private RecyclerView drawList;
    private CirclePageIndicator drawIndicator;
    private GiftPageAdapter drawAdapter;
    /**
     * When true, the send button calls onDirectGiftSend and returns before the delayed cash
     * refresh.
     */
    private boolean directSend;

    public void setDirectSend(boolean directSend) {
        this.directSend = directSend;
    }

    public interface GiftListener {
        void onGiftSend(View view, int receiverId, String receiverName, GiftItems.ItemBean selectedItem,
                        String itemIndex, String bagId, int type, int num);

        void onDirectGiftSend(GiftItems.ItemBean selectedItem, int num, int receiverId);
    }

    public GiftDialog(Context context, int theme) {
        this.context = context;
        this.theme = theme;
        // initPopup must come first, because it inflates the rootView that initViews searches.
        initPopup();
        initViews();
        // Registration lasts until release is called.
        EventBus.getDefault().register(this);
    }

    public GiftDialog(Context context) {
        this(context, 0);
    }

    public void hideGiftTab() {
        this.giftTab.setVisibility(View.GONE);
    }

    private void initViews() {
        giftList = (RecyclerView) rootView.findViewById(R.id.gift_recyclerview);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.gif_page_indicator);
        // setupRecycler's own mode argument is separate from the tab field: 0 sets up the gift
        // grid, 1 the draw grid. The draw views are looked up before the second call below.
        setupRecycler(0,2,4);

        cashText = (TextView) rootView.findViewById(R.id.gif_txt);
        sendText = (TextView) rootView.findViewById(R.id.gift_send_tv);
        scoreText = (TextView) rootView.findViewById(R.id.gift_score);

        rootView.findViewById(R.id.gif_txt3).setOnClickListener(this);
        rootView.findViewById(R.id.sendBtn).setOnClickListener(this);

        this.giftTab = (LinearLayout) rootView.findViewById(R.id.tab_gift);

        sendButton = (Button) rootView.findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        giftLayout = (LinearLayout) rootView.findViewById(R.id.gift_ll);
        // A non-zero theme gives the receiver line a translucent dark background; otherwise it is
        // fully transparent.
        sendText.setBackgroundColor(this.theme != 0 ? Color.parseColor("#cc373434") : 0x00);

        this.giftButton = (ImageView) rootView.findViewById(R.id.gift_giftbtn);
        giftButton.setOnClickListener(this);
        this.begButton = (ImageView) rootView.findViewById(R.id.gift_beibaobtn);
        begButton.setOnClickListener(this);
        this.drawButton = (ImageView) rootView.findViewById(R.id.gift_drawbtn);
        drawButton.setOnClickListener(this);

        this.drawList = (RecyclerView) rootView.findViewById(R.id.rv_draw_gift);
        this.drawIndicator = (CirclePageIndicator) rootView.findViewById(R.id.rc_page_dots);
        drawList.setVisibility(View.GONE);
        drawIndicator.setVisibility(View.GONE);
        setupRecycler(1,2,4);
    }


    private void initPopup() {
        rootView = View.inflate(context, R.layout.gift_dialog, null);
        popupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * itemCount is the number of rows of the horizontal grid and pageItemCount the number of
     * columns per page. Each item is a screen-width / columns wide, so a 1080 px screen with 4
     * columns gives 270 px items and 8 items per snapped page.
     */
    private void setupRecycler(int mode,int itemCount,int pageItemCount) {
        RecyclerView giftList;
        if(mode == 1){
            giftList =  this.drawList;
        }else{
            giftList = this.giftList;
        }
        CirclePageIndicator pageIndicator;
        if(mode == 1){
            pageIndicator =  this.drawIndicator;
        }else{
            pageIndicator = this.pageIndicator;
        }
        int itemWidth = ScreenUtil.getScreenWidth(context.getApplicationContext())/pageItemCount;

        GiftPageAdapter giftAdapter;
        if(mode == 0) {
            // The chained assignment also stores the adapter in its field, where onClick and
            // onDismiss use it.
            giftAdapter = this.giftAdapter = new GiftPageAdapter(context.getApplicationContext(), itemWidth, this.theme,mode);
        }else{
            giftAdapter = this.drawAdapter = new GiftPageAdapter(context.getApplicationContext(), itemWidth, this.theme,mode);
        }
        giftList.setHasFixedSize(true);
        giftList.setLayoutManager(new GridLayoutManager(context.getApplicationContext(), itemCount, GridLayoutManager.HORIZONTAL, false));
        GridSnapHelper gridSnapHelper = new GridSnapHelper();
        gridSnapHelper.setRow(itemCount).setColumn(pageItemCount);
        gridSnapHelper.attach(giftList);
        giftList.setAdapter(giftAdapter);
        // Both grids report to this object, and onGiftSelected uses the tab mode to tell them
        // apart.
        giftAdapter.setItemClickListener(this);

        pageIndicator.setRecyclerView(giftList);
        pageIndicator.setPageColumn(pageItemCount);
    }

    /**
     * Inside LiveShowActivity the balance comes from the room session's user info, skipped if that
     * is not ready; elsewhere it comes from the cached login user.
     */
    public void refreshCash2() {
        if(context instanceof LiveShowActivity) {
            LiveShowActivity activity = (LiveShowActivity) context;
            if (activity != null && activity.roomSession != null && activity.roomSession.userInfo != null) {
                cashText.setText(String.valueOf(activity.roomSession.userInfo.m_nUserCash));
            }
        } else {
            // 暂时从缓存里获取水晶
            cashText.setText(String.valueOf(DataCenter.getInstance().getCurLoginUser().getCrystal()));
        }
    }

    /**
     * The balance is refreshed just before the popup appears.
     */
    public void show(View parent, int gravity, int x, int y) {
        refreshCash2();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void hide() {
        if(isShowing()) {
            // Hiding the score label keeps an old total from showing when the popup opens again.
            scoreText.setVisibility(View.INVISIBLE);
            popupWindow.dismiss();
        }
    }

    public void setTarget(String userName, int uid) {
        this.receiverId = uid;
        this.targetName = userName;
        // The third placeholder is empty here; setSendText fills it with the item name. For
        // example, name "Ann" and id 123 render as "Ann(123)" in the highlight colour.
        sendText.setText(Html.fromHtml(String.format(Locale.getDefault(), "送给:<font color='#FEC621'>%1$s(%2$d)</font>%3$s", userName, uid, "")));
        scoreText.setVisibility(View.INVISIBLE);
    }

    private void setSendText(String userName, int uid, String name) {
        this.receiverId = uid;
        this.targetName = userName;
        sendText.setText(Html.fromHtml(String.format(Locale.getDefault(), "送给:<font color='#FEC621'>%1$s(%2$d)</font>%3$s", userName, uid, name)));
    }

    @Override
    public void onGiftPanelClick(View view) {
        // Passes only the receiver; the item, index, bag id, type and count are null or 0.
        if (listener != null) {
            listener.onGiftSend(view, receiverId, targetName, null, null, null,0,0);
        }
    }

    @Override
    public void onGiftSelected(View view, GiftItems.ItemBean item, int num) {
        // The draw tab opens a draw dialog instead of recording a selection, and does so only when
        // the context is a FragmentActivity.
        if(mode == 2){ //抽奖
            GiftDrawDialogFragment giftDialog = GiftDrawDialogFragment.newInstance(item, receiverId, targetName);
            if(context instanceof FragmentActivity) {
                giftDialog.show(((FragmentActivity) context).getSupportFragmentManager(), GiftDrawDialogFragment.class.getSimpleName());
            }
        }else{
            this.selectedItem = item;
            this.selectedCount = num;
            setSendText(targetName, receiverId, item.getItemname());

            if (scoreText.getVisibility() != View.VISIBLE) {
                scoreText.setVisibility(View.VISIBLE);
            }
            // The score must be an integer string; it is multiplied by the count. For example,
            // score "10" with num 3 shows 30.
            scoreText.setText(String.format(context.getString(R.string.tip_score), Integer.parseInt(item.getScore())*num));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_txt3:
                if(context instanceof LiveShowActivity) {
                    Bundle args = new Bundle();
                    // The recharge dialog gets the room owner, the current peer and the room id.
                    args.putInt("masterid",((LiveShowActivity) context).roomSession.roomInfo.m_nRoomOwnerIDx);
                    args.putInt("anchorid", AVConfig.peerid);
                    args.putInt("roomid", AVConfig.m_nRoomID);

                    QuickRechargeDialogFragment fragment = QuickRechargeDialogFragment.newInstance(args);
                    fragment.show(((LiveShowActivity) context).getSupportFragmentManager(), fragment.getClass().getSimpleName());
                }
                break;

            case R.id.gift_beibaobtn:
            case R.id.gift_drawbtn:
            case R.id.gift_giftbtn:
                switchTab(v);
                break;
            case R.id.sendBtn:
                // The check uses the gift grid adapter's selected id, not selectedItem.
                if (TextUtils.isEmpty(giftAdapter.getSelectedItemId())) {
                    ToastUtils.showToast("请选择要赠送的礼物");
                    return;
                }
                LogUtil.d("sendgift item: "+selectedItem);
                // This path calls the listener without the null check used below, so setListener
                // must have been called first.
                if(directSend){
                    this.listener.onDirectGiftSend(selectedItem,selectedCount,receiverId);
                    return;
                }
                if (listener != null) {
                    listener.onGiftSend(v, receiverId, targetName, selectedItem, null,null,0,selectedCount);
                }
                // Reads the balance again 500 ms after the send.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCash2();
                    }
                }, 500);
                break;
        }
    }

    /**
     * All three icons are reset before switchTab lights the chosen one.
     */
    private void resetTabIcons() {
        giftButton.setImageResource(R.drawable.gift_present_off);
        begButton.setImageResource(R.drawable.gift_beg_off);
        drawButton.setImageResource(R.drawable.app_gift_draw_off_icon);
    }

    private void switchTab(View tab) {
        resetTabIcons();
        switch (tab.getId()) {
            case R.id.gift_beibaobtn:
                mode = 1;
                begButton.setImageResource(R.drawable.gift_beg_on);
                giftLayout.setVisibility(View.GONE);

                // The WebView is created on the first backpack visit; later visits reload the page
                // and show it again.
                if(webView == null){
                    initWebView();
                }else{
                    webView.reload();
                    webView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.gift_drawbtn:
                mode = 2;
                giftLayout.setVisibility(View.VISIBLE);
                giftList.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                // INVISIBLE hides the send button but keeps its space in the layout.
                this.sendButton.setVisibility(View.INVISIBLE);
                this.drawList.setVisibility(View.VISIBLE);
                this.drawIndicator.setVisibility(View.VISIBLE);
                if(webView != null){
                    webView.setVisibility(View.GONE);
                }
                this.drawButton.setImageResource(R.drawable.app_gift_draw_on_icon);
                break;
            case R.id.gift_giftbtn:
                mode = 0;
                this.refreshCash2();
                giftButton.setImageResource(R.drawable.gift_present_on);
                giftLayout.setVisibility(View.VISIBLE);
                giftList.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
                this.sendButton.setVisibility(View.VISIBLE);
                this.drawList.setVisibility(View.GONE);
                this.drawIndicator.setVisibility(View.GONE);
                if(webView != null){
                    webView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Exposed to the page as the JavaScript object "webgame". Its methods run on the WebView's
     * script thread, not the UI thread.
     */
    private class WebBridge {

        @JavascriptInterface
        public void sendItem(String json) {// 发送礼物id
            LogUtil.e("yu__WEB", "sendItem:" + json);
            try {
                JSONObject object = new JSONObject(json);
                // Missing keys fall back to empty strings, "0" and 0. A type that is not a number
                // makes Integer.valueOf throw, and the catch below logs it.
                String itemId = object.optString("index","");//服务器id
                String beibaoid = object.optString("bagid","");//背包id
                String type = object.optString("type","0");//道具类型
                int num  = object.optInt("num",0);
                if (listener != null) {
                    listener.onGiftSend(webView, receiverId, targetName, null, itemId,beibaoid,Integer.valueOf(type),num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void refreshCash(String s) {
            LogUtil.e("yu__WEB", "coinS:" + s);
            if(context instanceof LiveShowActivity) {
                LiveShowActivity activity = (LiveShowActivity) context;
                if (activity != null && activity.roomSession.userInfo != null) {
                    // Updates the session's cash so that refreshCash2 reads the new value; s must
                    // parse as a long.
                    activity.roomSession.userInfo.m_nUserCash = Long.parseLong(s);
                }
            }
            // 非直播间时暂时从缓存里获取水晶
            cashText.post(new Runnable() {
                @Override
                public void run() {
                    refreshCash2();
                }
            });
        }

        @JavascriptInterface
        public void compoundResult(int result,String itemId,String itemName) {
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(){
        webView = new WebView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) ((float) giftLayout.getWidth() / 1.25));
        webView.setLayoutParams(params);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(false);  //是否显示缩放按钮，默认false
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true); // 使用html的viewport meta标签
        settings.setLoadWithOverviewMode(true); // 自适应屏幕
        settings.setSupportMultipleWindows(true);
        // Only applies on API level 22 and above.
        if (Build.VERSION.SDK_INT > 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 混合模式 可以允许网页加载http元素
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("请求网页结束");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时拒绝加载
                super.onReceivedSslError(view, handler, error);
            }
        });
        //设置网页控制台监听
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.e("yu__WEB", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setBackgroundColor(Color.parseColor("#B2000000"));
        ((ViewGroup)rootView).addView(webView);

        // Test servers use a fixed page with debug=true; otherwise the bag URL comes from
        // ConfigManager. Both URLs carry the account name, id and the password as returned by
        // CryptoUtil.encrypt.
        if(AppStatus.useTestServers){
            webView.loadUrl(String.format(Locale.getDefault(), "%s?display=beibao&account=%s&idx=%s&password=%s&debug=true",
                    "http://live.sample-test.example/test/index.html",
                    AppStatus.getUserInfo().GetUserName(),
                    AppStatus.getUserInfo().GetID(),
                    CryptoUtil.encrypt(AppStatus.getUserInfo().GetPassword())));
        }else {
            webView.loadUrl(String.format(Locale.getDefault(), "%s?display=beibao&account=%s&idx=%s&password=%s",
                    ConfigManager.getInstance(context.getApplicationContext()).getConfig().getBagUrl(),
                    AppStatus.getUserInfo().GetUserName(),
                    AppStatus.getUserInfo().GetID(),
                    CryptoUtil.encrypt(AppStatus.getUserInfo().GetPassword())));
        }
        // "webgame" is the global name the page uses to reach WebBridge.
        webView.addJavascriptInterface(new WebBridge(), "webgame");
    }


    public void sendResultToWeb(String giftResultJson){
        try {
            JSONObject jsonObject = new JSONObject(giftResultJson);
            // The added type field "sendRet" marks the message for the page.
            jsonObject.put("type","sendRet");
            LogUtil.e("yu__WEB","jsonString:"+jsonObject.toString());
            // 以转义后的字符串字面量传给js
            String dataString = String.format(Locale.getDefault(), "javascript:%s(%s)", "mobilePhoneToJs", JSONObject.quote(jsonObject.toString()));
            LogUtil.e("yu__WEB","sendRet:"+dataString);
            // If the backpack tab was never opened there is no WebView, and the result is dropped.
            if(webView != null){
                // From KitKat on the script runs through evaluateJavascript and its return value
                // is logged; older versions load it as a javascript: URL. JSONObject.quote makes
                // the argument a string literal, so the call looks like
                // mobilePhoneToJs("{\"ret\":0,\"type\":\"sendRet\"}").
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(dataString, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            logResult((String)o);
                        }

                        public void logResult(String result) {
                            LogUtil.e("yu__WEB", "onReceiveValue:" + result);
                        }
                    });
                }else{
                    webView.loadUrl(dataString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Both adapters are cleared and the gift tab is selected, so the next show starts on the
        // gift grid.
        giftAdapter.clearSelection();
        drawAdapter.clearSelection();
        giftList.scrollToPosition(0);
        pageIndicator.setCurrentPage(0);
        switchTab(giftButton);
    }

    /**
     * Besides unregistering, release clears context and destroys any WebView; methods that use
     * context cannot be called after this.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.context = null;
        if(webView != null){
            webView.destroy();
            webView = null;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Status status){
        // A Status value of 1 closes the popup if it is showing.
        if(status.getValue() == 1){
            // 收起礼物界面
            if(isShowing()){
                hide();
            }
        }
    }

}
