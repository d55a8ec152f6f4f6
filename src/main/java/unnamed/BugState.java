package unnamed;

/** Store state that should never occur. */
public final class BugState {
}
