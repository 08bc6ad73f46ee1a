/*
 * Binds chat-room messages to rows of three layouts, picked by item type: an attention button, a
 * system note, or a chat line with name spans, level badges and identity icons. For chat rows,
 * bindViews first copies the row's views into fields. bindChatContent or bindSimpleChat then uses
 * those fields, along with showUserLevel and setTextStyle, so these calls only hold for the row
 * bound most recently. Inside chat rows, getValue picks the styling, and ClickableSpans send taps
 * to ChatClickListener as a user ID or an action click. Guard icons need setContext to have been
 * given a LiveShowActivity.
 */
package happy.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.util.EmptyUtils;
import happy.util.SpanUtils;
import happy.util.ViewUtils;
import happy.view.combinationView.ArchorLevelView;

import java.lang.ref.WeakReference;

/**
 * 聊天内容适配器
 */

public class LiveChatMessageAdapter extends BaseMultiItemQuickAdapter<LiveMessage, BaseViewHolder> {
    /**
     * Item type codes that LiveMessage items report. TYPE_NOTICE has no layout registered in the
     * constructor.
     */
    static int TYPE_ATTENTION = 51910409;
    static int TYPE_SYSTEM = 51910416;
    static int TYPE_CHAT = 51910417;
    static int TYPE_CHAT_ALT = 51910418;
    static int TYPE_NOTICE = 51910419;

    private final String defaultColor = "#CCCCCC";
    private final String bgColor = "#f8f8f8";
    private final String greenColor = "#19e5ae";
    private final String pinkColor = "#FEBCBC";
    private final String orangeColor = "#f0b74f";
    private final String lightOrangeColor = "#FFBE6B";
    private final String redColor = "#f87c7c";
    private final String redColorAlt = "#f87c7c";
    private final String blueColor = "#4cbff5";
    private final String greenColorAlt = "#4dbe7b";

    /**
     * Context given through setContext. showGuardIcon uses it only when it is a LiveShowActivity.
     */
    private Context context;
    /**
     * Views of the chat row being bound, overwritten by bindViews on every bind. They are read
     * only during the same convert call.
     */
    private RelativeLayout itemLayout;
    private TextView contentText;
    private ImageView identityIcon;
    private LinearLayout contentHead;
    private TextView systemText;
    private ArchorLevelView levelView;

    @Override
    protected void convert(BaseViewHolder helper, LiveMessage item) {
        bindItem(helper, item);
    }

    /**
     * Starts with no data. The two chat types share one layout but go through different bind
     * methods.
     */
    LiveChatMessageAdapter() {
        super(null);
        addItemType(TYPE_CHAT,R.layout.chat_content_view);
        addItemType(TYPE_CHAT_ALT,R.layout.chat_content_view);
        addItemType(TYPE_SYSTEM,R.layout.system_note_layout);
        addItemType(TYPE_ATTENTION,R.layout.chat_attention_view);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void bindItem(BaseViewHolder viewHolder, LiveMessage mLiveChatContent) {
        // TYPE_CHAT_ALT and any other unregistered type fall through to the last branch.
        if (viewHolder.getItemViewType() == TYPE_ATTENTION) {
            bindAttention(viewHolder, mLiveChatContent);
        } else if (viewHolder.getItemViewType() == TYPE_SYSTEM){
            bindSystemNote(viewHolder, mLiveChatContent);
        } else if (viewHolder.getItemViewType() == TYPE_CHAT){
            bindViews(viewHolder);
            bindChatContent(mLiveChatContent);
        } else {
            bindViews(viewHolder);
            bindSimpleChat(mLiveChatContent);
        }
    }
    
    private ChatClickListener clickListener;
    void setClickListener(ChatClickListener clickListener){
        this.clickListener = clickListener;
    }

    /** 绑定关注按钮 */
    private void bindAttention(BaseViewHolder viewHolder, LiveMessage mLiveChatContent) {
        // isSelected chooses between the two attention icons.
        if (mLiveChatContent.isSelected()){
            viewHolder.setImageResource(R.id.btn_attention,R.drawable.chat_atten);
        } else {
            viewHolder.setImageResource(R.id.btn_attention,R.drawable.chat_noatten);
        }
        SimpleDraweeView simpleDraweeView = viewHolder.getView(R.id.chat_bg);
        com.facebook.fresco.a.a_2.a(simpleDraweeView,R.drawable.icon_attent_bg);
        // Taps on the attention button reach the adapter's child-click listener.
        viewHolder.addOnClickListener(R.id.btn_attention);
    }

    private void bindSystemNote(BaseViewHolder holder, LiveMessage liveMessage) {
        holder.setText(R.id.tv_sys_content, liveMessage.getContent());
        // Without button text, the layout's own button text stays in place.
        if (!TextUtils.isEmpty(liveMessage.getButtonText())) {
            holder.setText(R.id.bnt_bind_phone, liveMessage.getButtonText());
        }
        // The button is made clickable only when the message carries a URL.
        if (EmptyUtils.isNotEmpty(liveMessage.getUrl())){
            holder.addOnClickListener(R.id.bnt_bind_phone);
        }
    }

    private void bindChatContent(LiveMessage mLiveChatContent) {
        // Hides every part of the reused row first, and each case below shows only what it needs.
        // This also keeps state from a previous message from leaking into this one.
        ViewUtils.setViewGone(itemLayout,false);
        ViewUtils.setViewGone(systemText,false);
        levelView.setAllVisible(View.GONE);
        identityIcon.setVisibility(View.GONE);
        WeakReference<Spannable> nameSpannable = new WeakReference<>(SpannableString.valueOf(mLiveChatContent.getName()));
        
        Spannable spannableStringBuilder;
        // If the weak reference has already been cleared, the spannable is built again from the
        // name.
        if (nameSpannable.get() != null) {
            spannableStringBuilder = nameSpannable.get();
        } else {
            spannableStringBuilder = SpannableString.valueOf(mLiveChatContent.getName());
        }

        // Resets the head container's size, because setTextStyle may have changed it on a reused
        // row.
        contentHead.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        switch (mLiveChatContent.getValue()) {
            case 0:
                // Value 0 is a plain chat line in the default colour, with no clickable span.
                ViewUtils.setViewGone(itemLayout,true);
                setTextStyle(contentText,spannableStringBuilder, defaultColor,false);
                break;
            case 1:
                ViewUtils.setViewGone(itemLayout,true);
                // Makes the first getFirstLabel().length() characters clickable for the user ID in
                // getTertiaryCount. A first label of "Tom" covers characters 0 to 3.
                setClickableRange(spannableStringBuilder, 0,
                        mLiveChatContent.getFirstLabel().length(),
                        mLiveChatContent.getTertiaryCount());
                showUserLevel(mLiveChatContent);
                setTextStyle(contentText,spannableStringBuilder, defaultColor,true);
                break;
            case 2: //（系统消息）中的用户列表
                ViewUtils.setViewGone(systemText,true);
                String[] className = mLiveChatContent.getLabels();
                int startIndex = 0;
                // Labels and user IDs are paired by index, so getLabels() must have at least as
                // many entries as getTertiaryCounts(). Each search starts after the previous
                // match, so repeated names map to successive occurrences. For example, with the
                // name "A and A" and labels ["A", "A"], the matches are at 0 and at 6.
                for (int i = 0; i < mLiveChatContent.getTertiaryCounts().length; i++) {
                    int userid1 = mLiveChatContent.getTertiaryCounts()[i];
                    String name = className[i];
                    int index = mLiveChatContent.getName().indexOf(name, startIndex);
                    if (index != -1) {
                        int endIndex = index + name.length();
                        setClickableRange(spannableStringBuilder,
                                index,
                                index + name.length(),
                                userid1);
                        startIndex = endIndex;
                    }
                }
                // 用户列表的颜色
                setTextStyle(systemText,spannableStringBuilder, greenColor,true);
                break;
            case 3: //（系统消息）的无用户列表。
                ViewUtils.setViewGone(systemText,true);
                // Shown as HTML in pink. When AppStatus.isHomeVisible is set, both fixed names are
                // replaced with AppConstants.channelName.
                systemText.setTextColor(Color.parseColor(pinkColor));
                String contentString = mLiveChatContent.getName();
                if(AppStatus.isHomeVisible){
                    contentString = contentString
                            .replace("欢乐直播",
                                    AppConstants.channelName)
                            .replace("欢乐吧",
                                    AppConstants.channelName);
                }
                systemText.setText(Html.fromHtml(contentString));
                break;
            case 4:
                ViewUtils.setViewGone(itemLayout,true);
                // The text before the live_sendmsgcolon separator is the sender: it is coloured
                // orange and opens that user. If the separator starts at index 3, characters 0 to
                // 3 get the span.
                int pos = mLiveChatContent.getName().indexOf(
                        mContext.getString(R.string.live_sendmsgcolon));
                if (pos != -1) {
                    spannableStringBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor(orangeColor)),
                            0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setClickableRange(spannableStringBuilder, 0, pos,
                            mLiveChatContent.getTertiaryCount());
                }
                showUserLevel(mLiveChatContent);
                setTextStyle(contentText, spannableStringBuilder,
                        "",true);
                break;
            case 5:
                ViewUtils.setViewGone(systemText,true);
                try {
                    // Everything from the dialog_daily_goto_lottery text to the end of the name
                    // becomes one span that calls onActionClick. If that text is missing, the line
                    // is shown without a span.
                    int goStartIndex = mLiveChatContent.getName().indexOf
                            (mContext.getString(R.string.dialog_daily_goto_lottery));
                    if (goStartIndex != -1) {
                        spannableStringBuilder.setSpan(new ClickableSpan() {

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor(redColorAlt));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                disableHighlight(widget);
                                if (clickListener != null) {
                                    clickListener.onActionClick();
                                }
                            }
                        }, goStartIndex, mLiveChatContent.getName()
                                .length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setTextStyle(systemText,spannableStringBuilder, redColor,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                ViewUtils.setViewGone(systemText,true);
                // Value 9 is green HTML, without the name replacement.
                systemText.setTextColor(Color.parseColor(greenColorAlt));
                contentString = mLiveChatContent.getName();
                systemText.setText(Html.fromHtml(contentString));
                break;
            default:
                ViewUtils.setViewGone(systemText,true);
                // Any other value is blue HTML, with the same name replacement as value 3.
                systemText.setTextColor(Color.parseColor(blueColor));
                contentString = mLiveChatContent.getName();
                if(AppStatus.isHomeVisible){
                    contentString = contentString
                            .replace("欢乐直播",
                                    AppConstants.channelName)
                            .replace("欢乐吧",
                                    AppConstants.channelName);
                }
                systemText.setText(Html.fromHtml(contentString));
                break;
        }
    }

    /**
     * Binds TYPE_CHAT_ALT and unregistered types. It handles only values 1 and 3, and any other
     * value leaves the row with every part hidden.
     */
    private void bindSimpleChat(LiveMessage mLiveChatContent) {
        ViewUtils.setViewGone(itemLayout,false);
        ViewUtils.setViewGone(systemText,false);
        levelView.setAllVisible(View.GONE);

        String conttentString = mLiveChatContent.getName();
        //聊天时：发送者 的ID
        int userID = mLiveChatContent.getTertiaryCount();
        mLiveChatContent.getPrimaryCount();
        int type = mLiveChatContent.getValue();
        switch (type) {
            case 1:
                ViewUtils.setViewGone(itemLayout,true);
                try {
                    int pos = conttentString.indexOf(
                            mContext.getString(R.string.live_sendmsgcolon));
                    Spannable spannableStringBuilder = SpannableString
                            .valueOf(conttentString);
                    if (pos != -1) {
                        spannableStringBuilder.setSpan(
                                new ForegroundColorSpan(Color.parseColor(orangeColor)),
                                0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setClickableRange(spannableStringBuilder, 0, pos,
                                mLiveChatContent.getTertiaryCount());
                    }
                    // A sender ID of -1 shows the mystic icon in place of level badges.
                    if (userID == -1) {//神秘人标识
                        ViewUtils.setViewGone(identityIcon,true);
                        identityIcon.setImageResource(R.drawable.identity_mystic);
                    } else {
                        ViewUtils.setViewGone(identityIcon,false);
                        showUserLevel(mLiveChatContent);
                    }
                    // Levels and icons are set before this call, because setTextStyle reads their
                    // visibility.
                    setTextStyle(contentText,spannableStringBuilder, "",true);
                    break;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                ViewUtils.setViewGone(systemText,true);
                systemText.setTextColor(Color.parseColor(pinkColor));
                String contentString2 = mLiveChatContent.getName();
                if(AppStatus.isHomeVisible){
                    contentString2 = contentString2
                            .replace("欢乐直播",
                                    AppConstants.channelName)
                            .replace("欢乐吧",
                                    AppConstants.channelName);
                }
                systemText.setText(Html.fromHtml(contentString2));
                break;
        }
    }

    private void showCityIcon(LiveMessage mLiveChatContent) {
        // The male flag is checked first, so it wins when both are set.
        if (mLiveChatContent.isCityMan) { //若为城主（男)
            identityIcon.setImageResource(R.drawable.dialog_cityowner_cityman_chat);
            identityIcon.setVisibility(View.VISIBLE);

        } else if (mLiveChatContent.isCityWoman) { //若为城主（女)
            identityIcon.setImageResource(R.drawable.dialog_cityowner_citywoman_chat);
            identityIcon.setVisibility(View.VISIBLE);

        } else {
            identityIcon.setVisibility(View.GONE);

        }
    }

    private void showGuardIcon(LiveMessage mLiveChatContent) {
        // Guard levels are looked up in the activity, so rows bound without a LiveShowActivity
        // context show no guard icon.
        if(context == null)return;
        
        if(!(context instanceof LiveShowActivity))return;

        LiveShowActivity reference = (LiveShowActivity) context;
        int guardID = reference.getGuardLevel(mLiveChatContent.getTertiaryCount());
        // -1 means no guard. A level such as 2 loads the drawable named guard_level2 from the
        // package.
        if(guardID != -1){
            int guardIcomID = context.getResources().getIdentifier("guard_level"+guardID,
                    "drawable", "com.huanle.live");
            identityIcon.setImageResource(guardIcomID);
            identityIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置可点击段落
     **/
    private void setClickableRange(final Spannable spanString,
                                   final int startIndex, final int endIndex,
                                   final int userID) {
        // The span covers the half-open range startIndex to endIndex. It draws in light orange
        // without underline and sends userID to onUserClick.
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(lightOrangeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (clickListener != null) {
                    clickListener.onUserClick(userID);
                }
                // Runs after the listener so the tapped span does not stay highlighted.
                disableHighlight(widget);
            }

        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void disableHighlight(View widget) {
        if (widget instanceof TextView){
            TextView tv = ((TextView) widget);
            // A transparent highlight hides the selection colour LinkMovementMethod would draw
            // after a tap.
            tv.setHighlightColor(mContext.getResources().getColor(android.R.color
                    .transparent));
        }
    }

    /**
     * @param color      字体颜色rbg
     * @param clickable  是否可以点击
     */
    private void setTextStyle(TextView view, Spannable spannable, String color, boolean clickable) {
        // An empty colour keeps the view's current text colour. Cases 4 and the simple chat line
        // pass "" so their coloured spans alone set the look.
        if (EmptyUtils.isNotEmpty(color))
            view.setTextColor(Color.parseColor(color));
        if(clickable){
            // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // True when no icon or level badge is showing. This is why showUserLevel and the icon
        // methods must run before this call.
        boolean isLabelOrIconEmpty = identityIcon.getVisibility() == View.GONE &&
                levelView.getUserLeveView().getVisibility() == View.GONE &&
                levelView.getConsumeLeveView().getVisibility() == View.GONE;
        // Expects a SpannableString. Every caller builds its spannable with
        // SpannableString.valueOf.
        SpanUtils.applyLeadingIndent((SpannableString) spannable,
                view, contentHead, isLabelOrIconEmpty);
    }

    private void showUserLevel(LiveMessage mLiveChatContent) {
        // Priority order: a flagged user shows the reviewer badge, then a city owner gets city
        // badges and icon, and anyone else gets the two numeric levels and a possible guard icon.
        if (mLiveChatContent.isFlagged()){ // 审核员
            levelView.getUserLeveView().setVisibility(View.VISIBLE);
            levelView.getUserLeveView().setImageResource(R.drawable.jury);
        } else if (mLiveChatContent.isCityMan || mLiveChatContent.isCityWoman) { //城主
            levelView.setUserLevelCity(mLiveChatContent.isCityMan);
            levelView.setUserConsumeLevelIcon(mLiveChatContent.getSecondaryCount());
            showCityIcon(mLiveChatContent);
        }  else { //普通用户
            levelView.setLevel(mLiveChatContent.getSecondaryCount(),mLiveChatContent.getPrimaryCount());
            showGuardIcon(mLiveChatContent);
        }
    }

    /**
     * Must run for a chat row before any of the methods that read these view fields.
     */
    private void bindViews(BaseViewHolder viewHolder) {
        itemLayout = viewHolder.getView(R.id.chart_item_common);
        contentText = viewHolder.getView(R.id.chart_user_content);
        levelView = viewHolder.getView(R.id.userLevel);
        systemText = viewHolder.getView(R.id.chart_system_content);
        contentHead = viewHolder.getView(R.id.ll_chat_content_head);
        identityIcon = viewHolder.getView(R.id.iv_chart_identity);
    }

    /**
     * onUserClick receives the ID attached to a name span. onActionClick is fired by the span
     * built for value 5.
     */
    public interface ChatClickListener {
        void onUserClick(int userId);
        void onActionClick();
    }

}
