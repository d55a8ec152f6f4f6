/*
 * Immutable holder of one IPv4 address, packed into a boxed Integer.
 */
package unnamed;

/** A DNS server's IPv4 address as an int. */
public final class ServerInfo {
    public final Integer address;

    public ServerInfo(Integer address) {
        this.address = address;
    }
}
