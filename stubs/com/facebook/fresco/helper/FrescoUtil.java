// Stand-in for the fresco-helper library's FrescoUtil (com.facebook.fresco.helper, not served): shows a URL or a
// drawable resource in a SimpleDraweeView through Fresco.
package com.facebook.fresco.helper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;

public class FrescoUtil {
    public static void displayImage(SimpleDraweeView view, String url) {
        a_2.a(view, url);
    }

    public static void displayProfile(SimpleDraweeView view, String url) {
        a_2.a(view, url);
    }

    public static void displayAvatar(SimpleDraweeView view, String url) {
        a_2.a(view, url);
    }

    public static void displayResource(SimpleDraweeView view, int resId) {
        a_2.a(view, resId);
    }
}
