/*
 * One failure callback that receives both the connection status and the exception that came with
 * it.
 */
package unnamed;

/** Callbacks of an API client. */
public interface ClientCallbacks {
    void onFailure(ConnectionStatus status, Exception error);
}
