/*
 * Shows the right half of a profile header: signature, sex and, for the logged-in user only,
 * masked verification and phone text. bind fills the texts and, per user, switches the certify and
 * phone groups.
 */
package happy.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.util.AppUtils;
import happy.util.ViewUtils;

public class PersonInfoRightView extends ConstraintLayout {

    private TextView signText,sexText,phoneText,certifyText;
    private Group certifyGroup,phoneGroup;
    private Context context;
    public PersonInfoRightView(Context context) {
        this(context, null);
    }

    public PersonInfoRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_person_head_right, this);
        phoneText = view.findViewById(R.id.tv_bind_phone);
        certifyText = view.findViewById(R.id.tv_certify);
        signText = view.findViewById(R.id.tv_sign);
        sexText = view.findViewById(R.id.tv_sex);
        certifyGroup = view.findViewById(R.id.other_rl_certify);
        phoneGroup = view.findViewById(R.id.other_rl_phone);
    }

    public void bind(UserDetailBean user) {
        //设置签名
        if(TextUtils.isEmpty(user.getUserTrueName())){
            signText.setText(context.getString(R.string.no_sign));
        }else {
            signText.setText(user.getUserTrueName());
        }
        //设置性别
        if (user.getUserSex() == 1) {
            sexText.setText("男");
        }else {
            sexText.setText("女");
        }

        //认证信息

        if(user.getUserid() == DataCenter.getInstance().getCurLoginUser().getUserid()){//自己的信息
            UserDetailBean.RealName1Bean realName1 = DataCenter.getInstance().getCurLoginUser().getRealName1();
            // The verification data comes from DataCenter's login user, not the bound user;
            // element 0 is the certification text and element 1 the phone text.
            String[] maskedVerifyInfo = AppUtils.getMaskedVerifyInfo(context, realName1);
            certifyText.setText(maskedVerifyInfo[0]);
            phoneText.setText(maskedVerifyInfo[1]);
            ViewUtils.setViewGone(certifyGroup, true);
            ViewUtils.setViewGone(phoneGroup, true);
        }else{//他人信息
            ViewUtils.setViewGone(certifyGroup, false);
            ViewUtils.setViewGone(phoneGroup, false);
        }
    }

}
