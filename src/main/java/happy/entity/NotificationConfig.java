/*
 * Collects the values for building an Android notification: icon, texts, flag and defaults bits,
 * timestamp, custom views, tap intent and the Context. Three static factories fill a fresh
 * instance for common cases. Two are dismissible, auto-cancel and show a ticker; one is ongoing,
 * cannot be cleared and has an empty ticker. flags starts at 0 and is built with read-modify-write
 * ORs. setOnGoing also sets or clears FLAG_ONGOING_EVENT so the boolean and that bit stay aligned,
 * while setAutoCancel only stores its boolean.
 */
package happy.entity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import happy.util.DeviceInfo;

/**
 * 类描述：通知配置
 */
public class NotificationConfig {
    private int icon; // 图标
    private String contentTitle;//标题
    private String contentText; //内容
    private Bitmap bigIconbitmap;//图标大小的图片
    private String tickerText; // 通知跑马灯
    private long when; // 时间戳，默认系统会忽略
    /**
     * A plain bit mask. A later setFlags with a value lacking FLAG_ONGOING_EVENT drops that bit
     * even though onGoing stays true.
     */
    private int flags; // Notification.FLAG_AUTO_CANCEL
    private int defaults; // Notification.DEFAULT_SOUND 声音
    private RemoteViews mRemoteViews;
    private PendingIntent mPendingIntent;
    private Context mCtx;
    /**
     * Both booleans start false, matching the initial flags of 0.
     */
    private boolean onGoing = false;
    private boolean autoCancel = false;

    /**
     * Variant that also attaches custom RemoteViews; otherwise it sets the same values as the
     * four-argument getDefault below.
     */
    public static NotificationConfig getDefault(Context ctx, PendingIntent pendingIntent, RemoteViews remoteViews, String title, String text) {
        NotificationConfig config = new NotificationConfig();
        config.setmCtx(ctx);
        // On a new instance this clears a bit that is already 0, leaving flags at 0.
        config.setOnGoing(false);
        // Only FLAG_AUTO_CANCEL is OR-ed into the flag bits, while onGoing
        // stays false and autoCancel is set true.
        config.setFlags(config.getFlags() | Notification.FLAG_AUTO_CANCEL);
        // All bits set, which is -1 as an int and the same value as Notification.DEFAULT_ALL, so
        // every default (sound, vibration, lights) is requested.
        config.setDefaults(0xffffffff);
        // The same icon resource id feeds both the small icon and, decoded through BitmapFactory,
        // the large bitmap.
        config.setIcon(DeviceInfo.getIconResId(ctx));
        config.setAutoCancel(true);
        config.setWhen(System.currentTimeMillis());
        // decodeResource returns null when the resource cannot be decoded as a bitmap, so
        // bigIconbitmap may be null.
        config.setBigIconbitmap(BitmapFactory.decodeResource(ctx.getResources(), DeviceInfo.getIconResId(ctx)));
        config.setmPendingIntent(pendingIntent);
        config.setTickerText("新消息");
        config.setmRemoteViews(remoteViews);
        config.setContentTitle(title);
        config.setContentText(text);
        return config;

    }

    /**
     * Ongoing variant: setOnGoing(true) already sets FLAG_ONGOING_EVENT and FLAG_NO_CLEAR is then
     * OR-ed in, ending with flags equal to FLAG_ONGOING_EVENT | FLAG_NO_CLEAR and no auto-cancel
     * bit.
     */
    public static NotificationConfig getDefaultOnGoing(Context ctx, PendingIntent pendingIntent, String title, String text) {
        NotificationConfig config = new NotificationConfig();
        config.setmCtx(ctx);
        config.setOnGoing(true);
        config.setFlags(config.getFlags() | Notification.FLAG_ONGOING_EVENT);
        config.setFlags(config.getFlags() | Notification.FLAG_NO_CLEAR);
        config.setDefaults(0xffffffff);
        config.setIcon(DeviceInfo.getIconResId(ctx));
        // false here matches the absence of FLAG_AUTO_CANCEL in flags for this variant.
        config.setAutoCancel(false);
        config.setWhen(System.currentTimeMillis());
        config.setBigIconbitmap(BitmapFactory.decodeResource(ctx.getResources(), DeviceInfo.getIconResId(ctx)));
        config.setmPendingIntent(pendingIntent);
        // An empty ticker rather than the "新消息" text the two dismissible factories use; no
        // RemoteViews are attached either.
        config.setTickerText("");
        config.setContentTitle(title);
        config.setContentText(text);
        return config;

    }

    /**
     * Same values as the RemoteViews variant except that mRemoteViews stays null; the different
     * call order does not change the result.
     */
    public static NotificationConfig getDefault(Context ctx, PendingIntent pendingIntent, String title, String text) {
        NotificationConfig config = new NotificationConfig();
        config.setmCtx(ctx);
        config.setOnGoing(false);
        config.setFlags(config.getFlags() | Notification.FLAG_AUTO_CANCEL);
        config.setDefaults(0xffffffff);
        config.setIcon(DeviceInfo.getIconResId(ctx));
        config.setBigIconbitmap(BitmapFactory.decodeResource(ctx.getResources(), DeviceInfo.getIconResId(ctx)));
        config.setAutoCancel(true);
        config.setWhen(System.currentTimeMillis());
        config.setmPendingIntent(pendingIntent);
        config.setTickerText("新消息");
        config.setContentTitle(title);
        config.setContentText(text);
        return config;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getDefaults() {
        return defaults;
    }

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    public boolean isOnGoing() {
        return onGoing;
    }

    public void setOnGoing(boolean onGoing) {
        this.onGoing = onGoing;
        // Adds or removes only FLAG_ONGOING_EVENT. Starting from FLAG_AUTO_CANCEL, true gives
        // FLAG_AUTO_CANCEL | FLAG_ONGOING_EVENT and false returns to FLAG_AUTO_CANCEL, with other
        // bits untouched.
        flags = onGoing ? (flags | Notification.FLAG_ONGOING_EVENT) : (flags & ~Notification.FLAG_ONGOING_EVENT);
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public void setAutoCancel(boolean autoCancel) {
        // Stores only the boolean; FLAG_AUTO_CANCEL in flags has to be set separately, as the
        // factories do.
        this.autoCancel = autoCancel;
    }

    public Bitmap getBigIconbitmap() {
        return bigIconbitmap;
    }

    public void setBigIconbitmap(Bitmap bigIconbitmap) {
        this.bigIconbitmap = bigIconbitmap;
    }

    public RemoteViews getmRemoteViews() {
        return mRemoteViews;
    }

    public void setmRemoteViews(RemoteViews mRemoteViews) {
        this.mRemoteViews = mRemoteViews;
    }

    public PendingIntent getmPendingIntent() {
        return mPendingIntent;
    }

    public void setmPendingIntent(PendingIntent mPendingIntent) {
        this.mPendingIntent = mPendingIntent;
    }

    public Context getmCtx() {
        return mCtx;
    }

    public void setmCtx(Context mCtx) {
        // Keeps the Context reference as given; each factory stores the ctx it was called with.
        this.mCtx = mCtx;
    }
}
