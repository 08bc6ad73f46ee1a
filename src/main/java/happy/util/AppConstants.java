/*
 * Shares a web page to WeChat, WeChat Moments, QQ or Weibo through ShareSDK and shows a progress
 * dialog while the share runs. A caller picks a platform with one of the getter methods, which
 * also records platformType, passes the result to setPlatform, and then calls a share variant.
 * Every variant ends in shareContent, which fills ShareParams and hands them to the platform once
 * an image is ready. ShareListener turns the SDK outcome into a Message for a main-looper handler,
 * which closes the dialog and, on success with sendToServer set, reports the share and fires
 * ShareCallback. release stops all further handler delivery.
 */
package happy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.BaseConfigBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AppConstants {
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WEIBO = 3;
    /**
     * Holds 1, the same code as TYPE_WECHAT, so postShareResult sends the same platform type for
     * chat and Moments shares, and only TYPE_WEIBO changes the share text.
     */
    public static final int TYPE_WECHAT_MOMENTS = 1;
    /**
     * Outcome codes that ShareListener puts in Message.arg1 and that handler switches on.
     */
    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_CANCEL = 3;
    Platform platform;
    public int platformType;
    private Context context;
    /**
     * True by default, so a completed share is reported through postShareResult; when false, a
     * toast is shown instead.
     */
    private boolean sendToServer = true;
    /**
     * dialog and shareTask point to the one ShareProgress built in the constructor; handler and
     * release only use dialog.
     */
    public ShareProgress dialog;
    public ShareProgress shareTask;
    /**
     * Texts that share variants pick from at random. They are loaded lazily by shareContent the
     * first time it runs with a platform set, so calls before that use the built-in text.
     */
    private List<BaseConfigBean.ConfigBean.ShareInfoBean> shareInfos;

    /**
     * Wraps a ProgressDialog built on the outer context, so it can only be created after that
     * context is assigned.
     */
    public class ShareProgress {
        ProgressDialog progressDialog;

        public ShareProgress() {
            progressDialog = new ProgressDialog(context);
        }

        /**
         * The back key can close the dialog but a touch outside it cannot.
         */
        public void show3() {
            progressDialog.setTitle("");
            progressDialog.setMessage("");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * dismiss and cancel both call cancel, so the two behave the same.
         */
        public void dismiss() {
            progressDialog.cancel();
        }

        public void cancel() {
            progressDialog.cancel();
        }
    }

    public static class ActionConfig {
        public static final String DEFAULT_TITLE = "";
        public static String DEFAULT_URL = "";
        public static String SHARE_SUCCESS_TIP = "\u5206\u4eab\u6210\u529f\u5373\u53ef\u62bd\u5956\uff0c\u4eba\u4eba\u90fd\u6709\u5956\uff0c\u6700\u9ad810000\u5e01";
        public static String DEFAULT_IMAGE_URL = "";
        /**
         * Computed once, when ActionConfig is first loaded, so later changes to what eventDrawUrl
         * returns do not reach this field.
         */
        public static String DEFAULT_SHARE_URL = LiveApiUrls.eventDrawUrl();
        // 基础配置中的活动（抽奖）设置：isShow 为 "0" 时分享弹窗显示奖励文案 info 与奖品 title，分享成功后打开抽奖页 url
        public static String isShow;
        public static String info;
        public static String title;
        public static String url;
    }

    public AppConstants(Context context){
        this.context=context;
        // context has to be assigned first because the ShareProgress constructor reads it.
        shareTask = dialog = new ShareProgress();
    }

    public void setFlag(boolean sendToServer){
        this.sendToServer=sendToServer;
    }

    public void setPlatform(Platform platform){
        this.platform=platform;
    }

    /**
     * Same as setPlatform; it does not change platformType, which only the platform getters set.
     */
    public void setShareType(Platform platform) {
        setPlatform(platform);
    }

    /**
     * Picks one configured text at random, or falls back to the built-in text plus the channel
     * name. For example, with three texts nextInt(3) returns 0, 1 or 2. The channel name is also
     * used as the title.
     */
    public void share(Bitmap bitmap, String shareurl, String imageUrl) {
        String content = "\u5927\u738b\u53eb\u6211\u6765\u5de1\u5c71\uff0c" + happy.application.AppConstants.channelName + "";
        if (shareInfos != null && !shareInfos.isEmpty()) {
            int size = shareInfos.size();
            Random random = new Random();
            int i = random.nextInt(size);
            content = shareInfos.get(i).getInfo();
        }
        shareContent(bitmap, shareurl,imageUrl,content, happy.application.AppConstants.channelName);
    }

    /**
     * A non-empty text is used as given; an empty one gets the same random or built-in choice that
     * share makes.
     */
    public void shareWithText(Bitmap bitmap, String shareurl, String text,String imageUrl) {
        String content = text;
        if (EmptyUtils.isEmpty(text)) {
            if (shareInfos != null && !shareInfos.isEmpty()) {
                int size = shareInfos.size();
                Random random = new Random();
                int i = random.nextInt(size);
                content = shareInfos.get(i).getInfo();
            } else {
                content = "\u5927\u738b\u53eb\u6211\u6765\u5de1\u5c71\uff0c" + happy.application.AppConstants.channelName + "";
            }
        }
        shareContent(bitmap, shareurl,imageUrl, content, happy.application.AppConstants.channelName);
    }

    /**
     * Parameter order differs from shareContent: content and title come before url here.
     */
    public void share(Bitmap bitmap, String content, String title, String url, String imageUrl) {
        shareContent(bitmap, url, imageUrl, content, title);
    }

    public void shareUrl(Bitmap bitmap, String shareurl, String imageUrl) {
        share(bitmap, shareurl, imageUrl);
    }

    /**
     * Shows the dialog first, then needs platform set, and platformType set by a getter, before it
     * can share.
     */
    public void shareContent(final Bitmap bitmap , final String url,String imageUrl, String content, final String title) {
        dialog.show3();
        if (platform != null) {
            if(shareInfos==null){
                shareInfos= ConfigManager.getInstance(context).getConfig().getShareInfo();
            }
            final Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            String shareUrl = url;
            shareParams.setTitleUrl(shareUrl);
            shareParams.setTitle(title);
            // For Weibo, the link is added straight after the content with no separator; other
            // platforms get the content alone.
            if(platformType==TYPE_WEIBO){
                shareParams.setText(content+url);
            }else {
                shareParams.setText(content);
            }
            if (imageUrl!=null&&!imageUrl.startsWith("http")){
                imageUrl = ""+imageUrl;
            }
            // downloads the image first, then shares with the local file or a fallback image
            com.facebook.fresco.a.d.a_2 onImage = new com.facebook.fresco.a.d.a_2(context.getApplicationContext()) {
                @Override
                public void a(String filePath) {
                    String tempurl=url;
                    if (tempurl!=null&&!tempurl.startsWith("http")){
                        tempurl = "https://"+url;
                    }
                    shareParams.setUrl(tempurl);
                    // A null path means there is no image file, so a bitmap decoded from the
                    // default share image resource is sent as image data.
                    if (filePath == null) {
                        Bitmap data = BitmapFactory.decodeResource(context.getResources(), DeviceInfo.getDefaultShareImageRes(context));
                        shareParams.setImageData(data);
                    } else {
                        shareParams.setImagePath(filePath);
                    }
                    // Each share attaches a new ShareListener, whose results all go through
                    // handler.
                    platform.setPlatformActionListener(new ShareListener());
                    platform.share(shareParams);
                }
            };
            if(!TextUtils.isEmpty(imageUrl)) {
                com.facebook.fresco.a.a_2.a(context, imageUrl, onImage);
            } else {
                // without an image of one's own the fallback image is shared
                onImage.a(null);
            }
        } else {
            // Without a platform nothing is shared; the exception is created only so a stack trace
            // is printed.
            try {
                throw new Exception("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main looper, so the dialog and the toasts are always handled on the UI thread,
     * whichever thread the ShareListener callbacks run on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome closes the dialog first; an unknown arg1 does nothing else.
            if(dialog!=null&&dialog.progressDialog.isShowing()){
                dialog.dismiss();
            }
            switch (msg.arg1) {
                case MSG_COMPLETE:
                    if(sendToServer){
                        postShareResult();
                    }else {
                        Toast.makeText(context,"", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(context,"", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CANCEL:
                    Toast.makeText(context,"", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Scans every installed package for an exact match on the package name; tag must not be null,
     * since equals is called on it.
     */
    public boolean isAppInstalled(String tag) {
        PackageManager pm = context.getPackageManager();
        java.util.List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String packageName = packageInfos.get(i).packageName;
            if (tag.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each getter sets platformType as a side effect, so call it before sharing to keep the Weibo
     * text and the reported type in line with the platform.
     */
    public Platform getWechat() {
        platformType=TYPE_WECHAT;
        return ShareSDK.getPlatform(Wechat.NAME);
    }
    public Platform getWechatMoments() {
        platformType=TYPE_WECHAT_MOMENTS;
        return ShareSDK.getPlatform(WechatMoments.NAME);
    }
    public Platform getWeibo() {
        platformType=TYPE_WEIBO;
        return ShareSDK.getPlatform(SinaWeibo.NAME);
    }
    public Platform getQQ() {
        platformType=TYPE_QQ;
        return ShareSDK.getPlatform(QQ.NAME);
    }

    /**
     * The aliases below only delegate to the four getters above.
     */
    public Platform getWechatPlatform() { return getWechat(); }

    public Platform getWechatShareType() { return getWechat(); }

    public Platform getWechatMomentsPlatform() { return getWechatMoments(); }

    public Platform getFriendsShareType() { return getWechatMoments(); }

    public Platform getQQPlatform() { return getQQ(); }

    public Platform getQqPlatform() { return getQQ(); }

    public Platform getQqShareType() { return getQQ(); }

    public Platform getSinaPlatform() { return getWeibo(); }

    /**
     * Sends a GET to liveShareUrl built from the user ID, room ID, peer ID, platformType, a live
     * key and the IMSI; AppStatus.userInfo must be set.
     */
    public void postShareResult() {
        String key = AppKeyUtil.getLiveKey();
        String url = LiveApiUrls.liveShareUrl(AppStatus.userInfo.GetID(), AVConfig.m_nRoomID,AVConfig.peerid,platformType,key, AppStatus.imsi);
        ApiRequests.get(url, new HttpCallback() {
            @Override public void onStart() {
                super.onStart();
                Logger.e("");
            }

            @Override
            public void onRawSuccess(String s) {
                super.onRawSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Only a Result of 1 triggers the callback, which must be set through
                    // setShareCallback beforehand. Any other value, or a parse failure, leads to
                    // at most a printed stack trace.
                    int result = json.getInt("Result");
                    if (result == 1) {
                        callback.onShareSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ShareCallback callback;

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the dialog and clears handler. ShareListener checks handler for null, so any result
     * that arrives afterwards is dropped.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface ShareCallback {
        void onShareSuccess();
    }

    /**
     * Passes the SDK action code on in arg2, and in obj the platform, which is not set for errors.
     */
    class ShareListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform obj, int arg2, HashMap<String, Object> res) {
            Message msg = Message.obtain();
            msg.arg1 = MSG_COMPLETE;
            msg.arg2 = arg2;
            msg.obj = obj;
            if(handler!=null) {
                handler.sendMessage(msg);
            }
            Logger.e("");
        }

        @Override
        public void onError(Platform platform, int arg2, Throwable throwable) {
            throwable.printStackTrace();
            Logger.e("======" +throwable.toString());
            Message msg = Message.obtain();
            msg.arg1 = MSG_ERROR;
            msg.arg2 = arg2;
            if(handler!=null) {
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform obj, int arg2) {
            Message msg = Message.obtain();
            msg.arg1 = MSG_CANCEL;
            msg.arg2 = arg2;
            msg.obj = obj;
            if(handler!=null) {
                handler.sendMessage(msg);
            }
            Logger.e("");
        }
    }
}
