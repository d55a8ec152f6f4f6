/*
 * Holds one client's sign-in fields. onFailure looks up the callbacks registered under key in the
 * manager's map and forwards the status to them, doing nothing when there are none.
 */
package unnamed;

import java.util.Set;

/** Sign-in state of one API client. */
public class SignInState {
    public BrokerClient client;
    public ClientManager manager;
    public ApiKey key;
    public boolean connected;
    public AccountAccessor account;
    public Set scopes;

    public void onFailure(ConnectionStatus status) {
        ClientCallbacks callbacks = (ClientCallbacks) manager.map.get(key);
        if (callbacks != null) {
            callbacks.onFailure(status, null);
        }
    }
}
