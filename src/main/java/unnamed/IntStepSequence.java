/*
 * Normalizes a stepped int range so that last is an element that is actually reached. It uses a
 * mod that always returns a value from 0 to b-1, even for negative input.
 */
package unnamed;

/**
 * An int progression from first towards end by step; last is the last element actually reached,
 * as in a Kotlin IntProgression, so 12..19 by 2 ends at 18.
 */
public final class IntStepSequence {
    public final int first;
    public final int last;
    public final int step;

    public IntStepSequence(int first, int end, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.first = first;
        this.step = step;
        this.last = lastElement(first, end, step);
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // For 12 to 19 by 2: mod(19,2)=1 and mod(12,2)=0, so last = 19 - 1 = 18. When start is
            // at or past end, end is kept.
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        // Mirror case: from 10 down to 3 by -3, mod(10,3)=1 and mod(3,3)=0, so last = 3 + 1 = 4.
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    private static int mod(int a, int b) {
        int m = a % b;
        // Java % keeps the dividend's sign, so -1 % 3 is -1; adding b gives 2.
        return m >= 0 ? m : m + b;
    }
}
