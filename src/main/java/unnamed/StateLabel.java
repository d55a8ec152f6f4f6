/*
 * An empty interface that marks a type as a state label.
 */
package unnamed;

public interface StateLabel {
}
