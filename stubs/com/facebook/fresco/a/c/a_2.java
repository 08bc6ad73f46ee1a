// Stand-in for the app's obfuscated Fresco controller listener (com.facebook.fresco.a.c.a_2): passes the final image
// (a) and failures (a with a Throwable) on; by default it gives the view the image's aspect ratio.
package com.facebook.fresco.a.c;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class a_2 extends BaseControllerListener<ImageInfo> {
    private final SimpleDraweeView view;

    public a_2(SimpleDraweeView view) {
        this.view = view;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        a(id, imageInfo, animatable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        a(id, throwable);
    }

    public void a(String id, ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo != null && imageInfo.getHeight() > 0) view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
    }

    public void a(String id, Throwable throwable) {
    }
}
