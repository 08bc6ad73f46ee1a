/*
 * Shows a larger variant of the bullet message. showContent inflates its own layout and binds the
 * inherited and extra views before the base class adds it. setTextView then fills the base fields,
 * restyles them and installs a click action on the whole view. showContent must run first, because
 * setTextView dereferences titleView, bgLayout, nameView and messageView.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.room.ChatMessage;
import happy.util.ToastUtils;

public class BigBulletScreen extends BulletScreen {

    protected TextView titleView;
    protected LinearLayout bgLayout;
    protected SimpleDraweeView transferIcon;

    public BigBulletScreen(Context context) {
        super(context);
    }

    public BigBulletScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showContent() {
        // inflater is set only by the one-argument BulletScreen constructor. Otherwise nothing is
        // inflated, and the base addView drops the null contentView.
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.big_bullet_screen, null);
            avatarIcon = contentView.findViewById(R.id.sendUserHead2);
            nameView = contentView.findViewById(R.id.sendUserName2);
            messageView = contentView.findViewById(R.id.bulletScreenText2);
            titleView = contentView.findViewById(R.id.roomname2);
            bgLayout = contentView.findViewById(R.id.ll_bullet_bg);
            transferIcon = contentView.findViewById(R.id.iv_transfer);
            
            com.facebook.fresco.a.a_2.a(transferIcon,R.drawable.to_tramsfer);

            // Measuring with UNSPECIFIED specs gives contentView its natural size, readable
            // through getMeasuredWidth and getMeasuredHeight before layout.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(width, height);
        }
        super.showContent();
    }

    @Override
    public void setTextView(final ChatMessage msg) {
        // The base call sets the avatar, the name, the text and this view's tag to currentHostID,
        // which the click handler below reads back as the room id.
        super.setTextView(msg);
        titleView.setText(msg.livehome);
        titleView.setBackgroundResource(R.drawable.big_trumpet_bg);
        titleView.setTextColor(getResources().getColor(R.color.horn_txt_color));
        bgLayout.setBackgroundResource(R.drawable.large_bullet);
        nameView.setTextColor(context.getResources().getColor(R.color.large_bullet_sendName));
        messageView.setTextColor(context.getResources().getColor(R.color.large_bullet_bulletText));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) return;
                // Pk is read only when AVConfig.isAnchor is true, and it must then be non-null.
                // Everyone else is sent to the room stored in the tag, and the Integer cast
                // requires that tag to be an Integer.
                if (AVConfig.isAnchor && msg.Pk.equals("1")) {
                    LiveShowActivity activity = (LiveShowActivity) context;
                    activity.roomSession.requestPk(0, "0", "", "", 2);
                    ToastUtils.showToast("开始随机匹配");
                } else {
                    int roomId = (Integer) v.getTag();
                    LiveShowActivity activity = (LiveShowActivity) context;
                    activity.enterRoom(roomId);        // 进入大喇叭所在直播间
                }

            }
        });

        // Runs last so that an empty sender name replaces the avatar and name set above.
        setAnonymous(msg);
    }

}
