// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not served). A share stands in for the platform's client
// app: it keeps what the app shared (title, link, text, image) in the platform's list and reports it back to the
// app's listener as done. Signing in (showUser) answers with the platform user id the system property
// happy.signInUserId gives, else fails as on a device without the platform's client app.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    /** What was shared to this platform, oldest first. */
    public final List<ShareParams> shared = new CopyOnWriteArrayList<>();

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            put("imageData", imageData);
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("happy.signInUserId", "");
                if (listener == null) return;
                if (id.isEmpty()) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Exception(name + " client is not installed"));
                    return;
                }
                db.userId = id;
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", id);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareParams copy = new ShareParams();
                copy.putAll(params);
                shared.add(copy);
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(copy));
            }
        });
    }
}
