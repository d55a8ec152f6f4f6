/*
 * Two-valued choice between sending a destination's traffic straight out or through the tunnel.
 */
package unnamed;

/** Where traffic to a destination goes. */
public enum TunnelMode {
    DIRECT,
    TUNNEL
}
