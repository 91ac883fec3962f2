// Stand-in for the PugNotification library's entry point: each load() starts a notification that
// is posted through Android's NotificationManager.
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }
}
