/*
 * One sliding gift row in a live room. show binds the sender, receiver, gift image and avatar,
 * slides the row in from the left over 500 ms, then rolls the count wheel up to the gift number.
 * When the wheel finishes, tag_second gets an expiry time of now plus 5000 ms. tag_first holds the
 * GiftItemData currently shown. merge adds a later gift's count to that data and clears the expiry
 * until the wheel finishes again. highlightUser runs a badge animation when the shown sender
 * matches. ViewListener reports when the slide starts and when the avatar is clicked.
 */
package happy.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.GiftItems;
import happy.entity.giftdata.GiftItemData;
import happy.util.ConfigManager;
import happy.util.EmptyUtils;
import happy.util.ViewUtils;
import happy.view.number.NumberWheelView;

import java.lang.ref.WeakReference;

public class LiveShowSlideGiftView extends ConstraintLayout {


    private View itemView;
    private ViewListener viewListener;

    private ImageView bigBadgeImage;
    private ImageView multipleImage;


    private TextView userNameText;
    private TextView giftContentText;
    private SimpleDraweeView userHeadImage;
    private SimpleDraweeView giftImage;
    private ConstraintLayout giftLayout;
    private NumberWheelView numberWheel;
    private TextView toUserNameText;
    private Context context;
    private SimpleDraweeView giftBgImage;
    /**
     * Milliseconds added to the wheel's finish time to form the expiry stored in tag_second.
     */
    private final long displayDuration = 5000;

    public LiveShowSlideGiftView(Context context) {
        this(context,null,0);
    }

    public LiveShowSlideGiftView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LiveShowSlideGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        itemView = LayoutInflater.from(context).inflate(R.layout.include_liveshow_factory_gifts_item, this);
        multipleImage = itemView.findViewById(R.id.giftuser_imag_multiple);
        bigBadgeImage = itemView.findViewById(R.id.giftuser_imag_500bg);
        userHeadImage = itemView.findViewById(R.id.giftuser_imag);
        numberWheel = itemView.findViewById(R.id.gift_number);
        giftImage = itemView.findViewById(R.id.giftimage);
        giftLayout = itemView.findViewById(R.id.gift_conRl);
        toUserNameText = itemView.findViewById(R.id.tousername);
        giftContentText = itemView.findViewById(R.id.giftcontent);
        userNameText = itemView.findViewById(R.id.username);
        giftBgImage = itemView.findViewById(R.id.gift_bg);
    }

    public void show(final GiftItemData data) {
        Log.e("===",getHeight()+"       ----------");
        // Any guardLevel other than -1 passes the guard background resource to a_2.a. A value of
        // -1 sets the plain background directly.
        if (data.guardLevel != -1) {
            a_2.a(giftBgImage, R.drawable.guard_giftbg1);
        } else {
            giftBgImage.setImageResource(R.drawable.paodao_normal);

        }
        // highlightUser reads this tag back and merge replaces it.
        setTag(R.id.tag_first, data);
        userNameText.setText(data.getFromUserName());
        toUserNameText.setText(data.getToUserName());
        // Captured when the row is bound, so the avatar click reports this sender even after merge
        // changes the tagged data.
        final int fromUserId = data.getFromUserId();
        // The URL is the configured root plus the gift's mobile picture name. When the index is
        // not found, the name is empty and only the root is passed.
        a_2.c(giftImage, ConfigManager.getInstance(context).getConfig().getItemPicRootURL() + getItemPicName(data.getGiftIdx()));
        userHeadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onUserClick(fromUserId);
                }
            }
        });
        numberWheel.setOnAnimatorListener(new NumberWheelView.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                // Runs each time the wheel finishes, including after merge. The stored value is an
                // absolute timestamp in ms, not a duration.
                WeakReference<View> reference = new WeakReference<>(LiveShowSlideGiftView.this);
                if (reference.get() != null) {
                    View view = reference.get();
                    view.setTag(R.id.tag_second, System.currentTimeMillis() + displayDuration);
                }

            }
        });
        a_2.c(userHeadImage, data.getFromUserHead());
        // This comes after the name and avatar are set above, so for a hidden user it overrides
        // them with the invisible name and the mystery image.
        if(data.isHideUser()){
            userNameText.setText(R.string.invisible_name);
            a_2.a(userHeadImage,  R.drawable.mystery);
        }
        // Starts one display width off screen to the left and ends at its laid-out position. The
        // accelerate interpolator makes the row speed up as it lands.
        ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(this, "translationX", -AppStatus.displayWidth, 0).setDuration(500);
        slideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(viewListener != null){
                    viewListener.onReadyToShow();
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The count only starts rolling once the slide ends, so the expiry is set only
                // after the row is in place.
                numberWheel.setNum(data.getGiftNum(), true);
                super.onAnimationEnd(animation);
            }
        });
        slideAnimation.setInterpolator(new AccelerateInterpolator());
        slideAnimation.start();
    }
    public void merge(GiftItemData currentData,GiftItemData newItemData){

        // currentData is changed in place; for example, 3 shown plus 2 new gives 5, and the wheel
        // animates to 5. Nulling tag_second drops the old expiry, and the wheel listener set in
        // show writes a new one when it finishes.
        currentData.setGiftNum(currentData.getGiftNum() + newItemData.getGiftNum());
        numberWheel.setNum(currentData.getGiftNum(),true);
        setTag(R.id.tag_first,currentData);
        setTag(R.id.tag_second,null);
    }
    /**
     * Only call this after show, because tag_first must hold data. A visible badge means a
     * highlight is already running, so it is not restarted.
     */
    public void highlightUser(int fromUserid){
        GiftItemData data = (GiftItemData) getTag(R.id.tag_first);
        if(data.getFromUserId() == fromUserid){
            if(bigBadgeImage.getVisibility() == VISIBLE){
                return;
            }
            ViewUtils.setViewGone(bigBadgeImage, true);
            ViewUtils.setViewGone(multipleImage, true);
            // CycleInterpolator(0.5) follows a half sine, so the scale and rotation peak around
            // 3500 ms (1.1x and 1120 degrees) and return to their start values by 7000 ms.
            bigBadgeImage.animate().scaleX(1.1f).scaleY(1.1f).rotation(1120).setDuration(7000).setInterpolator(new CycleInterpolator(0.5f)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    ViewUtils.setViewInvisible(bigBadgeImage, false);
                    ViewUtils.setViewInvisible(multipleImage, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewUtils.setViewInvisible(bigBadgeImage, false);
                    ViewUtils.setViewInvisible(multipleImage, false);
                }
            }).start();
        }
    }


    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    public void hideNumberWheel() {
        if (numberWheel != null)
            numberWheel.setVisibility(GONE);
    }


    /**
     * Stops the count wheel and the badge animation, for a row that is taken off the screen.
     */
    public void release() {
        // With the wheel listener removed, a wheel that finishes after this no longer writes
        // tag_second.
        numberWheel.setOnAnimatorListener(null);
        bigBadgeImage.animate().cancel();
        viewListener = null;
    }

    /**
     * Sets the row's visibility, e.g. when the room screen is cleared.
     */
    public void updateState(int state) {
        setVisibility(state);
    }

    public interface ViewListener {
        void onReadyToShow();

        void onUserClick(int userId);
    }

    /**
     * A linear scan comparing each item's string index with the given int. It returns an empty
     * string when the config has no items or none match.
     */
    private String getItemPicName(int index) {
        GiftItems findGiftitems = ConfigManager.getGiftItems(context);
        if (EmptyUtils.isEmpty(findGiftitems)) {
            return "";
        }
        for (GiftItems.ItemBean itembean : findGiftitems.getItem()) {
            if (TextUtils.equals(itembean.getIndex(), String
                    .valueOf(index))) {
                return itembean.getMobilepicname();
            }

        }
        return "";
    }
    /**
     * For example, size 300 and translateX 100 give (300 - 100) * 10 = 2000.
     */
    private long computeDelay(int size, float translateX){
        return (long) ((size - translateX) * 10);
    }
}
