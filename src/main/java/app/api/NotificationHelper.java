package app.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import app.resources.NotificationChannels;

import com.zalsalix.onedrv.onedrive.R;

/**
 * Encapsulates Notification builder variations.
 */
public abstract class NotificationHelper {

    /**
     * The sound is set only when navAudioUri is non-null; otherwise it is left unset.
     */
    public static Notification createNavNotification(Context context, String title,
                                                String text, PendingIntent pendingIntent, Uri navAudioUri) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(text)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE).setColor(ResourceHelper.getColor(context, R.color.colorNotification))
                .setPriority(Notification.PRIORITY_MAX);
        if (navAudioUri != null) {
            builder.setSound(navAudioUri);
        }
        return builder.build();
    }

    /**
     * The builder is fetched for "getWork", but setChannelId then replaces that with channelId, so
     * the notification posts to the passed channel. Ongoing blocks swipe dismissal, while
     * auto-cancel still removes it on tap.
     */
    public static Notification createChannelNotification(Context context,
                                                          String title, String text,String channelId, PendingIntent pendingIntent) {
        return NotificationChannels.getBuilder(context, "getWork")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.logo)
                .setOngoing(true)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setColor(ResourceHelper.getColor(context, R.color.colorNotification))
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .build();
    }
}
