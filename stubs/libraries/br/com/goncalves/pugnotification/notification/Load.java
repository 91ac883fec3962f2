// Stand-in for the PugNotification library's notification builder: collects what the app sets
// and posts it through NotificationManager under its identifier, on a channel of its own on API 26+.
// simple() and progress() pick the kind of notification; both end in build().
package br.com.goncalves.pugnotification.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

public class Load {
    private static final String CHANNEL_ID = "pugnotification";

    private final Context context;
    private final NotificationCompat.Builder builder;
    private int identifier;

    Load(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public Load identifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load bigTextStyle(String bigText) {
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        return this;
    }

    public Load smallIcon(int drawableRes) {
        builder.setSmallIcon(drawableRes);
        return this;
    }

    public Load largeIcon(int drawableRes) {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableRes));
        return this;
    }

    /**
     * Takes Notification.DEFAULT_* values: sound, vibration and light defaults.
     */
    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Load color(int colorRes) {
        builder.setColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public Load vibrate(long[] pattern) {
        builder.setVibrate(pattern);
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * Returns this same builder, while the library's simple() and progress() return separate
     * Simple and Progress builders that own value() and build(); here both kinds of notification
     * end in the one build() below.
     */
    public Load simple() {
        return this;
    }

    public Load progress() {
        return this;
    }

    public Load value(int progress, int max, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    public void build() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(identifier, builder.build());
    }
}
