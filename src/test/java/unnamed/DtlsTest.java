package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** J9: the DTLS data channel (PSK-NEGOTIATE) against ocserv, and the fall back to CSTP. */
@RunWith(RobolectricTestRunner.class)
public class DtlsTest {
    static AppHost connectedOnUdp() throws Exception {
        Map<String, Object> args = AppHost.connectArgs(null);
        args.put("dnsServers", Arrays.asList(AppHost.net("TUNNEL_DNS")));
        AppHost host = VpnEngineTest.connected(args);
        for (int i = 0; i < 100 && !"udp".equals(host.call("getDataTransport", null).value); i++) AppHost.sleep(100);
        assertEquals("udp", host.call("getDataTransport", null).value);
        return host;
    }

    static String resolve(TunDevice tun) throws Exception {
        tun.inject(Packets.dnsQuery(Packets.address(tun.addresses.get(0)), Packets.ip(AppHost.net("TUNNEL_DNS")),
                AppHost.net("FOREIGN_NAME")));
        return Packets.firstA(Packets.nextUdp(tun));
    }

    @Test
    public void dataFlowsOverDtls() throws Exception {
        AppHost host = connectedOnUdp();
        DtlsTransport dtls = (DtlsTransport) host.service.vpnEngine.dtls;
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
        new ProcessBuilder("scripts/testnet", "block-dtls").inheritIO().start().waitFor();
        try {
            Map<String, Object> args = AppHost.connectArgs(null);
            args.put("dnsServers", Arrays.asList(AppHost.net("TUNNEL_DNS")));
            AppHost host = VpnEngineTest.connected(args);
            TunnelClient tunnel = host.service.vpnEngine;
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
}
