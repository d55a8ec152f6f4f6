/*
 * A flag that a lambda or another object can change in place.
 */
package unnamed;

/** A mutable boolean. */
public final class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
