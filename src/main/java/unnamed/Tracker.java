/*
 * owner holds the running thread atomically; each subclass defines release.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Runs one task at a time; owner is the thread running it. */
public abstract class Tracker {
    public final AtomicReference owner = new AtomicReference();

    public abstract void release();
}
