package unnamed;

/**
 * A pair of two values.
 */
public final class DnsQuestion {
    public final Object first;
    public final Object second;

    public DnsQuestion(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
