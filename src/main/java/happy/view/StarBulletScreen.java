/*
 * Shows a chat bullet-screen item using the star layout. showContent inflates that layout and
 * binds its views into the inherited view fields before the parent's showContent runs. setTextView
 * adds the room name on top of the parent's text filling, so showContent has to run first.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;
import happy.room.ChatMessage;

public class StarBulletScreen extends BulletScreen {

    protected TextView roomName;

    public StarBulletScreen(Context context) {
        super(context);
    }

    public StarBulletScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StarBulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showContent() {
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.star_bullet_screen, null);
            avatarIcon = (SimpleDraweeView) contentView.findViewById(R.id.sendUserHead3);
            nameView = (TextView) contentView.findViewById(R.id.sendUserName3);
            messageView = (TextView) contentView.findViewById(R.id.bulletScreenText3);
            roomName = (TextView) contentView.findViewById(R.id.roomname3);
        }

        // Runs after the binding so the parent works with the star layout's views; when there is
        // no inflater, nothing is rebound here.
        super.showContent();
    }

    @Override
    public void setTextView(ChatMessage msg) {
        super.setTextView(msg);
        roomName.setText(msg.livehome);
    }
}
