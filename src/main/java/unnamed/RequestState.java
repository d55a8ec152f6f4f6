/*
 * Plain mutable fields for one request, with a cancel flag and no synchronization.
 */
package unnamed;

/** State of a request: its key, pending task and result. */
public class RequestState {
    public boolean cancelRequested;
    public Object key;
    public PendingTask task;
    public Object result;
}
