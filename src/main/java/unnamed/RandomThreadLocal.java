/*
 * Gives each thread its own lazily created Random; kind is stored, but initialValue never reads
 * it.
 */
package unnamed;

import java.util.Random;

/** Per-thread value of the given kind; each thread gets its own Random. */
public final class RandomThreadLocal extends ThreadLocal {
    public final int kind;

    public RandomThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return new Random();
    }
}
