package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a service in the foreground from an activity.
 */
public abstract class ServiceLauncher {

    public static void startForegroundService(Activity activity, Intent intent) {
        // Context.startForegroundService exists only from API 26, and the started service must
        // then call startForeground promptly.
        activity.startForegroundService(intent);
    }
}
