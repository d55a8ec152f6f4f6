/*
 * Tests that connect with split routing and split DNS switched on, then inject DNS queries into
 * the fake TUN device and read back the next UDP reply. Each test goes through connect, which
 * fills the connect arguments and hands them to VpnEngineTest.connected. That leaves
 * TunDevice.current pointing at the new interface, which ask then uses. The tests check which DNS
 * view answers, the fallback to the tunnel when the domestic server stays silent, that lookups run
 * concurrently, and what the resolver refuses to intercept or drops. Each test ends with
 * disconnect so the next one starts from a closed tunnel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Split DNS joined to the tunnel, against the test network's two DNS views. */
@RunWith(RobolectricTestRunner.class)
public class SplitDnsTest {
    /**
     * Every query is addressed to this server, even when connect was given a different tunnel DNS.
     */
    static final int TUNNEL_DNS = Packets.ip(AppHost.net("TUNNEL_DNS"));

    static AppHost connect(String domesticDns, String tunnelDns) throws Exception {
        Map<String, Object> args = AppHost.connectArgs(null);
        args.put("splitRouting", true);
        // The only bypass route is the /24 around the domestic view's address.
        args.put("bypassRoutes", Collections.singletonList(AppHost.net("DOMESTIC_VIEW_ADDR") + "/24"));
        args.put("splitDnsEnabled", true);
        // A comma-separated argument becomes a list, so "A,B" gives two domestic servers in that
        // order.
        args.put("domesticDns", Arrays.asList(domesticDns.split(",")));
        args.put("dnsServers", Collections.singletonList(tunnelDns));
        // The tests' timing asserts rest on these two values: at least 500 ms for a fallback, and
        // under 1000 ms for six concurrent lookups.
        args.put("splitDnsTunnelFallbackMs", 500);
        args.put("splitDnsOverallTimeoutMs", 1500);
        return VpnEngineTest.connected(args);
    }

    static byte[] ask(String name, int type, int id) throws Exception {
        TunDevice tun = TunDevice.current;
        // The source is the first TUN address. The source port 41000 + id keeps each query
        // distinct, for example id 3 gives port 41003.
        tun.inject(Packets.dnsQuery(Packets.address(tun.addresses.get(0)), TUNNEL_DNS, name, type, id, 41000 + id));
        // Returns the next UDP packet, or null when none arrives; passThroughAndDrop relies on the
        // null.
        return Packets.nextUdp(tun);
    }

    @Test
    public void answersFollowTheRules() throws Exception {
        AppHost host = connect(AppHost.net("SERVER_ADDR"), AppHost.net("TUNNEL_DNS"));
        byte[] domestic = ask(AppHost.net("DOMESTIC_NAME"), 1, 1);
        assertEquals(AppHost.net("DOMESTIC_VIEW_ADDR"), Packets.firstA(domestic));
        // The domestic answer still carries the tunnel DNS as its source, so it matches the server
        // the app asked.
        assertEquals(TUNNEL_DNS, IpPacketBuilder.getSourceAddress(domestic));
        assertEquals(AppHost.net("FOREIGN_TUNNEL_ADDR"), Packets.firstA(ask(AppHost.net("FOREIGN_NAME"), 1, 2)));
        byte[] aaaa = ask(AppHost.net("DOMESTIC_NAME"), 28, 3);
        byte[] expected = InetAddress.getByName(AppHost.net("DOMESTIC_VIEW_ADDR6")).getAddress();
        // Type 28 is AAAA. The address is taken from the last 16 bytes, so this relies on the
        // answer record ending the packet.
        assertTrue(Arrays.equals(expected, Arrays.copyOfRange(aaaa, aaaa.length - 16, aaaa.length)));
        // The resolver counts an answer just after writing it to TUN.
        SplitDnsResolver resolver = host.service.vpnEngine.splitDns;
        // Polls for up to 50 × 20 ms = 1 s, until the two DOMESTIC_NAME lookups (A and AAAA) are
        // counted; the FOREIGN_NAME lookup is not.
        for (int i = 0; i < 50 && resolver.domesticCount.get() < 2; i++) AppHost.sleep(20);
        assertEquals(2L, resolver.domesticCount.get());
        host.call("disconnect", null);
    }

    @Test
    public void silentDomesticServerFallsBackToTheTunnelAnswer() throws Exception {
        AppHost host = connect(AppHost.net("SILENT_DNS"), AppHost.net("TUNNEL_DNS"));
        long start = System.currentTimeMillis();
        assertEquals(AppHost.net("TUNNEL_VIEW_ADDR"), Packets.firstA(ask(AppHost.net("DOMESTIC_NAME"), 1, 4)));
        // The tunnel's answer comes only after the 500 ms fallback has run out.
        assertTrue(System.currentTimeMillis() - start >= 500);
        host.call("disconnect", null);
    }

    @Test
    public void slowDomesticLookupsRunTogether() throws Exception {
        // Each domestic lookup waits out the silent server (500 ms) before the one that answers.
        AppHost host = connect(AppHost.net("SILENT_DNS") + "," + AppHost.net("SERVER_ADDR"), AppHost.net("SILENT_DNS"));
        TunDevice tun = TunDevice.current;
        long start = System.currentTimeMillis();
        // All six queries (ids 10 to 15) are injected before any reply is read.
        for (int id = 10; id < 16; id++) {
            tun.inject(Packets.dnsQuery(Packets.address(tun.addresses.get(0)), TUNNEL_DNS, AppHost.net("DOMESTIC_NAME"), 1, id, 41000 + id));
        }
        for (int i = 0; i < 6; i++) assertEquals(AppHost.net("DOMESTIC_VIEW_ADDR"), Packets.firstA(Packets.nextUdp(tun)));
        // Run one after another, six lookups at 500 ms each would take 3000 ms, so finishing under
        // 1000 ms shows they overlapped.
        assertTrue(System.currentTimeMillis() - start < 1000);
        host.call("disconnect", null);
    }

    @Test
    public void passThroughAndDrop() throws Exception {
        AppHost host = connect(AppHost.net("SILENT_DNS"), AppHost.net("SILENT_DNS"));
        SplitDnsResolver resolver = host.service.vpnEngine.splitDns;
        int me = Packets.address(TunDevice.current.addresses.get(0));
        // This query goes to an address other than the tunnel DNS, and the resolver leaves it
        // alone.
        assertFalse(resolver.interceptQuery(Packets.dnsQuery(me, Packets.ip("10.0.0.53"), "cn.test")));
        // UDP to port 5353 rather than 53 is not treated as DNS.
        byte[] notDns = IpPacketBuilder.buildUdpPacket(me, TUNNEL_DNS, 5000, 5353, new byte[20], 0, 20);
        assertFalse(resolver.interceptQuery(notDns));
        byte[] tcp = IpPacketBuilder.buildTcpPacket(me, TUNNEL_DNS, 5000, 53, 1, 0, 2, new byte[20], 0);
        // Only UDP is intercepted: TCP to port 53 passes through.
        assertFalse(resolver.interceptQuery(tcp));

        // With both servers silent, no reply is written and the query counts as exactly one drop.
        assertNull(ask(AppHost.net("FOREIGN_NAME"), 1, 5));
        assertEquals(1L, resolver.dropCount.get());
        host.call("disconnect", null);
        // Disconnecting marks the resolver as stopped.
        assertTrue(resolver.stopped);
    }
}
