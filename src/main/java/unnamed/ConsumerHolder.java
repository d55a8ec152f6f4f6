/*
 * A single-method flow interface whose collector argument is typed Object rather than Collector.
 */
package unnamed;

/** A flow: collect runs it into collector. */
public interface ConsumerHolder {
    Object collect(Object collector, BaseContinuation continuation);
}
