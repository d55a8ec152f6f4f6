/*
 * Immutable triple of first, last and step, fixed in the constructor; nothing here checks the
 * step.
 */
package unnamed;

/**
 * An int range first..last with a step.
 */
public final class IntInterval {
    /**
     * first is 1, above last 0, with a positive step, so the interval holds no element.
     */
    public static final IntInterval EMPTY = new IntInterval(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntInterval(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
