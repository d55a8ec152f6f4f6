/*
 * Covers a broker client's connection: checking it, obtaining the remote service with an account
 * and scopes, and disconnecting.
 */
package unnamed;

import java.util.Set;

/** A client that gets its remote service through the broker. */
public interface BrokerClient {
    boolean isConnected();

    void getRemoteService(AccountAccessor account, Set scopes);

    Set getScopes();

    void disconnect(String reason);

    void disconnect();
}
