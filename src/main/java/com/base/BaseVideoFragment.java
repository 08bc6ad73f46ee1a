package com.base;

import android.graphics.drawable.Drawable;

/**
 * 视频页面基类
 */
public abstract class BaseVideoFragment extends BaseFragment {


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Video is closed whenever the view is torn down, even if the fragment itself lives on.
        onVideoClose();
    }

    public abstract String getTitle();

    /**
     * 封面图片
     */
    public void setCover(Drawable drawable) {
    }

    /**
     * 视频地址
     */
    public abstract void onVideoUrl(String url);

    public void onVideoMute(boolean mute) {
    }

    public abstract void onVideoResume();

    public abstract void onVideoPause();

    public abstract void onVideoClose();
}
