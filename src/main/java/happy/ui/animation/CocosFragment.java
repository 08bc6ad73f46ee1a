/*
 * Fragment that hosts the shared Cocos2dx view and a child SVG player, and serves as the entry
 * point for large room effects. setupAnimation moves the single Cocos2dx frame into this
 * fragment's layout and hands this fragment to it as listener. SVG requests arriving through
 * EventBus are queued and handed to the SVG player one at a time, and the player's onPreparing and
 * onStopped callbacks gate the queue through the paused flag. Gift, level, action and typed
 * effects are forwarded to Cocos2dxUtils.play variants, after their images load when URLs are
 * given. Webp files are shown in an overlay view added to the container.
 */
package happy.ui.animation;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.BigAnimationInfo;
import happy.entity.SVGInfo;
import happy.ui.animation.base.BaseAnimationFragment;
import happy.ui.animation.utils.ANIMATION_TYPE;
import happy.ui.animation.utils.ImagePairLoader;
import happy.ui.svg.SVGSinglePlayerFragment;
import happy.ui.svg.SvgInfoHolder;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.utils.Cocos2dxUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CocosFragment extends BaseAnimationFragment implements SVGSinglePlayerFragment.PlayerCallback, Cocos2dxUtils.CocosPlay {

    private ViewGroup container;
    /**
     * True while the SVG player is busy; playNextAnimation then leaves the queue alone.
     */
    private boolean paused;
    private SVGSinglePlayerFragment svgPlayer;
    private Context context;
    /**
     * SVG requests waiting for the player, oldest first.
     */
    private List<BigAnimationInfo> pendingAnimations = new ArrayList<>();;
    private FrameLayout.LayoutParams layoutParams;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The inflated layout is kept across view recreation, so the Cocos frame and SVG player
        // are set up only on the first call.
        if(this.container == null){
            this.container = (ViewGroup) inflater.inflate(R.layout.fragment_cocos,container,false);
            setupAnimation();
        }
        return this.container;
    }

    public void setupAnimation() {

        if (container == null)
            return;
        // The Cocos2dx view is a single shared instance. It is created once and then moved here,
        // and it must first be detached from any previous parent because a view can have only one
        // parent.
        if (Cocos2dxUtils.getInstance().getFrameOut() == null) {
            Cocos2dxUtils.getInstance().initCocos2dxView(context);

        }

        if (Cocos2dxUtils.getInstance().getFrameOut().getParent() != null)
            ((ViewGroup) Cocos2dxUtils.getInstance().getFrameOut().getParent()).removeView(Cocos2dxUtils.getInstance().getFrameOut());

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        container.addView(Cocos2dxUtils.getInstance().getFrameOut(), layoutParams);

        // Passes this fragment as the Cocos2dx listener; onCocosStop removes it again with
        // delListener.
        Cocos2dxUtils.getInstance().addListener(this);

        createSvgPlayer();

    }

    /**
     * 将SVG动画加入队列并尝试播放
     *
     * @param svgInfo 需要播放的SVG信息
     */
    public void addSvgAnimation(SVGInfo svgInfo) {

        // Looks the player up by tag, so a player already in the child fragment manager is reused
        // and a new one is created only when none is found.
        svgPlayer = (SVGSinglePlayerFragment) getChildFragmentManager().findFragmentByTag("SVG");

        if(svgPlayer == null){
            createSvgPlayer();
        }

        pendingAnimations.add(new BigAnimationInfo(svgInfo));

        playNextAnimation();

    }

    private void createSvgPlayer() {

        svgPlayer = new SVGSinglePlayerFragment();
        svgPlayer.setCallback(this);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, but such an add is lost if that state is restored.
        getChildFragmentManager().beginTransaction().add(R.id.svg_contianer,svgPlayer,"SVG").commitAllowingStateLoss();
    }


    @Override
    public void onStopped() {

        // The player is done, so the queue is reopened and the next pending item is tried.
        paused = false;
        playNextAnimation();

    }

    @Override
    public void onPreparing() {
        // Set when the player starts preparing an item, so later requests wait in the queue.
        paused = true;

    }

    private void playNextAnimation() {
        synchronized(this){
            if (paused) {
                return;
            }
            if (EmptyUtils.isEmpty(pendingAnimations)) {
                return;
            }
            BigAnimationInfo point = pendingAnimations.remove(0);
            // An empty entry is skipped through onStopped, which clears paused and re-enters this
            // method for the next item; the lock is reentrant, so the nested call does not block.
            if (EmptyUtils.isEmpty(point)) {
                onStopped();
                return;
            }

            // paused stays false here and turns true only when the player calls onPreparing.
            svgPlayer.setSvgInfo(point.svgInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so SvgInfoHolder events posted while the
        // fragment is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(SvgInfoHolder holder) {
        addSvgAnimation(holder.info);
    }


    // 播放webp
    @Override
    public void playWebp(String path) {

        LogUtil.e(TAG, "进入playWebp");

        // A new view is made per call; it is added to the container and removed again once its
        // animation stops.
        final SimpleDraweeView webpView = new SimpleDraweeView(context);

        // The path is taken relative to the app's internal files directory and opened as a file
        // URI.
        Uri uri = new Uri.Builder().scheme("file").path(context.getFilesDir().getAbsolutePath() + path).build();

        LogUtil.e(TAG, "path:" + uri.getPath());

        com.facebook.fresco.a.c.a_2 listener = new com.facebook.fresco.a.c.a_2(webpView) {
            @Override
            public void a(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // Without image info there is nothing to size or play, so the view stays empty.
                if (imageInfo == null) {
                    return;
                }
                LogUtil.e("webp_trace","onFinalImageSet");
                boolean isAnimatable = anim instanceof AnimatedDrawable2;
                LogUtil.e("webp_trace",""+isAnimatable);
                // The view is stretched to the full display before any animation is started.
                ViewGroup.LayoutParams layoutParams = webpView.getLayoutParams();
                layoutParams.width = AppStatus.displayWidth;
                layoutParams.height = AppStatus.displayHeight;
                webpView.setLayoutParams(layoutParams);
                if (isAnimatable) {
                    ((AnimatedDrawable2) anim).setAnimationListener(new BaseAnimationListener() {

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            LogUtil.e(CocosFragment.this.TAG, "onAnimationStop");

                            // Removal is posted to the container's queue and so runs after this
                            // callback returns. Cocos2dx is told the webp finished right away, not
                            // after the removal.
                            CocosFragment.this.container.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e(CocosFragment.this.TAG,"移除view");
                                    CocosFragment.this.container.removeView(webpView);
                                    webpView.clearAnimation();
                                }
                            });
                            LogUtil.e(CocosFragment.this.TAG,"callbackCocosManagePlayWebp");
                            Cocos2dxUtils.getInstance().appPlayWebpFinish();
                        }

                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                            super.onAnimationFrame(drawable, frameNumber);
                            // Stopping on the last frame makes the webp play once instead of
                            // looping, and stop in turn fires onAnimationStop above.
                            if ((drawable.getFrameCount() - 1) == frameNumber) {
                                drawable.stop();
                            }
                        }

                    });
                    Animatable animatable = anim;
                    if (!animatable.isRunning()) {
                        animatable.start();
                    }
                }
            }

            @Override
            public void a(String id, Throwable throwable) {
                LogUtil.e(CocosFragment.this.TAG, "onFailure" + throwable.getMessage());
                super.a(id, throwable);
            }
        };

        com.facebook.fresco.a.a_2.a(webpView, uri, AppStatus.displayWidth, AppStatus.displayHeight, null, listener, false);
        container.post(new Runnable() {
            @Override
            public void run() {
                // Adding is posted too, so it runs on the UI thread after the current message.
                CocosFragment.this.container.addView(webpView);
            }
        });
    }


    /**
     * 两张图片都为空时直接播放，否则先加载图片再播放
     */
    public void playGiftAnimation(final int value, String pic, String head, final String content, final String user) {
        if (EmptyUtils.isEmpty(pic) && EmptyUtils.isEmpty(head)) {
            playCocosDefault(value, pic, content, "", head, user, "", 1);
        } else {
            ImagePairLoader.loadPairSequential(context, ImageUrlUtil.getFullUrl(pic), ImageUrlUtil.getFullUrl(head), new ImagePairLoader.OnPairLoadedListener() {
                @Override
                public void onPairLoaded(String pic, String head) {
                    // Playback needs both loaded strings. If either comes back empty, nothing is
                    // played, even when only one image was requested.
                    if (EmptyUtils.isNotEmpty(pic) && EmptyUtils.isNotEmpty(head)) {
                        playCocosDefault(value, pic, content, "", head, user, "", 1);
                    }
                }
            });
        }
    }

    /**
     * 等级动画播放
     */
    public void playUserLevel(int level, String pic1, String pic2, String nick) {
        Cocos2dxUtils.getInstance().playUserLevelEffect(level, pic1, pic2, nick);
    }

    /**
     * 主播动作动画播放
     */
    public void playAnchorAction2(int num, String pic, String head, String user, int type) {
        // The second play argument is always 0 here.
        Cocos2dxUtils.getInstance().playAnchorAction(num, 0, pic, head, user, type);
    }

    /**
     * 播放编号35的动画
     */
    public void playDefaultAnimation() {
        playCocosDefault(35, "", "", "", "", "", "", 1);
    }

    /**
     * 根据不同状态播放不同动画
     */
    public void playAnimationByType(int state, int substate, String picUrl, String headUrl, int num) {
        ANIMATION_TYPE animationType = null;
        // Three state codes map to fixed animation types that are played with a count of 1. Every
        // other state goes to playUserAnimation with its substate and num. For example, state 204
        // plays the approach6 type and ignores substate and num, while state 100 keeps both.
        switch (state) {
            case 888888:
                animationType = ANIMATION_TYPE.boxawards;
                break;
            case 204:
                animationType = ANIMATION_TYPE.approach6;
                break;
            case 25000:
                animationType = ANIMATION_TYPE.golden;
                break;
        }
        if (animationType != null) {
            playTypedAnimation(animationType.getType(), ImageUrlUtil.getFullUrl(picUrl), ImageUrlUtil.getFullUrl(headUrl));
        } else {
            playUserAnimation(state, substate, ImageUrlUtil.getFullUrl(picUrl), ImageUrlUtil.getFullUrl(headUrl), num);
        }
    }

    /**
     * 播放编号44的动画
     */
    public void playSpecialAnimation() {
        playCocosDefault(44, "", "", "", "", "", "", 1);
    }

    /**
     * 播放固定类型动画
     */
    private void playTypedAnimation(final int type, String picUrl, String headUrl) {
        ImagePairLoader.loadPair(context, picUrl, headUrl, new ImagePairLoader.OnPairLoadedListener() {
            @Override
            public void onPairLoaded(String picUrl, String headUrl) {
                playCocosDefault(type, picUrl, "", "", headUrl, "", "", 1);
            }
        });
    }

    /**
     * 播放指定类型动画
     */
    private void playUserAnimation(final int state, final int substate, String picUrl, String headUrl, final int num) {
        ImagePairLoader.loadPair(context, picUrl, headUrl, new ImagePairLoader.OnPairLoadedListener() {
            @Override
            public void onPairLoaded(String picUrl, String headUrl) {
                playCocos(state, substate, picUrl, "", "", headUrl, "", "", num);
            }
        });
    }

    /**
     * 带子状态播放动画，附加参数为1
     */
    private void playCocos(int state, int substate, String path, String name, String content, String head, String nick, String level, int num) {
        Cocos2dxUtils.getInstance().play(state, substate, path, name, content, head, nick, level, num, 1, true);
    }

    /**
     * 定制loop播放
     */
    private void playCocosWithLoop(int state, String path, String name, String content, String head, String nick, String level, int loop, int num) {
        // The only variant that takes the final play argument from the caller; the substate is
        // fixed at 0.
        Cocos2dxUtils.getInstance().play(state, 0, path, name, content, head, nick, level, num, loop, true);
    }

    /**
     * 播放动画，附加参数为0
     */
    private void playCocosDefault(int state, String path, String name, String content, String head, String nick, String level, int num) {
        Cocos2dxUtils.getInstance().play(state, 0, path, name, content, head, nick, level, num, 0, true);
    }

    @Override
    public void onCocosStop() {
        // Unlike clearCocos, this also drops this fragment as listener, so it gets no further webp
        // or stop callbacks until setupAnimation adds it again.
        Cocos2dxUtils.getInstance().delListener();
        Cocos2dxUtils.getInstance().clear();
    }

    public void clearCocos(){
        Cocos2dxUtils.getInstance().clear();
    }

}
