package unnamed;

import android.content.Context;

/** Describes a detector's setup for logging. */
public final class ModelUtils {
    public static Object infoFor(Context context) {
        throw new UnsupportedOperationException();
    }
}
