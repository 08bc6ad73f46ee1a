/*
 * ShareSDK authorization adapter that hides the ShareSDK logo before the base onCreate runs.
 */
package happy.view;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 隐藏sharesdk图标
 */
public class ShareAuthorizeAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        hideShareSDKLogo();
        super.onCreate();
    }
}
