/*
 * Shows the left half of a profile header: avatar, id, name, level badge, follow and fan counts, a
 * follow button and a 1v1 icon. bind fills these views from a UserDetailBean and then sets every
 * click listener again for that user. On one's own profile, clicks open local screens. On someone
 * else's, they go to the optional LeftViewCallback, which also receives follow toggles.
 * setAttentionState stores the isFollowing flag that the follow button's click reads.
 */
package happy.view;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.AttentionListActivity;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.ui.EditHeadImageActivity;
import happy.util.LiveApiUrls;
import happy.util.ViewUtils;
import happy.view.combinationView.ArchorLevelView;

public class PersonInfoLeftView extends ConstraintLayout {
    private TextView idText, nameText, followButton;
    private Context context;
    private SimpleDraweeView headImage;
    /**
     * Last state passed to setAttentionState; the follow button reports its negation.
     */
    private boolean isFollowing;

    private LinearLayout attentLayout, fansLayout;
    private TextView followCountText, fansCountText;
    private ArchorLevelView levelView;
    private ImageView angelIcon;

    public PersonInfoLeftView(Context context) {
        this(context, null);
    }

    public PersonInfoLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_person_head_left, this);
        followButton = view.findViewById(R.id.tv_follow);
        fansLayout = view.findViewById(R.id.ll_fan);
        fansCountText = view.findViewById(R.id.tv_fans);
        attentLayout = view.findViewById(R.id.ll_attent);
        followCountText = view.findViewById(R.id.tv_attent);
        headImage = view.findViewById(R.id.img_person);
        idText = view.findViewById(R.id.tv_id);
        levelView = view.findViewById(R.id.userLevel);
        nameText = view.findViewById(R.id.tv_name);
        angelIcon = view.findViewById(R.id.iv_isAngel);
    }

    public void setAttentionState(boolean isFollowing) {
        this.isFollowing = isFollowing;
        ViewUtils.setViewGone(followButton, true);
        // Text, background and text color all switch together on the same flag.
        followButton.setText(isFollowing ? "已关注" : "关注");
        followButton.setBackgroundResource(isFollowing ? R.drawable.add2 : R.drawable.noadd2);
        followButton.setTextColor(ContextCompat.getColor(context,
                isFollowing ? R.color.red : R.color.other_txt_color_noadd));
    }

    public void bind(final UserDetailBean user) {
        // The 1v1 icon shows only when the user's 1v1 value is non-zero and a 1v1 base URL is set.
        if (user.getIs1V1() == 0 || TextUtils.isEmpty(LiveApiUrls.oneOnOneBaseUrl)) {
            angelIcon.setVisibility(GONE);
        } else {
            angelIcon.setVisibility(VISIBLE);
            angelIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        com.facebook.fresco.a.a_2.b(headImage, user.getHeadImg());
        // The trailing spaces are part of the shown text.
        idText.setText("ID:" + user.getUserid() + "   ");
        nameText.setText(user.getNickName());
        levelView.setLevel(user.getConsumptionLevel(), user.getBaseLevel());
        followCountText.setText(user.getFollow());
        fansCountText.setText(String.valueOf(user.getFans()));
        // Listeners are set on every bind, replacing the previous ones, so they hold the latest
        // user.
        setListener(user);
    }

    private void setListener(final UserDetailBean loginUser) {
        // Decided once per bind by comparing ids with DataCenter's current login user; the
        // listeners below keep this value.
        final boolean isLoginUser = loginUser.getUserid() == DataCenter.getInstance().getCurLoginUser().getUserid();

        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner can edit the avatar; taps on another user's avatar do nothing.
                if (isLoginUser) {
                    Intent intent = new Intent(context, EditHeadImageActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        attentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginUser) {
                    // true opens the following list; the fans click below passes false.
                    AttentionListActivity.startWithUid(context, loginUser.getUserid(), true);
                } else {
                    // Without a callback, taps on another user's counts are ignored.
                    if (callback != null) {
                        callback.onAttentionClick(v);
                    }
                }
            }
        });
        fansLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginUser) {
                    AttentionListActivity.startWithUid(context, loginUser.getUserid(), false);
                } else {
                    if (callback != null) {
                        callback.onFansClick(v);
                    }
                }
            }
        });
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports the requested state, the opposite of isFollowing; the button itself
                    // changes only when setAttentionState is called again.
                    callback.onFollowChanged(!isFollowing);
                }
            }
        });

    }

    /**
     * May be set before or after bind, since the listeners read the field at click time.
     */
    public void setOnClickCallback(LeftViewCallback callback) {
        this.callback = callback;
    }

    private LeftViewCallback callback;

    /**
     * Receives taps on another user's follow or fan count, and follow-button toggles for any user.
     */
    public interface LeftViewCallback {
        void onAttentionClick(View view);

        void onFansClick(View view);

        void onFollowChanged(boolean isFollowing);
    }
}
