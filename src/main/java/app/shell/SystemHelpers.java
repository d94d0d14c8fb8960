/*
 * Static wrappers over framework calls available from API level 26. Two of them read or create the
 * high-importance notification channel with one fixed identifier. The others set a configuration's
 * color mode and clip a rectangle out of a canvas.
 */
package app.shell;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class SystemHelpers {
    public static NotificationChannel getChannel(NotificationManager nm) {
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setColorMode(Configuration cfg, int mode) {
        cfg.colorMode = mode;
    }

    public static void clipOutBounds(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
