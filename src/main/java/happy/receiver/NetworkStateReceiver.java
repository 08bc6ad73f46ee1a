/*
 * Reacts to connectivity broadcasts by working out whether WiFi or mobile data is connected,
 * storing a code in AppUtils.netState and posting a MessageEvent and a Response2 on the default
 * EventBus. WiFi is checked first and returns early, mobile is checked only when WiFi is not
 * connected, and anything else falls through to the disconnected codes. Each connected branch also
 * starts a background thread: WiFi resolves the hosts in AppStatus.dnsHosts, mobile refreshes
 * AppStatus.carrierLine.
 */
package happy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import happy.application.AppStatus;
import happy.event.Response2;
import happy.entity.MessageEvent;
import happy.util.AppUtils;
import happy.util.LogUtil;

import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播监听器
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing WiFi entry yields a null state, which fails the CONNECTED comparison and sends
        // control on to the mobile check.
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (NetworkInfo.State.CONNECTED == wifi) {
            AppUtils.netState = 11;
            EventBus.getDefault().post(new MessageEvent(1026));
            Response2 response2 = new Response2(202, 11);
            EventBus.getDefault().post(response2);
            LogUtil.debug("网络是WIFI");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AppStatus.dnsHosts.size() > 0) {
                        for (int i = 0; i < AppStatus.dnsHosts.size(); i++) {
                            try {
                                InetAddress inetAddress = InetAddress.getByName(AppStatus.dnsHosts.get(i));
                                // A host already in the map keeps its first resolved address;
                                // lookups run on every WiFi event but only add new entries.
                                if (!AppStatus.resolvedHostIps.containsKey(AppStatus.dnsHosts.get(i))) {
                                    AppStatus.resolvedHostIps.put(AppStatus.dnsHosts.get(i), inetAddress.getHostAddress());
                                }
                            } catch (Exception e) {
                                // The index is checked against the list size again before reading
                                // it, and a failed lookup puts null for that host.
                                if ((AppStatus.dnsHosts.size() - 1) >= i) {
                                    AppStatus.resolvedHostIps.put(AppStatus.dnsHosts.get(i), null);
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
            return;
        }
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            // The mobile entry is fetched a second time here because the null check above did not
            // keep it.
            NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == mobile) {
                AppUtils.netState = 22;
                EventBus.getDefault().post(new MessageEvent(1026));
                Response2 response2 = new Response2(202, 12);
                EventBus.getDefault().post(response2);
                LogUtil.debug("网络是2G/3G");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppStatus.carrierLine = AppUtils.checkHostIsp(context);
                    }
                }).start();
                return;
            }
        }
        // Reached when neither network is connected, including when the mobile entry is absent.
        AppUtils.netState = 0;
        EventBus.getDefault().post(new MessageEvent(1025));
        Response2 response2 = new Response2(202, 10);
        EventBus.getDefault().post(response2);
        return;
    }
}
