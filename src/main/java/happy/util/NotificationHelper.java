/*
 * Builds and posts status-bar notifications from a NotificationConfig. createChannels has to run
 * first: it stores the NotificationManager in a static field that showNotification and
 * cancelNotification use, and on Android O and later it registers the two channel ids the builders
 * refer to. Each builder copies the config's icon, time, intent, ticker and auto-cancel settings
 * onto a NotificationCompat.Builder. The plain and remote-view builders then overwrite the built
 * notification's flags and defaults with the config's values. Every shown notification uses
 * NOTIFICATION_ID, so each new one replaces the previous one.
 */
package happy.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import happy.entity.NotificationConfig;

public class NotificationHelper {

    /**
     * This one id is used for every notify and cancel call here, so at most one notification from
     * this class is visible at a time.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String DEFAULT_CHANNEL_ID = "happylive";
    public static final String NO_ALERT_CHANNEL_ID = "happy_no_alert";

    /**
     * Null until createChannels has run; showNotification and cancelNotification read it without
     * checking.
     */
    public static NotificationManager notificationManager;

    /**
     * 创建所有的Channel
     * <p>
     *     需要在程序入口处，创建所有的通道，最好和业务有关
     * </p>
     */
    public static void createChannels(Context context) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* create android channel */
            NotificationChannel androidChannel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                    "基本通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(androidChannel);
            // Low importance combined with a null sound keeps this channel silent; its
            // user-visible name marks it as the download channel.
            NotificationChannel androidNoMusicChannel = new NotificationChannel(NO_ALERT_CHANNEL_ID,
                    "下载通知", NotificationManager.IMPORTANCE_LOW);
            // 下载通知不发出声音
            androidNoMusicChannel.setSound(null, null);
            notificationManager.createNotificationChannel(androidNoMusicChannel);
        }
    }

    /**
     * 构建通知
     */
    public static Notification buildNotification(Context context, NotificationConfig config, String channelId) {
        Notification n;
        NotificationCompat.Builder builder;

        builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(config.getContentTitle())
                .setSmallIcon(config.getIcon())
                .setWhen(config.getWhen())
                .setContentIntent(config.getmPendingIntent())
                .setDefaults(config.getDefaults())
                .setTicker(config.getTickerText())
                .setAutoCancel(config.isAutoCancel())
                .setLargeIcon(config.getBigIconbitmap())
                .setOngoing(config.isOnGoing())
                .setContentText(config.getContentText());
        n = builder.build();
        // These assignments replace, not merge, what the builder computed, including the
        // auto-cancel and ongoing flags set above. The config's flags must therefore already carry
        // them.
        n.flags = config.getFlags();
        n.defaults = config.getDefaults();
        return n;
    }

    public static Notification buildNotification(Context context, NotificationConfig config) {
        // Identical to buildDefaultNotification below; both build on DEFAULT_CHANNEL_ID.
        return buildNotification(context, config, DEFAULT_CHANNEL_ID);
    }

    /**
     * 创建和显示方式相关的Notification
     */
    public static Notification buildDefaultNotification(Context context, NotificationConfig config) {
        return buildNotification(context, config, DEFAULT_CHANNEL_ID);
    }


    /**
     * 自定义新型的通知栏，比如为不同字体不同颜色定制的布局
     */
    public static Notification buildRemoteViewNotification(Context context, NotificationConfig config, String channelId) {
        Notification n;
        NotificationCompat.Builder builder;

        builder = new NotificationCompat.Builder(context, channelId);
        // No title or text is set here; the custom layout from getmRemoteViews supplies all
        // visible content.
        builder.setSmallIcon(config.getIcon())
                .setWhen(config.getWhen())
                .setContentIntent(config.getmPendingIntent())
                .setDefaults(config.getDefaults())
                .setTicker(config.getTickerText())
                .setAutoCancel(config.isAutoCancel())
                .setLargeIcon(config.getBigIconbitmap())
                .setOngoing(config.isOnGoing())
                .setCustomContentView(config.getmRemoteViews());

        n = builder.build();
        n.flags = config.getFlags();
        n.defaults = config.getDefaults();

        return n;
    }

    /**
     * 生成一个BigPictureNotification的通知栏
     */
    public static Notification buildBigPictureNotification(Context context, PendingIntent
            pendingIntent, NotificationConfig config) {
        // Built on DEFAULT_CHANNEL_ID, like buildDefaultNotification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
        Bitmap bigPictureBitmap = config.getBigIconbitmap();

        builder.setSmallIcon(config.getIcon())
                .setWhen(config.getWhen())
                .setContentIntent(pendingIntent != null ? pendingIntent : config.getmPendingIntent())
                .setDefaults(config.getDefaults())
                .setTicker(config.getTickerText())
                .setAutoCancel(config.isAutoCancel())
                .setLargeIcon(config.getBigIconbitmap())
                .setOngoing(config.isOnGoing())
                .setContentText(config.getContentText())
                .setTicker(config.getTickerText())
                .setContentTitle(config.getContentTitle());

        // Without a bitmap the result is a plain text notification. With one, the same bitmap
        // serves both as the large icon and as the expanded picture.
        if (bigPictureBitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(config.getBigIconbitmap());
            builder.setStyle(style);
        }

        // Unlike the other builders, this one leaves flags and defaults as the builder computed
        // them.
        return builder.build();
    }


    /**
     * 显示notification
     */
    public static void showNotification(Notification notification) {
        // createChannels must have run first; otherwise notificationManager is still null here.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 取消显示notification
     */
    public static void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
