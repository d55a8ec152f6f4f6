/*
 * Stores the wrapped Target in a final field for subclasses to use.
 */
package unnamed;

/** Target wrapping another one. */
public abstract class ForwardingTarget implements Target {
    public final Target wrapped;

    public ForwardingTarget(Target wrapped) {
        this.wrapped = wrapped;
    }
}
