/*
 * Holds a sign-in status together with the account resolution that came with it.
 */
package unnamed;

/** The outcome of a sign-in. */
public class SignInResult {
    public ConnectionStatus result;
    public ResolveAccount resolve;
}
