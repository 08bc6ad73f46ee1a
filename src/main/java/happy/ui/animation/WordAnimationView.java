/*
 * World-broadcast gift banner built on BulletAnimator. setup inflates one root with a background
 * strip and a content strip. createView fills that root from an IGiftItemData with sender,
 * receiver, gift count and gift picture. createAnimator plays a four-step slide: the background
 * enters from the right, the content bounces in, then the content and finally the passed view
 * leave to the left. The same root is reused for every item, so anything not overwritten keeps the
 * previous item's state.
 */
package happy.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.GiftItems;
import happy.entity.giftdata.IGiftItemData;
import happy.ui.animation.base.BulletAnimator;
import happy.util.AppUtils;
import happy.util.ConfigManager;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;

public class WordAnimationView extends BulletAnimator<IGiftItemData> {

    private View root;
    private View bgView;
    private View contentView;
    private TextView contentText;
    private SimpleDraweeView giftImage;
    private SimpleDraweeView iconImage;
    private TextView numText;

    /**
     * Screen width in pixels, used as both the entry and the exit distance.
     */
    private int offset;
    private String contentFormat;
    private String picRootUrl;

    public WordAnimationView(Context context, View... views) {
        super(context, views);
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Each img source must be a numeric resource id; anything else makes parseInt throw
            // NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable d = context.getResources().getDrawable(id);
            // Html draws an inline image only with bounds set, here its natural size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    protected void setup() {
        offset = DensityUtil.getScreenWidth(context);
        contentFormat = context.getString(R.string.bulle_screen_world_content);
        root = View.inflate(context, R.layout.bulle_screen_world_view, null);
        bgView = root.findViewById(R.id.screen_world_bg);
        contentView = root.findViewById(R.id.screen_world_view);
        contentText = (TextView) root.findViewById(R.id.screen_world_content);
        giftImage = (SimpleDraweeView) root.findViewById(R.id.screen_world_gift);
        iconImage = (SimpleDraweeView) root.findViewById(R.id.screen_world_icon);
        numText = (TextView) root.findViewById(R.id.screen_world_num);

        picRootUrl = ConfigManager.getInstance(context).getConfig().getItemPicRootURL();
    }


    @Override
    protected Animator createAnimator(final View view) {
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgView, "translationX", offset, 0);
        bgAnimator.setDuration(1500);
        bgAnimator.setInterpolator(new LinearInterpolator());
        bgAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                Log.e("位置：",contentView.getTranslationX() +"  " + view.getTranslationX());
                Log.e("位置X：",contentView.getX() +"  " + view.getX());

                // When the background starts, the content is parked one screen to the right and
                // the passed view is reset to 0. This way a reused view starts from a known spot
                // even though the previous run left it at -offset.
                contentView.setTranslationX(offset);
                view.setTranslationX(0);
            }
        });
        // The content drops in over 4 s with a bounce, then leaves over 2 s with a pull-back, and
        // then the passed view leaves over 2 s. Because the set plays these in sequence, it lasts
        // 9.5 s in total.
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "translationX", offset, 0);
        contentAnimator.setDuration(4000);
        contentAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator contentAnimatorRetrurn = ObjectAnimator.ofFloat(contentView, "translationX", 0, -offset);
        contentAnimatorRetrurn.setDuration(2000);
        contentAnimatorRetrurn.setInterpolator(new AnticipateInterpolator());

        ObjectAnimator bg2Animator = ObjectAnimator.ofFloat(view, "translationX", 0, -offset);
        bg2Animator.setDuration(2000);
        bg2Animator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The order here fixes the indexes of the child animations; updateAnimator relies on index
        // 2 being the content exit.
        animatorSet.playSequentially(new Animator[]{bgAnimator, contentAnimator, contentAnimatorRetrurn, bg2Animator});
        return animatorSet;
    }


    @Override
    protected View createView(IGiftItemData data) {

        // Empty data leaves the previous item's contents in place and returns the root unchanged.
        if (EmptyUtils.isEmpty(data)) {
            return root;
        }

        // A real, visible sender shows their head picture, or no icon if the head is empty.
        // Otherwise the mystery image is set, and the icon keeps whatever visibility an earlier
        // item gave it.
        if(data.getFromUserId() > 0 && !data.isHideUser()) {
            if (TextUtils.isEmpty(data.getFromUserHead())) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setVisibility(View.VISIBLE);
                com.facebook.fresco.a.a_2.c(iconImage, data.getFromUserHead());
            }
        } else {
            iconImage.setImageResource(R.drawable.mystery);
        }

        // The format takes the sender, or the invisible-name string when the sender is hidden,
        // followed by the receiver; the result is parsed as HTML.
        contentText.setText(Html.fromHtml(String.format(contentFormat,
                data.isHideUser() ? context.getString(R.string.invisible_name) : data.getFromUserName(), data.getToUserName())));
        // The gift count is wrapped by buildImgHtml and rendered through imageGetter, which turns
        // each img source into a resource drawable.
        numText.setText(Html.fromHtml(AppUtils.buildImgHtml(String.valueOf(data.getGiftNum())), imageGetter, null));

        GiftItems.ItemBean item = AppUtils.findGiftItem(context, data.getGiftIdx());
        if (null != item) {
            // The mobile picture name is preferred, with picname as the fallback; for an unknown
            // gift index the previous gift picture stays.
            if (!TextUtils.isEmpty(item.getMobilepicname())) {
                com.facebook.fresco.a.a_2.c(giftImage, picRootUrl + item.getMobilepicname());
            } else {
                com.facebook.fresco.a.a_2.c(giftImage, picRootUrl + item.getPicname());
            }
        }

        return root;

    }

    @Override
    protected void updateAnimator(Animator animator, float distance) {
        if (animator instanceof AnimatorSet) {
            // Index 2 is the content exit animator, by the playSequentially order. Only its end
            // changes: a distance of 1500 makes it run from 0 to -1500, while the final background
            // exit still travels one screen width.
            ObjectAnimator animator2 = (ObjectAnimator) ((AnimatorSet) animator).getChildAnimations().get(2);
            animator2.setFloatValues(0, -distance);
        }
    }

    @Override
    public void cancelAll() {
        super.cancelAll();

        // After the base class cancels its animators, view animations on the banner's three views
        // are cleared as well.
        bgView.clearAnimation();
        contentView.clearAnimation();
        root.clearAnimation();
    }
}
