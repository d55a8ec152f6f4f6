/*
 * state starts at ProviderState.UNSET and pending starts null.
 */
package unnamed;

/** A provider that is set once; pending waits for it. */
public class ProviderHolder {
    public ValueProvider state = ProviderState.UNSET;
    public Callback pending;
}
