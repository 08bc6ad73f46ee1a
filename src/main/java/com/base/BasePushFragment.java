/*
 * Base for a streaming fragment that keeps beauty settings in an STBeautyConvertAdapter: onCreate
 * builds it through createEffectManager and loads saved parameters, each BeautyCallback setter
 * writes a level and its slider progress into it, and releaseEffect saves them back. Pause and
 * resume are forwarded to onVideoPause and onVideoResume. A pool thread can call checkPushState
 * every two minutes until stopPushCheck, and sticker names are looked up in PrefsHelper data
 * before reaching applyEffect.
 */
package com.base;

import android.os.Bundle;

import happy.application.AppStatus;
import happy.dialog.beauty.BeautyCallback;
import happy.dialog.beauty.convert.STBeautyConvertAdapter;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.PrefsHelper;

import kotlin.Unit;

/**
 * 推流基类
 */
public abstract class BasePushFragment extends BaseVideoFragment implements BeautyCallback {
    protected STBeautyConvertAdapter effectManager;
    /**
     * Names indexed by type in getEffectBundle; index 0 holds "none".
     */
    protected String[] effectBundles = new String[]{
            "none",
            "miss.bundle",
            "huzi.bundle",
            "wabishi.bundle",
            "tracker_3.bundle",
            "ruhua.bundle",
            "xiongmaoyan.bundle"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEffect();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
        // onPause calls onVideoPause and onResume calls onVideoResume; subclasses put their pause
        // and resume work in those methods.
        onVideoPause();
    }

    protected void initEffect() {
        effectManager = createEffectManager();
        // A subclass returning null from createEffectManager makes onCreate fail here with a
        // NullPointerException.
        if (effectManager == null) {
            throw new NullPointerException("请先初始化美颜 convert");
        }
        effectManager.loadParams();
    }

    /**
     * Persists the current parameters; the setters below change them in memory only.
     */
    public void releaseEffect() {
        effectManager.saveParams();
    }

    protected STBeautyConvertAdapter createEffectManager() {
        return new STBeautyConvertAdapter(context);
    }

    protected void applyEffect(String path) {
    }

    @Override
    public void setFilter(String path, int filter) {
        // The filter index is stored as a String in the parameters.
        effectManager.getParams().filterIndex = String.valueOf(filter);
    }

    @Override
    public void setSkin(float skin, int progress) {
        effectManager.smoothLevel = skin;
        effectManager.getParams().smoothProgress = progress;
    }

    @Override
    public void setWhiten(float whiten, int progress) {
        effectManager.whitenLevel = whiten;
        effectManager.getParams().whitenProgress = progress;
    }

    @Override
    public void setRuddy(float ruddy, int progress) {
        effectManager.thinFaceLevel = ruddy;
        effectManager.getParams().thinFaceProgress = progress;
    }

    @Override
    public void setFace(float face, int progress) {
        effectManager.ruddyLevel = face;
        effectManager.getParams().ruddyProgress = progress;
    }

    @Override
    public void setEye(float eye, int progress) {
        effectManager.eyeLevel = eye;
        effectManager.getParams().eyeProgress = progress;
    }

    @Override
    public void setDryness(float dryness, int progress) {
        effectManager.fillLevel = dryness;
        effectManager.getParams().fillProgress = progress;
    }

    protected String getEffectBundle(int type) {
        // An index of effectBundles.length or more wraps by remainder: with 7 names, type 9 gives
        // index 2.
        if (type < 0 || type >= effectBundles.length) {
            return effectBundles[type % effectBundles.length];
        }
        return effectBundles[type];
    }

    /**
     * Loop flag shared with the pool thread started by startPushCheck; stopPushCheck clears it.
     */
    boolean checking = false;

    public void startPushCheck() {
        AppStatus.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                checking = true;
                // Each round sleeps 120000 ms first and then rechecks the flag, so the first check
                // comes two minutes after start and a stop during the sleep ends the loop without
                // a further check.
                while (checking) {
                    try {
                        Thread.sleep(120000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtil.debug(TAG, "======isCheckPushState: " + checking);
                    if (checking)
                        checkPushState();
                }
            }
        });
    }

    public void stopPushCheck() {
        checking = false;
    }

    public void applyStickerEffect(String name) {
        // An empty name goes straight to applyEffect; otherwise data is loaded from PrefsHelper
        // under sticker_effect and the value stored for the name is applied once loading
        // completes.
        if (EmptyUtils.isEmpty(name)) {
            applyEffect(name);
        } else
            PrefsHelper.Companion.load(AppStatus.instance, "sticker_effect", 4, () -> onStickerLoaded(name));
    }

    private Unit onStickerLoaded(String name) {
        String sticker = (String) PrefsHelper.Companion.getData().get(name);
        applyEffect(sticker);
        return null;
    }

    public abstract void setAudioMuted(boolean muted);

    public void setPreviewMirror(boolean mirror) {
    }

    public void onCameraChanged(boolean isFront) {
    }

    protected abstract void checkPushState();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the PrefsHelper data that sticker lookups read.
        PrefsHelper.Companion.clear();
    }
}
