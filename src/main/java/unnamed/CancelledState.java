package unnamed;

/** Store state: not read yet. */
public final class CancelledState {
}
