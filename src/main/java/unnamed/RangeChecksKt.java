/*
 * Validates a fromIndex/toIndex pair against a size.
 */
package unnamed;

public abstract class RangeChecksKt {
    public static void checkFromToIndex(int startIndex, int endIndex, int size) {
        // Bounds are checked before order: (2, 5, 4) throws IndexOutOfBoundsException, while (3,
        // 1, 4) goes to ArgumentChecks.fail.
        if (startIndex < 0 || endIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + startIndex + ", toIndex: " + endIndex + ", size: " + size);
        }
        if (startIndex > endIndex) {
            ArgumentChecks.fail(Errors.concat("fromIndex: ", startIndex, " > toIndex: ", endIndex));
        }
    }
}
