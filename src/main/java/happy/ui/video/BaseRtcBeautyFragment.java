/*
 * Turns each call from the room into a chain of overridable methods, so a subclass replaces only
 * the end of a chain. onVideoUrl only stores the push address, while pause, resume and mute end in
 * empty hooks. Camera, mirror and beauty calls act on the BeautyPreview from getPkController,
 * which is null here. A layout is inflated only when getLayoutRes returns a resource, and close
 * ends in releasing the shared beauty effect.
 */
package happy.ui.video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BasePushFragment;
import happy.dialog.beauty.convert.STBeautyConvertAdapter;

/**
 * 连麦/PK 推流页面基类: maps the video page calls of the room onto the hooks the RTC push pages
 * override (push address, pause/resume, camera, mute), and shares the beauty
 * settings with the preview.
 */
public abstract class BaseRtcBeautyFragment extends BasePushFragment {

    /**
     * Simple name of the concrete subclass, also returned as the page title.
     */
    protected final String tag = getClass().getSimpleName();
    /** the beauty settings handed to the preview; the same object as effectManager */
    protected STBeautyConvertAdapter beautyOptions;
    /**
     * After initEffect this is the same effectManager object as beautyOptions.
     */
    protected STBeautyConvertAdapter beautyParams;
    private String streamUrl;

    @Override
    protected void initEffect() {
        super.initEffect();
        // Taken after super.initEffect, so both fields see what effectManager holds once the base
        // setup is done.
        beautyOptions = beautyParams = effectManager;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Subclasses read their own extras in getExtraData, after the base class has read its
        // arguments.
        getExtraData(bundle);
    }

    protected void getExtraData(Bundle bundle) {
    }

    protected int getLayoutRes() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the default 0 no view is created, so onViewCreated and therefore initView do not
        // run.
        return getLayoutRes() == 0 ? null : inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    @Override
    public String getTitle() {
        return tag;
    }

    @Override
    public void setCover(Drawable drawable) {
        setBackground(drawable);
    }

    public void setBackground(Drawable drawable) {
        // getView is null before the view exists or when no layout was inflated, and the cover is
        // then dropped.
        if (getView() != null) getView().setBackground(drawable);
    }

    /** the room hands over the push address */
    @Override
    public void onVideoUrl(String url) {
        start(url);
    }

    public void start(String url) {
        setPushUrl(url);
    }

    public void setPushUrl(String url) {
        setPublishUrl(url);
    }

    public void setPublishUrl(String url) {
        // Only records the address; nothing starts pushing here, and getStreamUrl returns it
        // later.
        streamUrl = url;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public BeautyPreview getPusher() {
        return getPublisher();
    }

    public BeautyPreview getPublisher() {
        return getPkController();
    }

    /**
     * Returning null makes camera switching, mirroring and beauty application do nothing until a
     * subclass supplies a preview.
     */
    public BeautyPreview getPkController() {
        return null;
    }

    /** BasePushFragment calls it from onResume */
    @Override
    public void onVideoResume() {
        resumeLive();
    }

    /** BasePushFragment calls it from onPause */
    @Override
    public void onVideoPause() {
        pauseLive();
    }

    /** the room calls it when it closes the video; also from onDestroyView */
    @Override
    public void onVideoClose() {
        close();
    }

    public void resumeLive() {
    }

    public void pauseLive() {
    }

    @Override
    public void onVideoMute(boolean mute) {
        setMicMuted(mute);
    }

    public void setMicMuted(boolean muted) {
        onMuteChanged(muted);
    }

    public void onMuteChanged(boolean muted) {
    }

    public void onCameraToggled(boolean isFront) {
        onCameraChanged(isFront);
    }

    public void onCameraChanged(boolean isFront) {
        BeautyPreview pusher = getPusher();
        if (pusher != null) pusher.switchCamera();
    }

    public void setPreviewMirror(boolean mirror) {
        BeautyPreview pusher = getPusher();
        if (pusher != null) pusher.setMirror(mirror);
    }

    public void setBeautyEnabled(boolean enabled) {
        BeautyPreview pusher = getPusher();
        // Beauty is applied only when enabled; false leaves the preview's current beauty as it is.
        if (pusher != null && enabled) pusher.applyBeauty(effectManager);
    }

    public void changeVideoMode(int modeType) {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    /** the periodic push check reports the connection state to the room */
    @Override
    protected void checkPushState() {
        syncConnectionState();
    }

    protected void syncConnectionState() {
    }

    @Override
    public void setAudioMuted(boolean muted) {
        setBeautyEnabled(muted);
    }

    public void close() {
        release();
    }

    public void release() {
        releaseBeautyResources();
    }

    protected void releaseBeautyResources() {
        // Skipped while effectManager is null.
        if (effectManager != null) releaseEffect();
    }
}
