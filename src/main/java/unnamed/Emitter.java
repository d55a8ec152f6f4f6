/*
 * Adds nothing to Collector, so an Emitter is any Collector under another type.
 */
package unnamed;

public interface Emitter extends Collector {
}
