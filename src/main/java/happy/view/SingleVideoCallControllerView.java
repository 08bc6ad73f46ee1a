/*
 * Shows an incoming video call screen with the caller's nickname and avatar, a blurred copy of the
 * avatar as the background, and receive and refuse buttons. The constructors inflate the layout
 * into this view and attach one click listener to both buttons. That listener forwards taps to a
 * CallControllerListener supplied by the caller. showUserInfo fills in the texts and starts
 * loading the images.
 */
package happy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.UserSimpleInfo;
import happy.util.BlurUtils;
import happy.util.ToastUtils;

public class SingleVideoCallControllerView extends ConstraintLayout {

    private TextView receiveButton;
    private TextView refuseButton;
    private TextView nickNameView;
    private TextView chatTypeView;
    private TextView networkTypeView;

    private SimpleDraweeView avatarView;
    private SimpleDraweeView backgroundView;
    private CallControllerListener controllerListener;
    private Context context;

    public SingleVideoCallControllerView(Context context) {
        this(context, null, 0);
    }

    public SingleVideoCallControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must run before bindListeners, because the listeners are attached to buttons found
     * in the inflated layout. The clickListener field is initialized before this constructor body
     * runs, so it is already non-null here.
     */
    public SingleVideoCallControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        // Passing this as the root attaches the layout's views directly to this ConstraintLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_single_video_call, this);
        receiveButton = view.findViewById(R.id.btn_receive);
        refuseButton = view.findViewById(R.id.btn_refuse);
        networkTypeView = view.findViewById(R.id.tv_network_type);
        chatTypeView = view.findViewById(R.id.tv_chat_type);
        nickNameView = view.findViewById(R.id.tv_nick_name);
        avatarView = view.findViewById(R.id.sdv_avatar);
        backgroundView = view.findViewById(R.id.sdv_background);
    }

    private void bindListeners() {
        receiveButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before a listener is set do nothing, not even show the toast.
            if (controllerListener == null) return;
            switch (v.getId()) {
                case R.id.btn_receive:
                    ToastUtils.showToast("接听");
                    controllerListener.onReceive();
                    break;
                case R.id.btn_refuse:
                    ToastUtils.showToast("拒绝");
                    controllerListener.onRefuse();
                    break;
            }
        }
    };

    public void showUserInfo(UserSimpleInfo userInfo) {
        if (userInfo == null) return;
        nickNameView.setText(userInfo.getNickname());
        setImageViewPic(userInfo.getHeadImg());
        // The call type and the network notice are fixed texts, whatever the user info holds.
        chatTypeView.setText("视频通话");
        networkTypeView.setText("您正在使用4G通话，将产生流量费用");
    }

    public void setControllerListener(CallControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public interface CallControllerListener {
        void onReceive();

        void onRefuse();
    }

    private void setImageViewPic(String imageUrl) {
        if (!imageUrl.startsWith("http")) imageUrl = "https://" + imageUrl;

        com.facebook.fresco.a.a_2.b(avatarView, imageUrl);

        com.facebook.fresco.a.a_2.a(context.getApplicationContext(),
                imageUrl, new com.facebook.fresco.a.d.b_2<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap) {
                        // If no bitmap arrives, the bundled default head image is blurred into the
                        // background instead, so the background is set in both cases.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.defaulthead);
                        }
                        BlurUtils.blurBackground(bitmap, backgroundView, context);
                    }
                });
    }

}
