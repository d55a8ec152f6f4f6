/*
 * Declares nothing, so implementing it adds no obligations to a type.
 */
package unnamed;

public interface SlotHandler {
}
