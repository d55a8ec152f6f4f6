/*
 * Immutable value holding the parameters of one tunnel connection: server endpoint, session
 * credentials, DNS and route lists, split-routing and split-DNS switches, and two split-DNS
 * timings. equals, hashCode and toString all cover every stored field. hashCode and toString also
 * fold in the constant MTU of 1399, which therefore never tells two instances apart.
 */
package unnamed;

import java.util.List;

/**
 * Connection parameters for a tunnel session. The MTU is fixed at 1399 and is not stored.
 */
public final class ConnectParams {
    public final String server;
    public final int port;
    public final String sessionCookie;
    public final String username;
    /**
     * The constructor stores the four lists declared here and domesticDns as the references passed
     * in, so later changes to those lists change what equals and hashCode report.
     */
    public final List<String> dnsServers;
    public final List<String> routes;
    public final List<String> bypassRoutes;
    public final List<String> forceTunnelRoutes;
    public final boolean splitRouting;
    public final boolean splitDnsEnabled;
    public final List<String> domesticDns;
    public final long splitDnsTunnelFallbackMs;
    public final long splitDnsOverallTimeoutMs;

    public ConnectParams(String server, int port, String sessionCookie, String username, List<String> dnsServers,
            List<String> routes, List<String> bypassRoutes, List<String> forceTunnelRoutes, boolean splitRouting,
            boolean splitDnsEnabled, List<String> domesticDns, long splitDnsTunnelFallbackMs,
            long splitDnsOverallTimeoutMs) {
        this.server = server;
        this.port = port;
        this.sessionCookie = sessionCookie;
        this.username = username;
        this.dnsServers = dnsServers;
        this.routes = routes;
        this.bypassRoutes = bypassRoutes;
        this.forceTunnelRoutes = forceTunnelRoutes;
        this.splitRouting = splitRouting;
        this.splitDnsEnabled = splitDnsEnabled;
        this.domesticDns = domesticDns;
        this.splitDnsTunnelFallbackMs = splitDnsTunnelFallbackMs;
        this.splitDnsOverallTimeoutMs = splitDnsOverallTimeoutMs;
    }

    @Override
    public final boolean equals(Object o) {
        // Same-reference shortcut before the field-by-field comparison.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectParams)) {
            return false;
        }
        ConnectParams other = (ConnectParams) o;
        // The three strings go through Equality.areEqual, while each list is compared by calling
        // equals on this instance's list, so the list fields must be non-null; the class is final,
        // so the instanceof test admits only ConnectParams.
        return Equality.areEqual(server, other.server) && port == other.port
                && Equality.areEqual(sessionCookie, other.sessionCookie)
                && Equality.areEqual(username, other.username) && dnsServers.equals(other.dnsServers)
                && routes.equals(other.routes) && bypassRoutes.equals(other.bypassRoutes)
                && forceTunnelRoutes.equals(other.forceTunnelRoutes) && splitRouting == other.splitRouting
                && splitDnsEnabled == other.splitDnsEnabled && domesticDns.equals(other.domesticDns)
                && splitDnsTunnelFallbackMs == other.splitDnsTunnelFallbackMs
                && splitDnsOverallTimeoutMs == other.splitDnsOverallTimeoutMs;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain in declaration order, with int overflow simply wrapping;
        // every reference field is dereferenced, so all must be non-null. Example: a server hash
        // of 1 gives 31, and port 443 then gives (443 + 31) * 31 = 14694.
        int result = server.hashCode() * 31;
        result = (Integer.hashCode(port) + result) * 31;
        result = (sessionCookie.hashCode() + result) * 31;
        result = (username.hashCode() + result) * 31;
        result = (dnsServers.hashCode() + result) * 31;
        result = (routes.hashCode() + result) * 31;
        result = (bypassRoutes.hashCode() + result) * 31;
        result = (forceTunnelRoutes.hashCode() + result) * 31;
        // Boolean.hashCode yields 1231 for true and 1237 for false.
        result = (Boolean.hashCode(splitRouting) + result) * 31;
        // the fixed MTU
        result = (Integer.hashCode(1399) + result) * 31;
        result = (Boolean.hashCode(splitDnsEnabled) + result) * 31;
        result = (domesticDns.hashCode() + result) * 31;
        result = (Long.hashCode(splitDnsTunnelFallbackMs) + result) * 31;
        return Long.hashCode(splitDnsOverallTimeoutMs) + result;
    }

    @Override
    public final String toString() {
        // Prints the fields in declaration order, with the constant mtu=1399 placed after
        // splitRouting, the same position it takes in hashCode.
        return "ConnectParams(server=" + server + ", port=" + port + ", sessionCookie=" + sessionCookie
                + ", username=" + username + ", dnsServers=" + dnsServers + ", routes=" + routes
                + ", bypassRoutes=" + bypassRoutes + ", forceTunnelRoutes=" + forceTunnelRoutes
                + ", splitRouting=" + splitRouting + ", mtu=1399, splitDnsEnabled=" + splitDnsEnabled
                + ", domesticDns=" + domesticDns + ", splitDnsTunnelFallbackMs=" + splitDnsTunnelFallbackMs
                + ", splitDnsOverallTimeoutMs=" + splitDnsOverallTimeoutMs + ")";
    }
}
