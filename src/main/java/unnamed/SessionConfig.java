/*
 * invoke is true only when the client's status is exactly "connected"; both "connecting" and
 * "disconnected" give false.
 */
package unnamed;

/**
 * Tells whether the tunnel is up, so split DNS only intercepts while it is.
 */
public final class SessionConfig {
    public final TunnelClient client;

    public SessionConfig(TunnelClient client) {
        this.client = client;
    }

    public Object invoke() {
        return "connected".equals(client.status);
    }
}
