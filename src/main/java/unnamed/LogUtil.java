/*
 * Thin wrappers over android.util.Log that forward the tag and message unchanged at debug and info
 * level.
 */
package unnamed;

import android.util.Log;

/** Logging. */
public final class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
