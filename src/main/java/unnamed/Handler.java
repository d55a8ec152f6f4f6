package unnamed;

/**
 * handle takes a Snapshot and a continuation and returns an Object.
 */
public interface Handler {
    Object handle(Snapshot snapshot, BaseContinuation continuation);
}
