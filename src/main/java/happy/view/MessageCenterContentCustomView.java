/*
 * Turns a JSON array of message parts into child views laid out as a flowing body: loadMessages
 * clears the layout, wraps each JSON object in a MessageContentBean, and sends type 1 to
 * addTextMessage and every other type to addImageMessage. Both builders hand their view to
 * addLaidOutView, which chains it by constraints to the most recently added child, either on the
 * same row or on a new line, and scales type 2 parts to fit the screen width. Text parts with a
 * link URL open it through openLink. That method appends a token and channel and either opens a
 * web page or acts on a keyword. One listener field serves both the text long press and the image
 * tap.
 */
package happy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import happy.ReChargeDetailActivity;
import happy.RealnameAuthentication;
import happy.WebViewActivity;
import happy.application.AppConstants;
import happy.entity.DataCenter;
import happy.entity.MessageInfo.MessageContentBean;
import happy.listener.ViewActionListener;
import happy.util.DensityUtil;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;
import happy.webPage.WebViewRankListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterContentCustomView extends ConstraintLayout {
    /**
     * Screen width in pixels. It is refreshed at the start of each loadMessages call and caps the
     * size of type 2 children in addLaidOutView.
     */
    private int maxWidth = 0;
    /**
     * While this is null, the text long press and the image tap do nothing, and the long press is
     * not consumed.
     */
    ViewActionListener itemLongClickListener;


    public MessageCenterContentCustomView(Context context) {
        super(context);
    }

    public MessageCenterContentCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageCenterContentCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载消息
     * @param messageString 消息
     */
    public void loadMessages(String messageString) {
        // This is read before any child is built, because addLaidOutView sizes images from it.
        maxWidth = DensityUtil.getScreenWidth(getContext());
        // Clearing first makes each call replace the whole body instead of appending. If the
        // string is not a JSON array, the exception is caught below and the view stays empty.
        removeAllViews();
        try {
            JSONArray json = new JSONArray(messageString);
            for (int i = 0; i < json.length(); i++) {
                JSONObject element = json.optJSONObject(i);
                // Entries that are not JSON objects are skipped without stopping the loop.
                if(element == null){
                    continue;
                }
                MessageContentBean messageContentBean = new MessageContentBean(element);
                // Only type 1 is text. Every other type, including unknown ones, takes the image
                // path.
                if (messageContentBean.getType() == 1) {
                    addTextMessage(messageContentBean);
                } else {
                    addImageMessage(messageContentBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加文本消息
     *
     * @param text 文本消息
     */
    public void addTextMessage(MessageContentBean text) {
        TextView textView = new TextView(getContext());
        textView.setId(TextView.generateViewId());
        // A missing color falls back to dark grey. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, and neither this method nor
        // loadMessages catches it.
        if (!TextUtils.isEmpty(text.getColor())) {
            textView.setTextColor(Color.parseColor(text.getColor()));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }

        if (!TextUtils.isEmpty(text.getContent())) {
            textView.setText(text.getContent());
        }
        if (!TextUtils.isEmpty(text.getContent()) && text.getContent().equals("http://")) {
            textView.setTextColor(Color.parseColor("#00ccff"));
        }
        // Only parts that carry a link URL become clickable.
        if (!TextUtils.isEmpty(text.getLinkUrl())) {
            textView.setOnClickListener(v -> openLink(text));
        }

        // Returning true only when a listener exists means the long press is consumed only when
        // something handles it.
        textView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onClick(text, textView);
            }
            return itemLongClickListener != null;
        });
        addLaidOutView(textView, text);
    }

    /**
     * 添加图片消息
     *
     * @param image 图片数据
     */
    public void addImageMessage(MessageContentBean image) {
        // An image part with no content adds no view, so it takes no place in the constraint
        // chain.
        if (TextUtils.isEmpty(image.getContent())) {
            return;
        }
        // Corners are rounded and the picture is center-cropped to fill whatever size
        // addLaidOutView assigns.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                                                               .setRoundingParams(RoundingParams.fromCornersRadius(9.0F)).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                                                               .build();
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.setHierarchy(hierarchy);
        imageView.setMaxWidth(getMeasuredWidth());
        // The next child's constraints refer to this id, so it must be set before addLaidOutView
        // runs.
        imageView.setId(SimpleDraweeView.generateViewId());
        com.facebook.fresco.a.a_2.b(imageView, image.getContent());

        if (!TextUtils.isEmpty(image.getContent())) {
            // A plain tap, not a long press, forwards the part and its view to the listener's
            // onLongClick.
            imageView.setOnClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onLongClick(image, imageView);
                }
            });
        }
        addLaidOutView(imageView, image);
    }

    /**
     * 添加布局view
     * @param itemView 消息view
     * @param item 消息实体
     */
    private void addLaidOutView(View itemView, MessageContentBean item) {
        // A width of 0 is ConstraintLayout's match-constraint size. The height wraps content
        // unless a type 2 part sets both dimensions below.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        int childCount = getChildCount();
        // The first child is pinned to this layout's left, top and right edges with a 14 dp left
        // margin.
        if (childCount == 0) {
            params.leftToLeft = getId();
            params.topToTop = getId();
            params.rightToRight = getId();
            params.leftMargin = dpToPx(14);
        } else {
            // Each later child is placed relative only to the last child added. On the same row it
            // sits to that child's right with a 14 dp gap and shares its top. On a new line it
            // sits below that child and aligns with its left edge, with no margin.
            View child = getChildAt(childCount - 1);
            if (!item.isNewLine()) {
                params.leftToRight = child.getId();
                params.topToTop = child.getId();
                params.leftMargin = dpToPx(14);
            } else {
                params.topToBottom = child.getId();
                params.leftToLeft = child.getId();
            }
        }
        // Worked example: take maxWidth 1080 px, no padding, and 120 dp equal to 360 px, so the
        // limit is 720. A 1440x960 image scales by 0.5 to 720x480, while a 600x400 image keeps
        // 600x400.
        if(item.getType() == 2){
            float deWidth = maxWidth -getPaddingStart()-getPaddingEnd() - dpToPx(120);
            if(item.getWidth() > deWidth){
                float de = deWidth / item.getWidth();
                params.width = (int) deWidth;
                params.height = (int) (de*item.getHeight());
            }else{
                params.width = item.getWidth();
                params.height = item.getHeight();
            }

            // A zero width or height replaces the size computed above with a square as wide as the
            // full screen, not the reduced limit.
            if(item.getWidth()==0 || item.getHeight()==0){
                params.width =maxWidth;
                params.height = maxWidth;
            }
        }
        itemView.setLayoutParams(params);
        addView(itemView);
    }


    /**
     * Rounds to whole pixels. At density 2.0, 14 dp gives 28 px.
     */
    private int dpToPx(float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getContext().getResources().getDisplayMetrics()));
    }


    /**
     * 打开链接
     * @param text 带链接的消息
     *
     */
    public void openLink(MessageContentBean text) {
        // Only parts with a non-empty link URL get a click listener that calls this, so linkUrl is
        // set here.
        String linkUrl = text.getLinkUrl();
        // 原始链接，用于匹配跳转关键字
        String action = linkUrl;
        // action keeps the unmodified link for the keyword checks below. The token and channel are
        // joined with "&" when the link already has a query and with "?" otherwise.
        if (linkUrl.contains("?")) {
            linkUrl += "&token=" + UserPrefs.generateKey() + "&channel=" + AppConstants.appIdString;
        } else {
            linkUrl += "?token=" + UserPrefs.generateKey() + "&channel=" + AppConstants.appIdString;
        }

        // The "http" test runs first, so a suffixed link containing it opens the web page before
        // any keyword is checked. "Update" also opens the page with the suffixed string. A link
        // matching no case does nothing, and "Recharge" opens the recharge screen without passing
        // the link.
        if (linkUrl.contains("http") || action.equals("Update")) {
            //链接
            WebViewRankListActivity.open(getContext(), "", linkUrl);
        }else if(action.equals("Recharge")){
            //跳转充值界面
            Intent intent = new Intent(getContext(), ReChargeDetailActivity.class);
            getContext().startActivity(intent);
        }else if(action.equals("BindID")) {
            //跳转实名认证界面
            if(!TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1().getRealID())){
                // A non-empty real ID means verification is done, so only a toast is shown.
                ToastUtils.showToast("\u5df2\u8ba4\u8bc1");
            }else{
                // Without a bound phone number, the user is sent to the phone-binding web page
                // instead of the verification screen.
                if(!TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1().getPhoneNum())){
                    Intent intent = new Intent(getContext(), RealnameAuthentication.class);
                    getContext().startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("type", "phone");
                    intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
                    intent.putExtra("webtitle", "\u624b\u673a\u7ed1\u5b9a");
                    getContext().startActivity(intent);
                }
            }
        } else if (action.equals("BindPhone")) {
            //绑定手机号
            if (!TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1()
                                                                        .getPhoneNum())) {
                // This mirrors the phone check above: a toast when a number exists, otherwise the
                // same phone-binding page.
                ToastUtils.showToast("\u624b\u673a\u53f7\u5df2\u7ed1\u5b9a");
            } else {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
                intent.putExtra("webtitle", "\u624b\u673a\u7ed1\u5b9a");
                getContext().startActivity(intent);
            }
        }
    }


    /**
     * The listener set here is the one used by the text long press and the image tap.
     */
    public void setRecyclerViewItemLongClickListener(ViewActionListener listener) {
        this.itemLongClickListener = listener;
    }
}
