package unnamed;

/** Logs an event of a source in the background. */
public final class LoggingTask implements Runnable {
    public LoggingTask(Source source, Holder event, EventType type, String tag, int kind) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }
}
