// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework, not served): what a platform sign-in got, its user id.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId = "";

    public String getUserId() {
        return userId;
    }
}
