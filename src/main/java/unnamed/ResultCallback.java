/*
 * A listener with separate entry points for a future's value and for its error.
 */
package unnamed;

/** Receives the outcome of a future. */
public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
