/*
 * Implements the image picker's ImageLoader by passing the activity, path and target size to a_2.a
 * with a callback that sets the resulting Bitmap on the ImageView. Previews use the same call as
 * regular images.
 */
package com.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片加载
 */

public class FressoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, final ImageView imageView, int width, int height) {
        com.facebook.fresco.a.a_2.a(activity, path, width, height, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap result) {
                imageView.setImageBitmap(result);
            }
        });
    }

    @Override
    public void displayImagePreview(Activity activity, String path, final ImageView imageView, int width, int height) {
        com.facebook.fresco.a.a_2.a(activity, path, width, height, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap result) {
                imageView.setImageBitmap(result);
            }
        });
    }

    @Override
    public void clearMemoryCache() {

    }
}
