/*
 * Decides for each IPv4 destination whether a packet goes through the tunnel or directly. Each
 * call reads TunnelClient's splitRouting flag and its route lists as they are at that moment. The
 * parsed CIDR lists are cached in volatile fields. A cached list is rebuilt only when the client
 * holds a different list object, so most decisions parse no text. An address in tempForceTunnel
 * goes through the tunnel whenever split routing is on, whatever the route lists say.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Split routing: with splitRouting on, destinations in forceTunnelRoutes or tempForceTunnel go through
 * the tunnel, those in bypassRoutes go DIRECT, the rest through the tunnel; with it off, everything
 * goes through the tunnel.
 */
public final class RouteDecider {
    public final TunnelClient client;
    /** Addresses whose direct connect failed: they go through the tunnel. */
    public final ConcurrentHashMap.KeySetView<Integer, Boolean> tempForceTunnel = ConcurrentHashMap.newKeySet();

    public RouteDecider(TunnelClient client) {
        this.client = client;
    }

    /** The route lists as last parsed; parsed again only when the tunnel holds a new list. */
    private volatile Cidrs force = new Cidrs(EmptyLists.INSTANCE);
    private volatile Cidrs bypass = new Cidrs(EmptyLists.INSTANCE);

    public TunnelMode decide(int ip) {
        if (!client.splitRouting || tempForceTunnel.contains(ip)) return TunnelMode.TUNNEL;
        // The cache is keyed on list identity. A new list object, for example from a new connect,
        // triggers a reparse, but a change made inside the same list object does not.
        Cidrs forced = force = Cidrs.of(force, client.forceTunnelRoutes);
        if (forced.contains(ip)) return TunnelMode.TUNNEL;
        Cidrs bypassed = bypass = Cidrs.of(bypass, client.bypassRoutes);
        return bypassed.contains(ip) ? TunnelMode.DIRECT : TunnelMode.TUNNEL;
    }

    /** One route list with its CIDRs parsed once, so a packet's decision parses no text. */
    static final class Cidrs {
        final List source;
        final int[][] entries;

        Cidrs(List source) {
            this.source = source;
            this.entries = new int[source.size()][];
            int i = 0;
            for (Object route : source) entries[i++] = parseCidr(String.valueOf(route));
        }

        static Cidrs of(Cidrs cached, List routes) {
            // Compares references, not contents: an equal but separate list is parsed again.
            return cached.source == routes ? cached : new Cidrs(routes);
        }

        boolean contains(int ip) {
            for (int[] cidr : entries) {
                if (cidr != null && (ip & mask(cidr[1])) == cidr[0]) return true;
            }
            return false;
        }
    }

    public static int mask(int prefix) {
        // Java takes an int shift count mod 32, so -1 << 32 would stay -1; that is why prefix 0 is
        // handled apart and gives an all-zero mask. Prefix 24 gives -1 << 8, which is 0xFFFFFF00.
        return prefix == 0 ? 0 : -1 << (32 - prefix);
    }

    /** {network, prefix length} of "a.b.c.d/n" (a bare address is /32), or null when it is not one. */
    public static int[] parseCidr(String text) {
        int slash = text.indexOf('/');
        ServerInfo base = DnsServerRegistry.lookup(slash < 0 ? text : text.substring(0, slash));
        // A prefix outside 0 to 32, or one the parser rejects, makes the whole route null.
        Integer prefix = slash < 0 ? Integer.valueOf(32) : IntParser.parseIntOrNull(text.substring(slash + 1).trim());
        if (base == null || prefix == null || prefix < 0 || prefix > 32) return null;
        return new int[] {base.address & mask(prefix), prefix};
    }
}
