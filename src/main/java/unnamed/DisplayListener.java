/*
 * Paired callbacks with no arguments; the interface on its own imposes no order of calls.
 */
package unnamed;

/** Told when the UI starts or stops being displayed. */
public interface DisplayListener {
    void enable();

    void disable();
}
