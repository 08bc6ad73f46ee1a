/*
 * Shows a bottom sheet with another user's profile and the actions a viewer can take on them.
 * open() records the host activity and user id and starts a request for the user's details; only
 * when the reply parses does fillUserInfo show the sheet, fill the views and attach the click
 * listener. Clicks go to a PersonInfoActionListener, and the ban button opens nested dialogs: an
 * admin option list, then a mute confirmation or a kick reason input, each built once and reused.
 * Dismissing cancels a request still in flight.
 */
package happy.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.entity.UserDetailResponseBean;
import happy.ui.pk.BottomSheetDialogFragment;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.NumberFormatter;
import happy.util.SpanTextBuilder;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.combinationView.ArchorLevelView;

import retrofit2.Call;

/**
 * 查看用户详情的Dialog
 */

public class PersonInfoSheetDialog extends BottomSheetDialogFragment
{
    private SimpleDraweeView headView;
    private TextView nameView,realNameView;
    private ImageView sexIcon,wheatIcon;
    private TextView locationView,reportButton;
    private ArchorLevelView levelView;
    private TextView concernCountView,fansCountView;
    private TextView sendCrystalView,receiveCrystalView;
    private TextView concernButton,atButton,giftButton;
    private TextView forbidButton;
    /**
     * Receives every user action; when null, taps still dismiss the sheet where they would, but
     * nothing else happens.
     */
    PersonInfoActionListener listener;
    private BaseActivity activity;
    /**
     * Pending detail request, kept so dismiss can cancel it.
     */
    private Call request;
    /**
     * userId is the profile shown and the target of every action; myBaseLevel is the viewer's own
     * base level, compared with 300 to gate admin actions.
     */
    private int userId,myBaseLevel;
    /**
     * concerned mirrors the follow button; forbidden is re-read from the room view whenever the
     * admin menu is built or opened and decides the mute wording and the flag passed to onMute.
     */
    private boolean concerned,forbidden;
    private boolean muted;
    private String nickName;
    /**
     * Nested dialogs are created on first use and then reused.
     */
    AdminActionDialog adminDialog;
    MuteConfirmDialog muteDialog;
    KickInputDialog kickDialog;

    private HttpCallback requestCallback =
            new HttpCallback()
            {
                @Override
                public void onSuccess(String s)
                {
                    //回调请求成功
                    if(EmptyUtils.isNotEmpty(s)&&s.contains("{"))
                    {
                        Gson gson = new Gson();
                        UserDetailResponseBean response = gson.fromJson(s, UserDetailResponseBean.class);
                        // Passes the data part of the parsed reply; a null or empty one is
                        // rejected in fillUserInfo.
                        fillUserInfo(response.getData());
                    }else
                    {
                        ToastUtils.showToast("用户信息拉取失败");
                    }
                }

                @Override
                public void onFailure(String s)
                {
                    //回调请求失败
                    ToastUtils.showToast(s);
                }
            };

    @Override
    protected void initViews()
    {
        headView = (SimpleDraweeView) contentView.findViewById(R.id.sdv_head_pic);
        wheatIcon = (ImageView) contentView.findViewById(R.id.iv_on_wheat);
        reportButton = (TextView) contentView.findViewById(R.id.tv_on_report);
        nameView = (TextView) contentView.findViewById(R.id.tv_username);
        sexIcon = (ImageView) contentView.findViewById(R.id.iv_sex);
        levelView = (ArchorLevelView) contentView.findViewById(R.id.view_userlevel);
        locationView = (TextView) contentView.findViewById(R.id.tv_location);
        realNameView = (TextView) contentView.findViewById(R.id.tv_realname);
        concernCountView = (TextView) contentView.findViewById(R.id.tv_concern_count);
        fansCountView = (TextView) contentView.findViewById(R.id.tv_fans_count);
        sendCrystalView = (TextView) contentView.findViewById(R.id.tv_out_crystal_count);
        receiveCrystalView = (TextView) contentView.findViewById(R.id.tv_receive_crystal_count);
        concernButton = (TextView) contentView.findViewById(R.id.btn_concern);
        atButton = (TextView) contentView.findViewById(R.id.btn_at);
        giftButton = (TextView) contentView.findViewById(R.id.btn_gift);
        forbidButton = (TextView) contentView.findViewById(R.id.btn_forbidden);
        // Read here, once, from the logged-in user held by DataCenter.
        myBaseLevel = DataCenter.getInstance().getCurLoginUser().getBaseLevel();
    }
    public void updateMuteButton(boolean muted)
    {
        // Before initViews has run there is no button, so the call is ignored and the muted flag
        // is not stored either.
        if(forbidButton==null)
        {
            return;
        }
        forbidButton.setText(muted?"已禁言":"禁言");
        this.muted = muted;
    }
    /**
     * Must be called first: it sets the activity that shows the sheet and hosts the dialogs, and
     * the userId that all actions target; the sheet appears only after a successful reply.
     */
    public void open(BaseActivity act,int userId)
    {
        this.activity = act;
        this.userId = userId;
        //请求用户信息
        request = ApiRequests.get(LiveApiUrls.userDetailUrl(userId), requestCallback);
    }
    //请求成功后的用户信息填充
    private void fillUserInfo(UserDetailBean bean)
    {
        if(EmptyUtils.isEmpty(bean))
        {
            ToastUtils.showToast("用户信息拉取失败");
            return;
        }
        // Shown here rather than in open, so a failed request never displays an empty profile; the
        // fragment is tagged with this class's simple name.
        this.show(activity.getSupportFragmentManager(),this.getClass().getSimpleName());
        //头像
        com.facebook.fresco.a.a_2.b(headView,bean.getHeadImg());
        // Kept for the gift action and the wording of the mute and kick dialogs.
        nickName = bean.getNickName();
        //姓名
        nameView.setText(SpanTextBuilder.create(bean.getNickName())
                                                .append("(")
                                                .append(String.valueOf(bean.getUserid()))
                                                .append(")")
                                                .build());
        //性别
        sexIcon.setImageResource(bean.getUserSex()==1?R.drawable.profile_male: R.drawable.profile_female);
        //用户等级
        levelView.setLevel(bean.getConsumptionLevel(),bean.getBaseLevel());
        //位置
        locationView.setText(bean.getUserLocation());
        //关注人数
        setStatText(concernCountView,"关注：",bean.getFollow());
        //粉丝人数
        setStatText(fansCountView,"粉丝：",String.valueOf(bean.getFans()));
        //送出钻石
        setStatText(sendCrystalView,"送出：",NumberFormatter.format(bean.getGiveCrystal()));
        //获赠钻石
        setStatText(receiveCrystalView,"获赠：",NumberFormatter.format(bean.getGetWafer()));
        //真实姓名
        realNameView.setText(bean.getUserTrueName());
        // The real-name row's visibility depends on whether a real name is present.
        ViewUtils.setViewGone(realNameView,EmptyUtils.isNotEmpty(bean.getUserTrueName()));
        //是否已关注
        setConcerned(bean.getIsMyFriend()==0?false:true);
        atButton.setText("@TA");
        //添加点击监听
        headView.setOnClickListener(clickListener);
        // These listeners, like the head image's, are attached only after data is filled, so no
        // action can fire before a successful reply.
        reportButton.setOnClickListener(clickListener);
        wheatIcon.setOnClickListener(clickListener);
        concernButton.setOnClickListener(clickListener);
        atButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        forbidButton.setOnClickListener(clickListener);
    }

    private void setStatText(TextView view, String title, String content)
    {
        // The label part gets the grey colour and the appended value gets proportion 1.2, so a fan
        // count renders as the grey label followed by the number.
        view.setText(SpanTextBuilder.create(title)
                                    .setForegroundColor(ContextCompat.getColor(context,R.color.tv_gray_color))
                                    .append(content)
                                    .setProportion(1.2f)
                                    .build());
    }

    public void setConcerned(boolean concerned)
    {
        // Ignored before initViews, like updateMuteButton; otherwise stores the state the concern
        // click passes to the listener.
        if(concernButton==null)
        {
            return;
        }
        this.concerned = concerned;
        concernButton.setText(concerned?"已关注":"关注");
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.sdv_head_pic:
                {
                    // Head, @, gift and report close the sheet before notifying the listener; the
                    // concern button leaves it open, and its text changes only when setConcerned
                    // is called.
                    dismiss();
                    if(listener!=null)
                    {
                        listener.onHeadClick(userId);
                    }
                    break;
                }
                case R.id.btn_concern:
                {
                    if(listener!=null)
                    {
                        // Passes the state before the tap: true when the user is already followed.
                        listener.onConcern(userId,concerned);

                    }
                    break;
                }
                case R.id.btn_at:
                {
                    dismiss();
                    if(listener!=null)
                    {
                        listener.onAt(userId);
                    }
                    break;
                }
                case R.id.btn_gift:
                {
                    dismiss();
                    if(listener!=null)
                    {
                        listener.onGift(userId,nickName);
                    }
                    break;
                }
                case R.id.tv_on_report:
                {
                    dismiss();
                    if(listener!=null)
                    {
                        listener.onReport(userId);
                    }
                    break;
                }
                case R.id.btn_forbidden:
                {
                    // Viewers below base level 300 only get a toast; at 300 or above the admin
                    // menu opens.
                    if(myBaseLevel<300)
                    {
                        ToastUtils.showToast("您不是管理员，无法使用权限");
                        return;
                    }
                    showAdminDialog();
                    break;
                }

            }
        }
    };

    public void setListener(PersonInfoActionListener listener2)
    {
        this.listener = listener2;
    }

    @Override
    public void dismiss()
    {
        // Cancels only a request still pending, so closing the sheet drops its reply.
        if(request!=null&&!request.isCanceled())
        {
            request.cancel();
        }
        super.dismiss();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_person_info;
    }

    /**
     * onKick receives kick type 0 or 1 from the kick dialog; onMute receives the mute state from
     * before the action.
     */
    public interface PersonInfoActionListener
    {
        void onHeadClick(int userId);
        void onGift(int userId,String nickName);
        void onKick(int userId,String nickName,String reason,int type);
        void onConcern(int uid,boolean b);
        void onReport(int userId);
        void onMute(int userId,boolean b);
        void onAt(int userId);
    }

    /**
     * The admin menu is built once and reused. Its forbidden state and mute option text are
     * refreshed on every show.
     */
    void showAdminDialog()
    {
        if(adminDialog==null)
        {
            adminDialog = new AdminActionDialog(activity);
        }
        // The mute state is read fresh from the host, which must be a LiveShowActivity.
        forbidden = ((LiveShowActivity)activity).roomView.isUserTextMuted(userId);
        // Changing options[0] edits the array behind the item labels, but item views are built
        // only on the dialog's first show, so showWithState also rewrites the first view's text.
        adminDialog.options[0] = forbidden?"取消禁言":"禁言";
        adminDialog.showWithState();
    }
    /**
     * Builds the mute confirmation on first use and shows it; its text is recomputed from
     * forbidden on every show.
     */
    void setupKeyListener()
    {
        if(muteDialog==null)
        {
            muteDialog = new MuteConfirmDialog(activity);
        }
        muteDialog.show();
    }
    /**
     * Builds the kick input once; setKickTarget stores the type and option text and then shows it.
     */
    void showKickDialog(int type,String title)
    {
        if(kickDialog==null)
        {
            kickDialog = new KickInputDialog(activity);
        }
        kickDialog.setKickTarget(type,title);
    }
    //管理员操作弹窗
    class AdminActionDialog extends BaseItemsDialog
    {
        String[] options;
        public AdminActionDialog(Context context)
        {
            super(context);
            // Computed here as well because the option array needs its first label at construction
            // time.
            forbidden = ((LiveShowActivity)activity).roomView.isUserTextMuted(userId);
            LogUtil.e("isForbidden===>"+forbidden);
            String strForbid = forbidden?"取消禁言":"禁言";
            // The four-option list applies at base level 300 or above, the only level at which
            // showAdminDialog is reached.
            if(myBaseLevel>=300)
            {
                options = new String[]{strForbid,"踢出房间","踢出房间并拉黑","踢出大厅并封号"};
            }else
            {
                options = new String[]{strForbid,"踢出房间"};
            }
        }

        @Override
        public void onItemClick(int index)
        {
            // Option 0 opens the mute confirmation; options 1 and 2 open the kick input with kick
            // type index-1 and that option's label as title, so tapping 踢出房间并拉黑 gives type 1.
            if(index==0)
            {
                setupKeyListener();
            }else if(index!=3)
            {
                showKickDialog(index-1,options[index]);
            }
        }

        @Override
        public ItemsInfo createInfo()
        {
            ItemsInfo info = new ItemsInfo();
            info.title = "权限";
            info.items = options;
            return info;
        }

        public void showWithState()
        {
            // super.show() builds the item views on the first call, and itemViews is null before
            // that, so the text update must follow it.
            super.show();
            updateForbidText();
        }

        public void updateForbidText()
        {
            if(itemViews!=null&&itemViews[0]!=null)
            {
                itemViews[0].setText(forbidden?"取消禁言":"禁言");
            }
        }
    }
    class MuteConfirmDialog extends BaseSimpleDialog
    {
        public MuteConfirmDialog(Context context)
        {
            super(context);
        }
        @Override
        public SimpleInfo createInfo()
        {
            // Reuses the previous SimpleInfo if there is one, refilling its title and message from
            // the current forbidden state and nickname.
            SimpleInfo info = this.info;
            if(info==null)
            {
                info = new SimpleInfo();
            }
            info.title = forbidden?"取消禁言":"禁言";
            info.content = "您要将"+nickName+info.title+"吗？";
            return info;
        }
        @Override
        public void onConfirm()
        {
            if(listener!=null)
            {
                // Passes the mute state from before the action, the same value that chose the
                // title.
                listener.onMute(PersonInfoSheetDialog.this.userId,forbidden);
            }
        }
    }
    class KickInputDialog extends BaseInputDialog
    {
        String defaultReason = "扰乱房间秩序";
        String title;
        int kickType=0;
        public KickInputDialog(Context context)
        {
            super(context);
        }
        public void setKickTarget(int type,String title)
        {
            this.kickType = type;
            this.title = title;
            // show() runs createInfo, so the type and title must be set before it.
            show();
        }
        @Override
        public InputInfo createInfo()
        {
            // Reuses the previous InputInfo if any; the title comes from the option chosen in the
            // admin menu.
            InputInfo inputInfo = info;
            if(inputInfo==null)
            {
                inputInfo = new InputInfo();
            }
            inputInfo.title = title;
            // The hint shows the fallback reason that onConfirm uses when nothing is typed.
            inputInfo.hint = "默认原因："+defaultReason;
            inputInfo.content = "您要将"+nickName+title+"吗？";
            return inputInfo;
        }

        @Override
        public void onConfirm(CharSequence content)
        {
            // Empty input falls back to the default reason; any other input is trimmed, so
            // whitespace alone becomes an empty reason. The result keeps its first 6 characters: "
            // abcdefgh " becomes "abcdefgh", then "abcdef"; the default reason has exactly 6
            // characters and passes unchanged.
            String msg = TextUtils.isEmpty(content)?defaultReason:content.toString().trim();
            if(msg.length()>6)
            {
                msg = msg.substring(0,6);
            }
            if(PersonInfoSheetDialog.this.listener!=null)
            {
                // Sends the shortened reason together with the kick type stored by setKickTarget.
                listener.onKick(PersonInfoSheetDialog.this.userId,PersonInfoSheetDialog.this.nickName,msg,kickType);
            }
        }
    }
}
