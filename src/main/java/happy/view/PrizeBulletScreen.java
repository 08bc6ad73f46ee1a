/*
 * Bullet-screen subclass that shows prize notices in the small layout and is not clickable.
 * showContent inflates litte_bullet_screen and assigns the inherited avatar, name and message
 * views before the base showContent runs, so the base works on these views.
 */
package happy.view;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.room.ChatMessage;

/**
 * description：中奖弹幕, a prize notice in the small bullet layout; it is not clickable.
 */
public class PrizeBulletScreen extends BulletScreen {

    public PrizeBulletScreen(Context context) {
        super(context);
    }

    @Override
    public void showContent() {
        // Without an inflater, the inherited view fields stay as they were.
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.litte_bullet_screen, null);
            avatarIcon = (SimpleDraweeView) contentView.findViewById(R.id.sendUserHead2);
            nameView = (TextView) contentView.findViewById(R.id.sendUserName2);
            messageView = (TextView) contentView.findViewById(R.id.bulletScreenText2);
        }
        super.showContent();
    }

    @Override
    public void setTextView(ChatMessage msg) {
        super.setTextView(msg);
        // Runs after the base sets the text, so it overrides any clickable state the base may set.
        setClickable(false);
    }
}
