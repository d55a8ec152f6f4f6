/*
 * Single suspendable step given the store, an error and the continuation to resume.
 */
package unnamed;

public interface Operation {
    Object execute(Store store, Throwable error, BaseContinuation continuation);
}
