/*
 * A smaller bullet-screen item built on BulletScreen. Before the base showContent runs, it
 * inflates its own compact layout and points the inherited avatar, name and message fields at that
 * layout's views. After the base setTextView fills in the message, it turns clicks off and applies
 * setAnonymous to the same message.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.room.ChatMessage;

/**
 * description：小弹幕 <br>
 */
public class LitterBullScreen extends BulletScreen {
    public LitterBullScreen(Context context) {
        super(context);

    }

    public LitterBullScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LitterBullScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showContent() {
        // When inflater is null, the layout swap is skipped and super.showContent runs with
        // whatever the inherited fields already hold.
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.litte_bullet_screen, null);
            avatarIcon = (SimpleDraweeView) contentView.findViewById(R.id.sendUserHead2);
            nameView = (TextView) contentView.findViewById(R.id.sendUserName2);
            messageView = (TextView) contentView.findViewById(R.id.bulletScreenText2);
        }
        super.showContent();

    }

    @Override
    public void setTextView(ChatMessage webChatMsg) {
        super.setTextView(webChatMsg);
        // Both calls come after the base setTextView, so their settings win over anything the base
        // sets there.
        setClickable(false);
        setAnonymous(webChatMsg);
    }
}
