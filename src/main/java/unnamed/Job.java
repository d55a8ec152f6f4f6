package unnamed;

import java.util.concurrent.CancellationException;

/** A coroutine's job, found in its context under JobKey. */
public interface Job {
    /**
     * A job reports whether it is active and, through getCancellationException, why it was
     * cancelled.
     */
    boolean isActive();

    CancellationException getCancellationException();
}
