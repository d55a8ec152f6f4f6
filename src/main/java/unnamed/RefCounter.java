/*
 * Holds a count that many threads can change atomically through one shared counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class RefCounter {
    public final AtomicInteger count = new AtomicInteger();
}
