// Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize, not served): customises the
// authorisation page, which is never shown without the platforms' SDKs, so there is no logo to hide.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
