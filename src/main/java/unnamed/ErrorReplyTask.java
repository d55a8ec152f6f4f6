/*
 * The error code comes from CODES by kind; for example, 2 gives PROTOCOL_UNSUPPORTED, and a kind
 * outside 0 to 3 throws.
 */
package unnamed;

/**
 * Answers a failed connect with the handler's lastError; kind tells which step failed.
 */
public final class ErrorReplyTask implements Runnable {
    public static final String[] CODES = {"CONNECT_ERROR", "SERVICE_NOT_READY", "PROTOCOL_UNSUPPORTED", "CONNECT_FAILED"};

    public final int kind;
    public final MethodResult result;
    public final VpnChannelHandler handler;

    public ErrorReplyTask(int kind, MethodResult result, VpnChannelHandler handler) {
        this.kind = kind;
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        // lastError is read when run executes, not when the task is built, so the latest message
        // is the one sent.
        result.error(CODES[kind], handler.lastError, null);
    }
}
