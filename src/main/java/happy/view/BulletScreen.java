/*
 * A horizontal LinearLayout that holds one inflated message view with an avatar, a sender name and
 * text. Subclasses set contentView and the child views in showContent before calling the base
 * showContent to add it. setTextView then fills those views from a ChatMessage, and setAnonymous
 * masks the sender when no name is given.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.room.ChatMessage;

public class BulletScreen extends LinearLayout {

    public SimpleDraweeView avatarIcon;
    protected View contentView;
    protected TextView nameView, messageView;
    protected LayoutInflater inflater;
    protected Context context;

    public BulletScreen(Context context) {
        super(context);
        this.context = context;
        // Only this constructor gets an inflater; views built from XML leave it null.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public BulletScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void showContent() {
        addView(contentView);
    }

    public void setTextView(ChatMessage chatMessage) {
        String sFacePath = chatMessage.sFacePath;
        if (sFacePath != null && !sFacePath.startsWith("http"))
            sFacePath = "http://" + sFacePath;
        if (avatarIcon != null) {
            if (!TextUtils.isEmpty(sFacePath)) {
                com.facebook.fresco.a.a_2.c(avatarIcon,sFacePath);
            }
            // The sender id is stored as a Long tag on the avatar. The click handler checks for
            // Long and narrows the value to int for showProfileCard.
            final long tag = chatMessage.fromUserId;
            avatarIcon.setTag(tag);
            avatarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof Long) {
                        long userID = (Long) v.getTag();
                        if (context != null) {
                            LiveShowFactory liveHelper = ((LiveShowActivity) context).roomView;
                            if (liveHelper != null)
                                liveHelper.showProfileCard((int) userID);
                        }
                    }
                }
            });
        }
        if (nameView != null) {
            // An empty name leaves the previous text in place.
            if (!TextUtils.isEmpty(chatMessage.sFromUser))
                nameView.setText(chatMessage.sFromUser);
        }
        // The tag on the whole view carries the room id that subclass click handlers read.
        setTag(chatMessage.currentHostID);  // 当前所在直播间id
        if (messageView != null) {
            messageView.setText(chatMessage.sChatContent);
        }
    }

    @Override
    public void addView(View child) {
        // Null children are dropped, so showContent does nothing when contentView was never
        // inflated.
        if (child != null)
            super.addView(child);
    }

    public void setAnonymous(ChatMessage msg) {
        // Requires avatarIcon and nameView to be bound. The avatar is also made non-clickable, so
        // its profile card cannot open.
        if (TextUtils.isEmpty(msg.sFromUser)) {
            com.facebook.fresco.a.a_2.a(avatarIcon,R.drawable.mystery);
            avatarIcon.setClickable(false);
            nameView.setText("神秘人[隐身]");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Sizes set in XML are overridden: the view always wraps its content and lays its children
        // out horizontally.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
        setOrientation(HORIZONTAL);
    }
}
