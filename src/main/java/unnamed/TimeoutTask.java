/*
 * run never reads kind, so both timeouts make the same call and leave the resolver to finish the
 * query from whatever state it has reached.
 */
package unnamed;

/**
 * Fires at a query's first (0) or overall (1) timeout and lets the resolver try to complete it.
 */
public final class TimeoutTask implements Runnable {
    public final SplitDnsResolver resolver;
    public final DnsQuery query;
    public final int kind;

    public TimeoutTask(SplitDnsResolver resolver, DnsQuery query, int kind) {
        this.resolver = resolver;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public void run() {
        resolver.completeQuery(query);
    }
}
