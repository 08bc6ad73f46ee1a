/*
 * Shows a user's profile header: avatar, nickname, id, level, gender icon, signature, follow and
 * fan counts, plus four icons that each start an activity. The constructor inflates the layout
 * into this view and looks up its children. bindUser then fills them from a UserDetailBean and
 * wires the click handlers. Whether the bound user is the logged-in one decides if avatar,
 * follow-list and fan-list taps open local screens or go to the registered OnClickCallback. The
 * follow state lives in attentionState, which only setAttentionState changes and which the follow
 * button reads when tapped.
 */
package happy.view;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;
import com.karics.library.zxing.android.CaptureActivity;

import happy.AttentionListActivity;
import happy.MessageCenterActivity;
import happy.PersonSetttingActivity;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.ui.EditDataActivity;
import happy.ui.EditHeadImageActivity;
import happy.util.LogUtil;
import happy.util.ViewUtils;
import happy.view.combinationView.ArchorLevelView;

/**
 * 用户信息头部View
 */
public class PersonInfoHeadView extends ConstraintLayout {
    private ImageView settingIcon;//设置按钮
    private TextView nameView;//昵称
    private ImageView genderView;//性别
    private TextView fansCountView;//粉丝数量
    private TextView attentionCountView;//关注数量
    private ArchorLevelView levelView;//等级
    private TextView followButton;//关注按钮
    private TextView idView;//用户id
    private TextView signView;//签名
    private SimpleDraweeView headImage;//头像
    private LinearLayout attentionLayout;//关注区域
    private LinearLayout fansLayout;//粉丝区域

    private ImageView circleRedDot;//消息小红点

    private ImageView editIcon;//编辑资料按钮
    private ImageView messageIcon;//消息按钮
    private ImageView offlineSendIcon;//离线送礼按钮
    private ImageView scanIcon;//二维码按钮
    private TextView offlineGiftView;//离线消息提示文字

    /**
     * Holds the last value passed to setAttentionState and is false until then; the follow
     * button's tap reports its negation as the requested state.
     */
    private boolean attentionState;
    /**
     * Null until setOnClickCallback is called; every use checks for null, so taps before that are
     * ignored.
     */
    private OnClickCallback callback;

    private Context context;

    public PersonInfoHeadView(Context context) {
        this(context, null);
    }

    public PersonInfoHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LogUtil.e("personInfoView  initView");

        // Passing this as the parent attaches the inflated layout to this view, so the child
        // lookups below search this view's own tree.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_person_head_new, this);
        followButton = root.findViewById(R.id.tv_follow);
        genderView = root.findViewById(R.id.person_gender);
        fansLayout = root.findViewById(R.id.ll_fan);
        fansCountView = root.findViewById(R.id.tv_fans);
        attentionLayout = root.findViewById(R.id.ll_attent);
        attentionCountView = root.findViewById(R.id.tv_attent);
        headImage = root.findViewById(R.id.img_person);
        idView = root.findViewById(R.id.tv_id);
        levelView = root.findViewById(R.id.userLevel);
        nameView = root.findViewById(R.id.tv_name);


        editIcon = root.findViewById(R.id.iv_edit);
        offlineSendIcon = root.findViewById(R.id.iv_send_offline);
        settingIcon = root.findViewById(R.id.iv_set);
        scanIcon = root.findViewById(R.id.iv_scan);
        messageIcon = root.findViewById(R.id.iv_message);
        circleRedDot = root.findViewById(R.id.iv_circle_red);
        signView = root.findViewById(R.id.tv_sign);
        offlineGiftView = root.findViewById(R.id.tv_gift_offline);

    }


    public void setAttentionState(boolean state) {
        attentionState = state;
        // Passes true to ViewUtils.setViewGone for the follow button, then styles it: state true
        // uses add2 and the red text color, false uses noadd2 and other_txt_color_noadd.
        ViewUtils.setViewGone(followButton, true);
        followButton.setText(state ? "" : "");
        followButton.setBackgroundResource(state ? R.drawable.add2 : R.drawable.noadd2);
        followButton.setTextColor(ContextCompat.getColor(context, state ? R.color.red : R.color.other_txt_color_noadd));

    }

    /**
     * Must be called before the icons, avatar, follow area and fan area respond to taps, because
     * all their listeners are attached here and in setListener; calling it again replaces them.
     */
    public void bindUser(final UserDetailBean userDetailBean) {
        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditDataActivity.class);
                context.startActivity(intent);
            }
        });
        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonSetttingActivity.class);
                context.startActivity(intent);
            }
        });
        scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                context.startActivity(intent);
            }
        });
        messageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
            }
        });

        com.facebook.fresco.a.a_2.b(headImage, userDetailBean.getHeadImg());
        idView.setText(userDetailBean.getUserid() + "   ");
        nameView.setText(userDetailBean.getNickName());
        levelView.setLevel(userDetailBean.getConsumptionLevel(), userDetailBean.getBaseLevel());
        // Only a sex value of 1 gets the male icon; every other value, including 0, shows the
        // female icon.
        if (userDetailBean.getUserSex() == 1) {
            genderView.setImageResource(R.drawable.profile_male);

        } else {
            genderView.setImageResource(R.drawable.profile_female);

        }

        // TextUtils.isEmpty treats null and empty alike, so a missing true name shows the no_sign
        // string in the signature line.
        if (TextUtils.isEmpty(userDetailBean.getUserTrueName())) {
            signView.setText(context.getString(R.string.no_sign));
        } else {
            signView.setText(userDetailBean.getUserTrueName());
        }
        // The icon is only ever hidden here, and nothing in this class makes it visible again, so
        // binding another user afterwards leaves it hidden.
        if (userDetailBean.getUserid() == DataCenter.getInstance().getCurLoginUser().getUserid()) {
            //自己的home页 暂不显示
            offlineSendIcon.setVisibility(GONE);
        }
        attentionCountView.setText(userDetailBean.getFollow());
        // Appending an empty string turns the fans value into text for setText.
        fansCountView.setText(userDetailBean.getFans() + "");

        setListener(userDetailBean);

    }

    private void setListener(final UserDetailBean userDetailBean) {
        // This is computed once per bind and captured by the listeners below, so they keep using
        // this user's identity until bindUser runs again.
        final boolean isSelf = userDetailBean.getUserid() == DataCenter.getInstance().getCurLoginUser().getUserid();
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on another user's avatar do nothing.
                if (isSelf) {
                    Intent intent = new Intent(context, EditHeadImageActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        attentionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On one's own profile the follow list (flag true) or the fans list (flag false)
                // opens directly; for anyone else the tap goes to the callback instead.
                if (isSelf) {
                    AttentionListActivity.startWithUid(context, userDetailBean.getUserid(), true);
                } else {
                    if (callback != null) {
                        callback.onAttentionClick(v);
                    }
                }
            }
        });

        fansLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    AttentionListActivity.startWithUid(context, userDetailBean.getUserid(), false);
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
                    // Sends the wanted state, not the current one: with attentionState false the
                    // callback gets true. attentionState is not changed here, so the caller must
                    // call setAttentionState once the follow request finishes to keep the button
                    // and later taps in step.
                    callback.onFollowClick(!attentionState);
                }
            }
        });
    }


    //设置是否显示消息提示红点
    public void setRedDotVisible(boolean isShow) {
        // findViewById yields null when the inflated layout has no view with this id, and in that
        // case the call is simply ignored.
        if (circleRedDot == null) {
            return;
        }
        if (isShow) {
            circleRedDot.setVisibility(VISIBLE);
        }else {
            circleRedDot.setVisibility(GONE);
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public void setOfflineTip(String offlineTip) {
        // Html.fromHtml parses markup in the tip, so tags become styled text instead of showing
        // literally.
        offlineGiftView.setText(Html.fromHtml(offlineTip));
    }

    /**
     * Implemented by the hosting screen. Follow taps always reach it; follow-list and fan-list
     * taps reach it only when the bound user is not the logged-in one.
     */
    public interface OnClickCallback {
        void onAttentionClick(View view);

        void onFansClick(View view);

        void onFollowClick(boolean shouldFollow);
    }
}
