/*
 * Builds and configures the service's notification channel under one fixed id that notifications
 * must use.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The service's notification channel "dorbedor_vpn".
 */
public abstract class NotificationChannelHelper {
    public static final String CHANNEL_ID = "dorbedor_vpn";

    /** Nothing has to happen before the channel is made; kept for the service's call order. */
    public static void prepare() {
    }

    public static NotificationChannel createChannel() {
        // IMPORTANCE_LOW shows the notification without sound; the channel still has to be
        // registered with NotificationManager.
        return new NotificationChannel(CHANNEL_ID, "Dorbedor VPN", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Apply before registering the channel, since most of a registered channel's settings no
     * longer change.
     */
    public static void configure(NotificationChannel channel) {
        channel.setDescription("VPN connection status");
        channel.setShowBadge(false);
    }
}
