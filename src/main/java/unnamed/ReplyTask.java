/*
 * When run, reports true to its MethodResult; whoever posts the task picks the thread, and run
 * never reads kind.
 */
package unnamed;

/**
 * Answers a successful connect with true on the UI thread.
 */
public final class ReplyTask implements Runnable {
    public final MethodResult result;
    public final int kind;

    public ReplyTask(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(true);
    }
}
