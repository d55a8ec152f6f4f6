/*
 * Tests that check where traffic goes. They build raw IPv4 TCP and UDP packets with
 * IpPacketBuilder and inject them into the fake TUN device. For TCP, echo plays the client side of
 * the handshake by hand against the test network's echo server. Comparing tunnel.txCounter before
 * and after then shows whether the traffic took the direct path or the tunnel. connect sets the
 * host and tunnel fields that the tests share, and the static localPort moves on for every echo.
 * routeRules drives RouteDecider directly, with no connection at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Split routing and the direct path ("ModeB"). */
@RunWith(RobolectricTestRunner.class)
public class SplitRoutingTest {
    /**
     * These are the flag bits of TCP header byte 13: FIN 0x01, SYN 0x02, RST 0x04, PSH 0x08, ACK
     * 0x10.
     */
    static final int FIN = 1, SYN = 2, RST = 4, PSH = 8, ACK = 16;
    static final int SERVER = Packets.ip(AppHost.net("SERVER_ADDR"));
    static final int ECHO = Integer.parseInt(AppHost.net("ECHO_PORT"));
    /**
     * A /32 covers exactly the server's address.
     */
    static final List<String> SERVER_ONLY = Collections.singletonList(AppHost.net("SERVER_ADDR") + "/32");

    AppHost host;
    TunnelClient tunnel;

    void connect(List<String> bypass) throws Exception {
        Map<String, Object> args = AppHost.connectArgs(null);
        args.put("splitRouting", true);
        args.put("bypassRoutes", bypass);
        host = VpnEngineTest.connected(args);
        tunnel = host.service.vpnEngine;
    }

    static int me() {
        return Packets.address(TunDevice.current.addresses.get(0));
    }

    /** Our source ports: fresh ones each run, so a connection an earlier run left on the server can't answer. */
    static int localPort = 20000 + new java.util.Random().nextInt(20000);

    static byte[] tcp(int port, long seq, long ack, int flags, String data) {
        return IpPacketBuilder.buildTcpPacket(me(), SERVER, localPort, port, seq, ack, flags,
                data.getBytes(StandardCharsets.UTF_8), 0);
    }

    /** The next TCP segment for us within 5 s: {flags, seq, payload}. */
    static Object[] nextTcp() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            byte[] p = TunDevice.current.next(1000);
            // Skips anything that is not IPv4 (version nibble 4) or not TCP (protocol byte 9 equal
            // to 6), and keeps waiting while reads time out after 1 s.
            if (p == null || (p[0] >> 4) != 4 || p[9] != 6) continue;
            int ihl = IpPacketBuilder.getIpHeaderLength(p);
            // The payload starts at the IP header length plus the TCP data offset, which is the
            // high nibble of byte 12 times 4. For example, 20 + 5 × 4 = 40 for a segment with no
            // options.
            int data = ihl + (p[ihl + 12] >> 4 & 15) * 4;
            // Masking with 0x3F keeps the six classic flag bits. The payload length is the IP
            // total length minus the payload offset.
            return new Object[] {p[ihl + 13] & 0x3F, IpPacketBuilder.readUnsignedInt(ihl, p),
                new String(p, data, IpPacketBuilder.getTotalLength(p) - data, StandardCharsets.UTF_8)};
        }
        throw new AssertionError("no TCP segment");
    }

    /** Opens a connection to the echo server through the interface, sends text, returns what comes back. */
    static String echo(String text) throws Exception {
        // A new source port for each exchange, so segments from an earlier connection on the same
        // port can't be mistaken for this one.
        localPort++;
        TunDevice.current.inject(tcp(ECHO, 1000, 0, SYN, ""));
        Object[] synAck = nextTcp();
        assertEquals(SYN | ACK, synAck[0]);
        // Their SYN takes up one sequence number, so the ack is their sequence number plus 1.
        long theirs = (Long) synAck[1] + 1;
        // Our SYN used 1000, so the bare ACK and the data that follows both start at 1001.
        TunDevice.current.inject(tcp(ECHO, 1001, theirs, ACK, ""));
        TunDevice.current.inject(tcp(ECHO, 1001, theirs, PSH | ACK, text));
        Object[] segment;
        do {
            segment = nextTcp();
        } while (((String) segment[2]).isEmpty());
        // Resets the connection rather than closing it, at 1001 plus the length, for example 1013
        // for "hello direct". text.length() counts chars, which equals the byte count only for
        // ASCII text like the tests'.
        TunDevice.current.inject(tcp(ECHO, 1001 + text.length(), theirs, RST | ACK, ""));
        return (String) segment[2];
    }

    @Test
    public void bypassedTcpGoesDirectAndForcedTcpThroughTheTunnel() throws Exception {
        connect(SERVER_ONLY);
        long sent = tunnel.txCounter.get();
        assertEquals("hello direct", echo("hello direct"));
        // An unchanged tunnel send count shows the echo went out by the direct path.
        assertEquals(sent, tunnel.txCounter.get());

        Map<String, Object> config = AppHost.connectArgs(null);
        config.put("splitRouting", true);
        config.put("bypassRoutes", SERVER_ONLY);
        // The same /32 is both bypassed and forced, and the forced route wins.
        config.put("forceTunnelRoutes", SERVER_ONLY);
        assertEquals(true, host.call("applyNetworkConfig", config).value);
        assertEquals("hello tunnel", echo("hello tunnel"));
        assertTrue(tunnel.txCounter.get() > sent);
        host.call("disconnect", null);
    }

    @Test
    public void bypassedUdpGoesDirect() throws Exception {
        connect(SERVER_ONLY);
        byte[] ping = "ping".getBytes(StandardCharsets.UTF_8);
        TunDevice.current.inject(IpPacketBuilder.buildUdpPacket(me(), SERVER, 40002, ECHO, ping, 0, ping.length));
        byte[] reply = Packets.nextUdp(TunDevice.current);
        assertNotNull(reply);
        assertEquals(SERVER, IpPacketBuilder.getSourceAddress(reply));
        // Offset 22 is the UDP destination port after a 20-byte IP header, so the reply must come
        // back to source port 40002.
        assertEquals(40002, IpPacketBuilder.readUnsignedShort(22, reply));
        assertEquals("ping", new String(Packets.udpPayload(reply), StandardCharsets.UTF_8));
        // Nothing at all was sent through the tunnel during this connection.
        assertEquals(0, tunnel.txCounter.get());
        host.call("disconnect", null);
    }

    @Test
    public void refusedDirectConnectResetsAndForcesTheTunnel() throws Exception {
        connect(SERVER_ONLY);
        TunDevice.current.inject(tcp(Integer.parseInt(AppHost.net("CLOSED_PORT")), 5000, 0, SYN, ""));
        Object[] reset = nextTcp();
        // The refusal reaches the app as RST|ACK for its SYN.
        assertEquals(RST | ACK, reset[0]);
        // After the refusal, the server address is forced through the tunnel even though it is
        // inside a bypass route.
        assertTrue(tunnel.routeDecider.tempForceTunnel.contains(SERVER));
        assertEquals(TunnelMode.TUNNEL, tunnel.routeDecider.decide(SERVER));
        host.call("disconnect", null);
    }

    @Test
    public void routeRules() {
        // A client with no connection; the test sets its routing fields directly.
        TunnelClient client = new TunnelClient(null);
        RouteDecider decider = client.routeDecider;
        int inside = Packets.ip("10.1.255.255");
        client.splitRouting = true;
        client.bypassRoutes = Arrays.asList("bogus", "10.1.0.0/33", "10.1.0.0/16");
        assertEquals(TunnelMode.DIRECT, decider.decide(inside));
        assertEquals(TunnelMode.TUNNEL, decider.decide(Packets.ip("10.2.0.1")));
        client.bypassRoutes = Arrays.asList("0.0.0.0/0");
        // Everything is bypassed except this one forced address.
        client.forceTunnelRoutes = Arrays.asList("10.1.255.255/32");
        assertEquals(TunnelMode.TUNNEL, decider.decide(inside));
        assertEquals(TunnelMode.DIRECT, decider.decide(inside - 1));
        decider.tempForceTunnel.add(inside - 1);
        // The temporary force list also overrides the bypass route.
        assertEquals(TunnelMode.TUNNEL, decider.decide(inside - 1));
        client.splitRouting = false;
        // With split routing off, every address goes through the tunnel.
        assertEquals(TunnelMode.TUNNEL, decider.decide(Packets.ip("8.8.8.8")));
    }
}
