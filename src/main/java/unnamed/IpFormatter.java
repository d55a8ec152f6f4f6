/*
 * Maps a boxed int to dotted IPv4 text through SplitDnsResolver.formatIpv4.
 */
package unnamed;

/**
 * Formats an int IPv4 address as dotted text.
 */
public final class IpFormatter implements ValueFunction {
    public final int kind;

    public IpFormatter(int kind) {
        this.kind = kind;
    }

    /**
     * The resolver is not kept, and kind is always 0.
     */
    public IpFormatter(SplitDnsResolver resolver) {
        this(0);
    }

    @Override
    public Object invoke(Object p1) {
        // A Long is narrowed by intValue, and a non-Number argument throws ClassCastException.
        return SplitDnsResolver.formatIpv4(((Number) p1).intValue());
    }
}
