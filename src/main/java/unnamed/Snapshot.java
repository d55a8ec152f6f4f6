/*
 * Adds no members; every Snapshot is simply a SuspendSink that accepts sent elements.
 */
package unnamed;

public interface Snapshot extends SuspendSink {
}
