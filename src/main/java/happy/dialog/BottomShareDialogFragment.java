/*
 * Shows a bottom item dialog of share targets and carries out the share chosen there.
 * dispatchAction is the entry point. For the two platform actions it first creates shareHelper and
 * wxApi, then fills the dialog with four fixed Platform rows, and a click hands the content to
 * shareHelper. For image sharing, shareImage finds the activities in the "com.tencent.mm" package
 * that accept an image and builds a Uri for the file on an IO thread; on the main thread it lists
 * those activities, and each click sends an explicit ACTION_SEND intent. ShareItem serves as the
 * request passed in, as each dialog row, and as the Uri-plus-targets result handed between
 * threads.
 */
package happy.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.sharesdk.framework.Platform;

import com.base.BaseActivity;
import com.base.dialog.BottomItemDialogFragment;
import com.huanle.live.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.util.AppConstants;
import happy.util.AppUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUtils2;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @类描述:分享
 */
public class BottomShareDialogFragment extends BottomItemDialogFragment {

    /**
     * Action codes for dispatchAction; any other value falls to the default branch and does
     * nothing.
     */
    public static final int ACTION_SHOW_DEFAULT = 0x1123;
    public static final int ACTION_SHARE_IMAGE = 0x1124;
    /**
     * 系统自带分享
     */
    public static final int ACTION_SYSTEM_SHARE = 0x1125;
    /**
     * 带分享内容
     */
    public static final int ACTION_SHARE_WITH_ITEM = 0x1126;

    /**
     * Replaced on every ACTION_SHOW_DEFAULT or ACTION_SHARE_WITH_ITEM call before the dialog is
     * built, because the row list, the click listener and the success callback all read it; the
     * image path never sets it.
     */
    private AppConstants shareHelper;
    /**
     * Created alongside shareHelper and used only to check, before a WeChat or Moments share, that
     * the WeChat app is installed.
     */
    private IWXAPI wxApi;

    /**
     * Needs a non-null activity and share item for every action, even ACTION_SHOW_DEFAULT, which
     * never reads the item; if either is missing it shows a load-failure toast and dismisses
     * instead.
     */
    public void dispatchAction(BaseActivity baseActivity, int action, ShareItem shareItem) {
        if (baseActivity != null && !EmptyUtils.isNull(shareItem)) {
            switch (action) {
                case ACTION_SHOW_DEFAULT:
                    shareHelper = new AppConstants(baseActivity);
                    wxApi = WXAPIFactory.createWXAPI(baseActivity, null);
                    showDefaultShare(baseActivity);
                    break;
                case ACTION_SHARE_IMAGE:
                    // Only items of type 1 are shared as images; any other type leaves this branch
                    // without feedback.
                    if (shareItem.type == 1) {
                        // The item's url and title are passed as the second and third arguments,
                        // in that order.
                        shareImage(baseActivity, shareItem.url, shareItem.title);
                    }
                    break;
                case ACTION_SYSTEM_SHARE:
                    // This branch only sets the title; it neither shows the dialog nor adds rows.
                    setTitle("系统分享");
                    break;
                case ACTION_SHARE_WITH_ITEM:
                    shareHelper = new AppConstants(baseActivity);
                    wxApi = WXAPIFactory.createWXAPI(baseActivity, null);
                    showDefaultShareWith(baseActivity, shareItem);
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showToast("分享数据加载失败");
            dismiss();
        }
    }

    private void showDefaultShare(BaseActivity activity) {
        // The dialog is shown before the title and rows are set; rows are added with index i, so
        // the index onItemClick receives maps straight back into items.
        show(activity.getSupportFragmentManager(), "defaultShareDialog");
        setTitle("分享至");
        final List<ShareItem> items = new ArrayList<>();
        {
            items.add(new ShareItem("微信", R.drawable.share_weixin, shareHelper.getWechat()));
            items.add(new ShareItem("朋友圈", R.drawable.share_friend, shareHelper.getWechatMoments()));
            items.add(new ShareItem("QQ", R.drawable.share_qq, shareHelper.getQQ()));
            items.add(new ShareItem("微博", R.drawable.share_weibo, shareHelper.getWeibo()));
        }

        for (int i = 0; i < items.size(); i++) {
            addItem(i, items.get(i).getLabel(), items.get(i).getIconRes());
        }

        setOnItemClickListener(new BottomItemDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Platform platform = items.get(index).getPlatform();

                // Platforms are compared by reference against the instances shareHelper returns,
                // so a WeChat or Moments choice stops with a toast when the app is missing, while
                // QQ and Weibo go through without a check.
                if (platform == shareHelper.getWechatMoments() || platform == shareHelper.getWechat()) {
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast("请安装微信");
                        return;
                    }
                }

                shareHelper.setPlatform(platform);
                // Shares the link built from AVConfig.peerid with AVConfig.peerHeadImg as the
                // image; the chosen platform has to be set on shareHelper first.
                shareHelper.shareUrl(null, LiveApiUrls.shareInfoUrl(activity, AVConfig.peerid), AVConfig.peerHeadImg);
            }
        });
        shareHelper.setShareCallback(new AppConstants.ShareCallback() {
            @Override
            public void onShareSuccess() {
                // On each reported success the user's share count rises by one, e.g. from 4 to 5,
                // before the toast.
                AppStatus.userInfo.setM_shareNum(AppStatus.userInfo.getM_shareNum() + 1);
                ToastUtils.showToast("分享成功");
            }
        });
    }

    /**
     * Builds the same four rows as showDefaultShare, but a click shares the caller's item instead
     * of the peer link.
     */
    private void showDefaultShareWith(BaseActivity activity, ShareItem shareItem) {
        show(activity.getSupportFragmentManager(), "defaultShareDialog");
        setTitle("分享至");
        final List<ShareItem> items = new ArrayList<>();
        {
            items.add(new ShareItem("微信", R.drawable.share_weixin, shareHelper.getWechat()));
            items.add(new ShareItem("朋友圈", R.drawable.share_friend, shareHelper.getWechatMoments()));
            items.add(new ShareItem("QQ", R.drawable.share_qq, shareHelper.getQQ()));
            items.add(new ShareItem("微博", R.drawable.share_weibo, shareHelper.getWeibo()));
        }

        for (int i = 0; i < items.size(); i++) {
            addItem(i, items.get(i).getLabel(), items.get(i).getIconRes());
        }

        setOnItemClickListener(new BottomItemDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Platform platform = items.get(index).getPlatform();

                if (platform == shareHelper.getWechatMoments() || platform == shareHelper.getWechat()) {
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast("请安装微信");
                        return;
                    }
                }

                shareHelper.setPlatform(platform);
                // Description and imagePath are set only through setters, so an item made with the
                // (type, title, url) constructor passes null for both.
                shareHelper.share(null, shareItem.description, shareItem.title, shareItem.url, shareItem.imagePath);
            }
        });
        shareHelper.setShareCallback(new AppConstants.ShareCallback() {
            @Override
            public void onShareSuccess() {
                AppStatus.userInfo.setM_shareNum(AppStatus.userInfo.getM_shareNum() + 1);
                ToastUtils.showToast("分享成功");
            }
        });
    }

    /**
     * 系统自带分享图片的方式
     *
     * @param activity 上下文
     * @param title    标题
     * @param imgPath  图片路径
     */
    @SuppressLint("CheckResult")
    public void shareImage(final BaseActivity activity, final String imgPath, final String title) {
        // The loading indicator shown here is hidden again in both the item consumer and the error
        // consumer.
        activity.showLoading();
        // Emission runs on the IO scheduler and results arrive on the main thread, where the
        // dialog can be shown; at most one item is emitted.
        Flowable.create(new FlowableOnSubscribe<ShareItem>() {
            @Override
            public void subscribe(FlowableEmitter<ShareItem> e) {
                // A null or empty target list becomes an error, whose message the error consumer
                // shows as a toast.
                List<ShareItem> items = queryShareTargets(activity);
                if (EmptyUtils.isEmpty(items)) {
                    e.onError(new Exception("请安装微信"));
                    return;
                }
                String path;
                try {
                    path = ImageUtils2.resolveImagePath(activity, imgPath);
                    final Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, AppUtils.getFileProviderAuthority(activity), new File(path));
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    ShareItem shareItem = new ShareItem(uri, items);
                    e.onNext(shareItem);
                } catch (Exception e2) {
                    // Any failure resolving the path or building the Uri reaches the error
                    // consumer, which toasts its message.
                    e.onError(e2);
                }
                e.onComplete();
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareItem>() {
            @Override
            public void accept(ShareItem shareItem) throws Exception {
                activity.hideLoading();
                if (shareItem == null) {
                    ToastUtils.showToast("图片加载失败");
                    return;
                }
                List<ShareItem> shareItemList = shareItem.getItems();
                Uri uri = shareItem.getUri();
                if (EmptyUtils.isEmpty(shareItemList)) {
                    ToastUtils.showToast("请安装微信");
                    return;
                }

                showSystemShare(activity, shareItemList, uri, title);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                activity.hideLoading();
                ToastUtils.showToast(throwable.getMessage());
            }
        });
    }


    private void showSystemShare(final BaseActivity activity, final List<ShareItem> items, final Uri uri, final String title) {
        // Rows use the Drawable loaded from each target activity rather than a resource id;
        // indices again match items.
        show(activity.getSupportFragmentManager(), "systemShareDialog");
        setTitle("系统分享");
        for (int i = 0; i < items.size(); i++) {
            addItem(i, items.get(i).getLabel(), items.get(i).getIcon());
        }
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareItem shareItem = items.get(position);

                        // An explicit component sends the intent straight to the chosen activity,
                        // so no system chooser appears.
                        ComponentName component = new ComponentName(shareItem.getPackageName(), shareItem.getClassName());
                        // The title is passed as both the text and the subject.
                        Intent intent = buildShareIntent(component, uri, title, title);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    private List<ShareItem> queryShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!info.isEmpty()) {
            List<ShareItem> shareItems = new ArrayList<>();
            for (Iterator<ResolveInfo> iterator = info.iterator(); iterator.hasNext(); ) {
                ResolveInfo next = iterator.next();
                ActivityInfo ai = next.activityInfo;
                Application app = ((Activity) context).getApplication();
                PackageManager pm = app.getPackageManager();
                if (ai.packageName.contains("com.tencent.mm")) {
                    LogUtil.e("Share:" + ai.loadLabel(pm).toString());

                    ShareItem shareItem = new ShareItem();
                    // Known activity names get their own label, e.g. ShareToTimeLineUI becomes 朋友圈
                    // and AddFavoriteUI becomes 收藏; any other name is labelled 微信.
                    switch (ai.name) {
                        case "com.tencent.mm.ui.tools.ShareToTimeLineUI":
                            shareItem.setLabel("朋友圈");
                            break;
                        case "com.tencent.mm.ui.tools.ShareImgUI":
                            shareItem.setLabel("微信");
                            break;
                        case "com.tencent.mm.ui.tools.AddFavoriteUI":
                            shareItem.setLabel("收藏");
                            break;
                        default:
                            shareItem.setLabel("微信");
                            break;
                    }

                    shareItem.setIcon(ai.loadIcon(pm));
                    shareItem.setPackageName(ai.packageName);
                    // Package and class name are kept so showSystemShare can target this exact
                    // activity.
                    shareItem.setClassName(ai.name);
                    shareItems.add(shareItem);
                }
            }
            return shareItems;
        }
        return null;
    }

    /**
     * 根据要分享的内容跟跳转的页面构建自定义intent
     *
     * @param component 目标分享位置信息
     * @param uri       要分享的图片Uri
     * @param text      要分享的文字内容
     * @param subject   要分享的文字主题
     */
    private Intent buildShareIntent(ComponentName component, Uri uri, String text, String subject) {
        // A null component leaves the intent implicit, to be resolved by the system.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (component != null) {
            intent.setComponent(component);
        }
        // Grants the receiving app read and write access to the content Uri, which a FileProvider
        // Uri needs before it can be opened outside this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * One class in three roles: a share request (type, title, url, description, imagePath), a
     * dialog row (label with iconRes and platform, or icon with package and class name), and a
     * carrier of the built Uri with its target list. Each constructor fills one role's fields and
     * leaves the rest null or 0.
     */
    public static class ShareItem {

        /**
         * 分享源的Uri
         */
        private Uri uri;
        /**
         * 用于分享的Item集合
         */
        private List<ShareItem> items;

        private String label;
        private Drawable icon;
        private int iconRes;
        private Platform platform;
        private String packageName;
        private String className;
        private String title;
        /**
         * 分享图片路径
         */
        private String imagePath;
        /**
         * 1--图片
         */
        private int type;
        private String url;
        private String description;

        public ShareItem() {

        }

        public ShareItem(String label, int iconRes, Platform platform) {
            this.label = label;
            this.iconRes = iconRes;
            this.platform = platform;
        }

        public ShareItem(String label, Drawable icon) {
            this.label = label;
            this.icon = icon;
        }

        /**
         * Request constructor; dispatchAction reads type, and for an image share it passes url on
         * as the image path.
         */
        public ShareItem(int type, String title, String url) {
            this.type = type;
            this.title = title;
            this.url = url;
        }

        /**
         * Built on the IO thread in shareImage to hand the Uri and the targets to the main thread
         * as one value.
         */
        public ShareItem(Uri uri, List<ShareItem> items) {
            this.uri = uri;
            this.items = items;
        }

        public Uri getUri() {
            return uri;
        }

        public List<ShareItem> getItems() {
            return items;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public Platform getPlatform() {
            return platform;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }
    }
}
