/*
 * Pairs a number with a DefaultMode, and both are fixed at construction.
 */
package unnamed;

/** A numbered entry with its mode. */
public final class AdapterEntry {
    public final int number;
    public final DefaultMode mode;

    public AdapterEntry(int number, DefaultMode mode) {
        this.number = number;
        this.mode = mode;
    }
}
