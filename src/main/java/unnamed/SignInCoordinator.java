/*
 * Plain mutable fields that tie a sign-in state to its client and its requested scopes.
 */
package unnamed;

import java.util.Set;

/** Runs a sign-in for a client and hands the account to its state. */
public class SignInCoordinator {
    public SignInState state;
    public BrokerClient client;
    public Set scopes;
}
