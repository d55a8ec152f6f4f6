/*
 * A two-valued choice that split DNS code can switch on for each name.
 */
package unnamed;

/** Which DNS answer a name's traffic follows. */
public enum RouteDecision {
    DOMESTIC,
    TUNNEL
}
