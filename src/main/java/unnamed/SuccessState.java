/*
 * The loaded-data state; its value field is mutable and may hold null.
 */
package unnamed;

/** Store state: data loaded. */
public final class SuccessState {
    public Object value;
}
