// Stand-in for ML Kit's background event logger (its logging library is not served here): it takes
// an event and logs nothing; run throws UnsupportedOperationException.
package unnamed;

/** The background task that would log an event of a source. */
public final class LoggingTask implements Runnable {
    /**
     * None of the arguments is stored, so the built task holds no event data.
     */
    public LoggingTask(Source source, Holder event, EventType type, String tag, int kind) {
    }

    @Override
    public void run() {
        // Every run throws UnsupportedOperationException, so an executor given this task sees it
        // fail.
        throw new UnsupportedOperationException();
    }
}
