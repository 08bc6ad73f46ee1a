/*
 * Offers WeChat chat, WeChat Moments and QQ share targets plus a close button. Every tap closes
 * the dialog first. WeChat targets check that WeChat is installed and show a toast if it is
 * missing. The chosen platform is then shared with the stored title and URL.
 */
package happy.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.huanle.live.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import happy.util.AppConstants;
import happy.util.ToastUtils;

/**
 * 分享弹窗
 */
public class ShareDialog extends BaseDialog {

    private IWXAPI wxApi;
    private AppConstants shareHelper;
    /**
     * No wxApi-style assignment happens in initViews for these, so their initialisers are kept.
     * setShareContent must be called before a tap, or empty strings are shared.
     */
    private String shareTitle = "";
    private String shareUrl = "";

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    public void setShareContent(String title, String shareUrl) {
        this.shareTitle = title;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_share_friend).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_close).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(context, null);
        shareHelper = new AppConstants(context);
        shareHelper.setFlag(false);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the close button needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_share_friend:
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您未安装微信，无法进行此操作");
                    return;
                }
                shareHelper.setPlatform(shareHelper.getWechatMomentsPlatform());
                shareHelper.share(null, shareTitle, shareUrl);
                break;
            case R.id.ll_share_weixin:
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您未安装微信，无法进行此操作");
                    return;
                }
                shareHelper.setPlatform(shareHelper.getWechatPlatform());
                shareHelper.share(null, shareTitle, shareUrl);
                break;
            case R.id.ll_share_qq:
                // QQ has no install check, unlike the WeChat branches.
                shareHelper.setPlatform(shareHelper.getQQPlatform());
                shareHelper.share(null, shareTitle, shareUrl);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }
}
