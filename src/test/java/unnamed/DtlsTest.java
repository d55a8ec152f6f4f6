/*
 * Integration tests against the test network, which connect through VpnEngineTest and wait until
 * the data transport reports udp. They check that traffic is sealed over DTLS, and that blocking
 * DTLS with the testnet script leaves the session on CSTP. They also cover datagrams carrying
 * several records and a handshake run on an interrupted thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;

/** The DTLS data channel (PSK-NEGOTIATE) against ocserv, and the fall back to CSTP. */
@RunWith(RobolectricTestRunner.class)
public class DtlsTest {
    /**
     * Uses the tunnel DNS server as the only resolver, then waits up to 10 s (100 polls of 100 ms)
     * for the data transport to become udp.
     */
    static AppHost connectedOnUdp() throws Exception {
        Map<String, Object> args = AppHost.connectArgs(null);
        args.put("dnsServers", Arrays.asList(AppHost.net("TUNNEL_DNS")));
        AppHost host = VpnEngineTest.connected(args);
        for (int i = 0; i < 100 && !"udp".equals(host.call("getDataTransport", null).value); i++) AppHost.sleep(100);
        assertEquals("udp", host.call("getDataTransport", null).value);
        return host;
    }

    static String resolve(TunDevice tun) throws Exception {
        // Sends a DNS query from the tunnel's first address to the tunnel resolver through the TUN
        // device, and returns the first A record of the next UDP reply.
        tun.inject(Packets.dnsQuery(Packets.address(tun.addresses.get(0)), Packets.ip(AppHost.net("TUNNEL_DNS")),
                AppHost.net("FOREIGN_NAME")));
        return Packets.firstA(Packets.nextUdp(tun));
    }

    @Test
    public void dataFlowsOverDtls() throws Exception {
        AppHost host = connectedOnUdp();
        DtlsTransport dtls = (DtlsTransport) host.service.vpnEngine.dtls;
        // One DNS exchange should seal exactly one DTLS record, so the sequence counter must move
        // by one.
        long sealed = dtls.sequence;
        assertEquals(AppHost.net("FOREIGN_TUNNEL_ADDR"), resolve(TunDevice.current));
        assertEquals(sealed + 1, dtls.sequence);
        Map stats = (Map) host.call("getTunnelStats", null).value;
        assertEquals("udp", stats.get("transport"));
        assertEquals(true, (Long) stats.get("rxBytes") > 0);
        host.call("disconnect", null);
    }

    @Test
    public void failedHandshakeKeepsTheSessionOnCstp() throws Exception {
        // Blocks DTLS in the test network so the handshake cannot complete; the finally block
        // always unblocks it again.
        new ProcessBuilder("scripts/testnet", "block-dtls").inheritIO().start().waitFor();
        try {
            Map<String, Object> args = AppHost.connectArgs(null);
            args.put("dnsServers", Arrays.asList(AppHost.net("TUNNEL_DNS")));
            AppHost host = VpnEngineTest.connected(args);
            TunnelClient tunnel = host.service.vpnEngine;
            // Waits up to 50 s for the DTLS attempt to end, then 300 ms more so the transport
            // report can settle.
            for (int i = 0; i < 500 && tunnel.dtlsPending; i++) AppHost.sleep(100);
            AppHost.sleep(300);
            assertEquals("tcp", host.call("getDataTransport", null).value);
            assertEquals("connected", host.call("getStatus", null).value);
            assertNull(tunnel.dtls);
            assertEquals(AppHost.net("FOREIGN_TUNNEL_ADDR"), resolve(TunDevice.current));
            host.call("disconnect", null);
        } finally {
            new ProcessBuilder("scripts/testnet", "unblock-dtls").inheritIO().start().waitFor();
        }
    }

    @Test
    public void everyRecordOfADatagramIsRead() throws Exception {
        DtlsTransport server = new DtlsTransport();
        DtlsTransport client = new DtlsTransport();
        // Matching the server's write key with the client's read key lets the client open these
        // records without any handshake.
        Arrays.fill(server.writeKey, (byte) 7);
        Arrays.fill(client.readKey, (byte) 7);
        // Records with sequences 0 and 1 share one datagram, and each read must return one
        // two-byte payload, in order.
        byte[] two = ByteArrayUtil.concat(server.sealRecord((byte) 0x17, 0, new byte[]{0, 1}),
                server.sealRecord((byte) 0x17, 1, new byte[]{0, 2}));
        client.socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        client.ready = true;
        try (DatagramSocket peer = new DatagramSocket()) {
            peer.send(new DatagramPacket(two, two.length, client.socket.getLocalSocketAddress()));
        }
        byte[] buffer = new byte[16];
        int n = 0;
        for (int i = 0; i < 100 && n == 0; i++) n = client.read(buffer);
        assertEquals(2, n);
        assertEquals(1, buffer[1]);
        assertEquals(2, client.read(buffer));
        assertEquals(2, buffer[1]);
        client.close();
    }

    @Test
    public void anInterruptedHandshakeIsReportedAsFailed() throws Exception {
        TunnelClient tunnel = new TunnelClient(new AppHost(null).service);
        tunnel.dtlsPending = true;
        int closedPort;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The probe socket closes at once, leaving a loopback port with nothing listening on
            // it.
            closedPort = probe.getLocalPort();
        }
        // With the thread already interrupted, the task must still clear dtlsPending.
        // Thread.interrupted in finally resets the flag so that later tests are not affected.
        Thread.currentThread().interrupt();
        try {
            new DtlsHandshakeTask("127.0.0.1", closedPort, new byte[32], new byte[32], tunnel).run();
        } finally {
            Thread.interrupted();
        }
        assertFalse(tunnel.dtlsPending);
    }
}
