// Stand-in for ML Kit's model-info helper (its common library is not served here): infoFor throws
// UnsupportedOperationException.
package unnamed;

import android.content.Context;

/** Would describe a detector's setup for logging. */
public final class ModelUtils {
    /**
     * Throws UnsupportedOperationException on every call without reading context, so callers get
     * no info object back.
     */
    public static Object infoFor(Context context) {
        throw new UnsupportedOperationException();
    }
}
