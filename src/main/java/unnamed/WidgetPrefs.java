/*
 * Helpers over the widget's SharedPreferences, which are always opened through the application
 * context in private mode (0).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The widget's preferences "dorbedor_widget".
 */
public abstract class WidgetPrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("dorbedor_widget", 0);
    }

    public static void storeAction(Context context, String action) {
        // Because apply writes asynchronously, the stored action is readable in memory at once,
        // before it reaches disk.
        prefs(context).edit().putString("pendingAction", action).apply();
    }
}
