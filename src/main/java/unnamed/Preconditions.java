/*
 * Argument and state guards that return when the check passes and otherwise throw or hand off to
 * an error helper.
 */
package unnamed;

public abstract class Preconditions {
    public static final void checkArgument(boolean condition) {
        if (condition) {
            return;
        }
        throw new IllegalArgumentException();
    }

    public static final void checkArgumentWithMessage(boolean condition, String message) {
        if (condition) {
            return;
        }
        ArgumentChecks.fail(message);
    }

    /**
     * Both bounds are inclusive. For example, checkInRange(11, 0, 10, "port") throws "port is out
     * of range of [0, 10] (too high)".
     */
    public static final void checkInRange(int value, int lower, int upper, String type) {
        if (value < lower) {
            throw new IllegalArgumentException(type + " is out of range of [" + lower + ", " + upper + "] (too low)");
        }
        if (value > upper) {
            throw new IllegalArgumentException(type + " is out of range of [" + lower + ", " + upper + "] (too high)");
        }
    }

    public static final void checkNotNull(Object value, String message) {
        if (value != null) {
            return;
        }
        Errors.nullFailed(message);
    }

    /**
     * Unlike checkArgumentWithMessage, the message comes first here, and a failure goes to
     * Assertions.fail.
     */
    public static final void checkArgumentReversed(String manufactureError, boolean condition) {
        if (condition) {
            return;
        }
        Assertions.fail(manufactureError);
    }
}
