/*
 * Shows a small overlay with a tree image, a countdown animation and a set of tappable sun images
 * that a viewer taps to claim energy. The caller adds it to the parent with show2 and removes it
 * with hide, and drives it with setSunCount and setState. The two setters read each other's stored
 * value: setState raises states below 2 to 2 while suns exist, and setSunCount shows the tree when
 * the state is still 0. Sun taps and the enter-time check cast the context to LiveShowActivity, so
 * the view must be built with that activity.
 */
package happy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.WebViewActivity;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreePropView {
    /**
     * countdownView is only shown in state 3, where it plays the frame animation; tapping treeView
     * opens an info page in WebViewActivity.
     */
    private ImageView countdownView,           // 倒计时图标
                      treeView;                // 大树图标

    private RelativeLayout container;         // 太阳图标容器
    private View rootView;                     // 根View
    private ViewGroup parent;

    private Context context;                   // 上下文
    private int state,                         // 倒计时状态
                sunCount;                      // 太阳图标数量
    private AnimationDrawable animDrawable;    // 倒计时图标旋转动画
    /**
     * Sun images currently attached to container. A tap removes its view from this list but leaves
     * sunCount unchanged, so the list size and sunCount can differ.
     */
    private List<ImageView> sunViews;
    private final Random random;
    /**
     * attached stops show2 from adding rootView to the parent twice; hide clears it again.
     */
    private boolean attached,
            anchor;  //是否是主播号

    public FreePropView(Context context, ViewGroup p) {
        this.context = context;
        this.parent = p;
        this.random = new Random();
        sunViews = new ArrayList<>(3);
        // initView must run here, because every setter touches the views it looks up.
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, R.layout.free_prop_view, null);
        // Fixed 150 x 120 dp, converted to pixels for this device.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 150), DensityUtil.dip2px(context, 120));
        rootView.setLayoutParams(layoutParams);

        countdownView = (ImageView) rootView.findViewById(R.id.free_prop_countdown);
        treeView = (ImageView) rootView.findViewById(R.id.free_prop_image_tree);

        container = (RelativeLayout) rootView.findViewById(R.id.free_prop_viewgroup);

        // 点击大树跳到页面说明
        treeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", "energy");
                intent.putExtra("weburl", "https://www.sample-live.example/event/energy");
                context.startActivity(intent);
            }
        });
    }

    /**
     * get count of sun view
     */
    public int getSunCount() {
        return sunCount;
    }

    /**
     * set count of sun view
     */
    public void setSunCount(int number) {
        // The first sun on an empty view gets fixed 5 dp / 2 dp margins next to the right edge.
        // The loop below then adds the rest with random margins. For example, number 3 from empty:
        // one fixed sun here, then more = 3 - 1 = 2 random ones.
        if (getSunCount() == 0 && number > 0 && this.sunViews.size() == 0) {
            ImageView imageView = createSunView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            params.rightMargin = DensityUtil.dip2px(context, 5.0F);
            params.topMargin = DensityUtil.dip2px(context, 2.0F);

            container.addView(imageView);
            sunViews.add(imageView);
        }

        // State 0 hides the tree, so arriving suns switch it to the normal tree image and make it
        // visible.
        if(getState() == 0 && number > 0){
            treeView.setImageResource(R.drawable.free_prop_setbacks_2);
            treeView.setVisibility(View.VISIBLE);
        }

        // 如果当前数量不一致，则进行调整
        if (sunViews.size() != number) {
            // Removes from the end of the list, newest first. For example, 4 views and number 1
            // give less = 3, which removes the views at indices 3, 2 and 1.
            if (sunViews.size() > number) { // 移掉多余的
                int less = sunViews.size() - number;
                for (int i = 0; i < less; i++) {
                    ImageView imageView = sunViews.get(sunViews.size() - 1);
                    imageView.clearAnimation();
                    container.removeView(imageView);
                    sunViews.remove(imageView);
                }
            } else { // 添加不够的
                int more = number - sunViews.size();
                for (int i = 0; i < more; i++) {
                    ImageView iv = createSunView();
                    container.addView(iv);
                    sunViews.add(iv);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    // Random margins of 0 to 99 dp from the right and 0 to 59 dp from the top
                    // scatter the suns inside the container.
                    layoutParams.rightMargin = DensityUtil.dip2px(context, (float) random.nextInt(100));
                    layoutParams.topMargin = DensityUtil.dip2px(context, (float) random.nextInt(60));
                    iv.setLayoutParams(layoutParams);
                }
            }
        }

        this.sunCount = number;
    }

    /**
     * 创建太阳View，用于添加到容器里
     */
    private ImageView createSunView() {
        final ImageView imageView = new ImageView(context);
        // Each sun is a 60 dp square anchored to the right edge; the caller sets its margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.free_prop_setbacks_sun);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(anchor){
                    Toast.makeText(context, "主播号不能获取能量", Toast.LENGTH_SHORT).show();
                    return;
                }

                // enterRoomTime is compared in milliseconds, so a claim is accepted only 10 000 ms
                // or more after entering the room.
                if(System.currentTimeMillis() - ((LiveShowActivity)context).enterRoomTime < 10*1000){
                    Toast.makeText(context, "进房满10秒方可领取能量哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 点击后领取能量
                ((LiveShowActivity) context).postStatusMessage(Integer.parseInt(AppStatus.getUserInfo().GetID()), AVConfig.peerid);
                // 清除图标，移除View，从列表中移除
                imageView.clearAnimation();
                // Removal happens after the status message is posted, and sunCount is not
                // decremented here.
                container.removeView(imageView);
                sunViews.remove(imageView);
                ((LiveShowActivity) context).roomView.showNotice("获得一点能量");
            }
        });
        // The scale animation starts while the view is created, before it is added to the
        // container.
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sun_scale_anim));

        return imageView;
    }

    /**
     * get state of countdown
     *
     * @return 0 - clear
     * 1 - setbacks
     * 2 - normal
     * 3 - countdown
     * 4 - countdown finished
     */
    public int getState() {
        return state;
    }

    /**
     * set state of countdown
     *
     * @param state 0 - clear
     *              1 - setbacks
     *              2 - normal
     *              3 - countdown
     *              4 - countdown finished
     */
    public void setState(int state) {
        // While suns exist, states 0 and 1 become 2, so the setbacks tree never shows alongside
        // suns. For example, sunCount 2 with setState(1) is stored and drawn as state 2.
        if (getSunCount() > 0 && state < 2) state = 2;

        // The root is hidden only when there are no suns and the state is 0; every other
        // combination makes it visible again.
        if (getSunCount() == 0 && state == 0) { // 未开始倒计时并且没有能量时，隐藏整个控件
            setViewVisibility(View.GONE);
        } else { // 否则显示控件
            setViewVisibility(View.VISIBLE);
        }

        // Values outside 0 to 4 match no case, but they are still stored below.
        switch (state) {
            case 0: // no energy and not countdown
                if(getSunCount() == 0) {
                    // no sun and not countdown, nothing
                    countdownView.setVisibility(View.GONE);
                    treeView.setVisibility(View.GONE);
                } else { // no countdown, but has sun
                    treeView.setImageResource(R.drawable.free_prop_setbacks_2);
                }
                break;

            case 1: // setbacks
                treeView.setImageResource(R.drawable.free_prop_setbacks_1);
                treeView.setVisibility(View.VISIBLE);
                break;

            case 2: // normal
                treeView.setImageResource(R.drawable.free_prop_setbacks_2);
                treeView.setVisibility(View.VISIBLE);
                break;

            case 3: // countdown
                countdownView.setVisibility(View.VISIBLE);
                treeView.setImageResource(R.drawable.free_prop_setbacks_2);

                playCountdownAnim();
                break;

            case 4: // countdown to 0
                countdownView.setVisibility(View.INVISIBLE);
                treeView.setImageResource(R.drawable.free_prop_setbacks_2);

                stopCountdownAnim();
                break;
        }

        this.state = state;
    }

    private void playCountdownAnim() {
        // set image for time countdown
        countdownView.setImageResource(R.drawable.free_prop_anim);
        //播放动画
        animDrawable = (AnimationDrawable) countdownView.getDrawable();
        animDrawable.start();
    }

    private void stopCountdownAnim() {
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    /**
     * 开始显示小树
     */
    public void show2() {
        if(attached) return;

        attached = true;
        // Index 0 places the view first among the parent's children, so it is drawn beneath them.
        parent.addView(rootView, 0);
    }

    /**
     * 停止显示小树
     */
    public void hide() {
        attached = false;
        stopCountdownAnim();
        // The countdown is stopped before the view is detached; resetting attached lets a later
        // show2 add it again.
        parent.removeView(rootView);
    }

    public void setViewVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }
}
