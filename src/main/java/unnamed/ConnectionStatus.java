/*
 * An immutable code; toString prints, for example, ConnectionStatus{code=0} for the success case.
 */
package unnamed;

/** The result of a connection attempt; code 0 is success. */
public final class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{code=" + code + "}";
    }
}
