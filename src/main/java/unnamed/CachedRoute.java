/*
 * Pairs a RouteDecision with the time it was made, and neither changes after construction.
 */
package unnamed;

/** A name's route decision and when it was made. */
public final class CachedRoute {
    public final RouteDecision decision;
    public final long timestamp;

    public CachedRoute(RouteDecision decision, long timestamp) {
        this.decision = decision;
        this.timestamp = timestamp;
    }
}
