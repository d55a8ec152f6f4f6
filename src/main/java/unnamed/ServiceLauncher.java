package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service in the foreground from an activity.
 */
public abstract class ServiceLauncher {

    public static void startForegroundService(Activity activity, Intent intent) {
        Context ctx = activity;
        // Context.startForegroundService exists only from API 26, and the started service must
        // then call startForeground promptly.
        ctx.startForegroundService(intent);
    }
}
