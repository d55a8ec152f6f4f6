/*
 * Cancellation signal that carries the collector which raised it, thrown to stop a flow once no
 * more elements are needed; it skips stack-trace capture to stay cheap.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient Object collector;
    public FlowAbortException(CollectorOwner collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }
    // No stack trace is captured for this control-flow exception.
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
