package app.resources;

import android.app.Notification;
import android.content.Context;

/**
 * Notification builders for the app's channels ("getWork", "download", "service"), which
 * MainApplication creates at start.
 */
public abstract class NotificationChannels {

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder getBuilder(Context context, String channelId) {
        return newBuilder(context, channelId);
    }
}
