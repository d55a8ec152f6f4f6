/*
 * Holds one mutable flow reference, which is null until something assigns it.
 */
package unnamed;

public final class Dispatcher {
    public ConsumerHolder sink;
}
