// The start: MainActivity under Robolectric (the Android host here), with this example playing Dart's part.
// It logs in to the test network's server, connects, sends a DNS query through the TUN, and prints what
// Dart sees. Run by the README's start command.
package unnamed;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // No launch intent is given, so MainActivity starts with the default intent.
        AppHost host = new AppHost(null);
        System.out.println("getStatus -> " + host.call("getStatus", null));
        System.out.println("isElevated -> " + host.call("isElevated", null));
        // A null prepare result is Android's sign that VPN consent is already given, so connect
        // goes ahead without asking.
        ShadowVpnService.setPrepareResult(null);
        String cookie = AppHost.login(AppHost.net("VPN_USER"), AppHost.net("VPN_PASSWORD"));
        Map<String, Object> args = AppHost.connectArgs(cookie);
        // DNS servers are not part of connectArgs, so the tunnel's resolver is added here.
        args.put("dnsServers", Arrays.asList(AppHost.net("TUNNEL_DNS")));
        System.out.println("connect -> " + host.call("connect", args));
        System.out.println("getStatus -> " + host.call("getStatus", null));
        TunDevice tun = TunDevice.current;
        // The query's source is the tunnel's first address without its prefix length, and it is
        // sent to the tunnel DNS server.
        tun.inject(Packets.dnsQuery(Packets.address(tun.addresses.get(0)), Packets.ip(AppHost.net("TUNNEL_DNS")),
                AppHost.net("DOMESTIC_NAME")));
        // The answer is null when no UDP packet comes back within 5 s, and then prints as "none".
        byte[] answer = Packets.nextUdp(tun);
        System.out.println("DNS answer for " + AppHost.net("DOMESTIC_NAME") + " through the tunnel -> "
                + (answer == null ? "none" : Packets.firstA(answer)));
        // Polls up to 50 times, 200 ms apart (about 10 s), for the transport to become "udp"; the
        // next line prints it whatever it became.
        for (int i = 0; i < 50 && !"udp".equals(host.call("getDataTransport", null).value); i++) AppHost.sleep(200);
        System.out.println("getDataTransport -> " + host.call("getDataTransport", null));
        System.out.println("getTunnelStats -> " + host.call("getTunnelStats", null));
        System.out.println("disconnect -> " + host.call("disconnect", null));
        System.out.println("getStatus -> " + host.call("getStatus", null));
    }
}
