/*
 * Collects notification fields and turns them into a platform Notification. Callers set the public
 * fields, including icon and flags on notification, and then call build, which needs API 26 or
 * later for the channel constructor.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds a notification from the fields the service sets; notification carries its icon and flags.
 */
public final class NotificationCompatBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public String category;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts longer than 5120 characters are cut, as the platform would. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // Null passes through; a 6000-character text keeps its first 5120. build does not call
        // this itself.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build() {
        // The small icon comes from notification.icon, the only field of that object read apart
        // from flags.
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setCategory(category)
                .build();
        // OR-ing in the flags keeps any flag set on notification in addition to the ones the
        // builder set.
        built.flags |= notification.flags;
        return built;
    }
}
