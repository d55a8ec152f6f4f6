package unnamed;

import java.util.Locale;

public abstract class Preconditions {
    public static final void checkArgument(boolean z) {
        if (z) {
            return;
        }
        throw new IllegalArgumentException();
    }

    public static final void checkArgumentWithMessage(boolean z, String str) {
        if (z) {
            return;
        }
        Errors.argumentFailed(str);
    }

    public static final void checkInRange(int i, int i2, int i3, String type) {
        if (i < i2) {
            Locale US = Locale.US;
            throw new IllegalArgumentException(type + " is out of range of [" + i2 + ", " + i3 + "] (too low)");
        }
        if (i > i3) {
            Locale US2 = Locale.US;
            throw new IllegalArgumentException(type + " is out of range of [" + i2 + ", " + i3 + "] (too high)");
        }
    }

    public static final void checkNotNull(Object obj, String str) {
        if (obj != null) {
            return;
        }
        Errors.nullFailed(str);
    }

    public static final void checkArgumentReversed(String manufactureError, boolean z) {
        if (z) {
            return;
        }
        Assertions.fail(manufactureError);
    }
}
