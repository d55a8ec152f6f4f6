/*
 * Tests of the app's VPN channel methods, driven through AppHost, which plays the Dart side,
 * against the ocserv server in the test network. They also check the Robolectric shadows for
 * consent, notifications and the foreground service. connected is shared with the other test
 * classes: it grants consent in advance, logs in to get a live session cookie and asserts that
 * connect succeeded. TunDevice.current is always the latest interface the service built, so tests
 * capture it before any call that rebuilds or closes it. Most tests disconnect at the end so the
 * next one starts disconnected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The VPN calls on the channel, the CSTP data path and the service, against the test network's ocserv. */
@RunWith(RobolectricTestRunner.class)
public class VpnEngineTest {
    static AppHost connected(Map<String, Object> args) throws Exception {
        // A null prepare result makes VpnService.prepare report that consent is already given, so
        // connect doesn't launch the consent screen.
        ShadowVpnService.setPrepareResult(null);
        AppHost host = new AppHost(null);
        // The session cookie comes from a real login with the test network's user.
        args.put("sessionCookie", AppHost.login(AppHost.net("VPN_USER"), AppHost.net("VPN_PASSWORD")));
        assertEquals(true, host.call("connect", args).value);
        return host;
    }

    static Map<String, Object> args() {
        return AppHost.connectArgs(null);
    }

    static String notification(AppHost host) {
        NotificationManager nm = (NotificationManager) host.service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of notification 42 from its "android.text" extra, the
        // Notification.EXTRA_TEXT key.
        return Shadows.shadowOf(nm).getNotification(42).extras.getCharSequence("android.text").toString();
    }

    static void occtl(String... command) throws Exception {
        // Runs occtl on the server's control socket inside the test namespace. For example,
        // occtl("disconnect", "user", name) runs "ip netns exec <ns> occtl -s <dir>/occtl.sock
        // disconnect user name".
        String[] line = {"ip", "netns", "exec", AppHost.net("NETNS"), "occtl", "-s", AppHost.net("STATE_DIR") + "/occtl.sock"};
        String[] all = Arrays.copyOf(line, line.length + command.length);
        System.arraycopy(command, 0, all, line.length, command.length);
        // Waits for the command to exit but reads neither its exit code nor its output.
        new ProcessBuilder(all).redirectErrorStream(true).start().waitFor();
    }

    @Test
    public void connectWithConsentGivenOpensTheInterface() throws Exception {
        AppHost host = connected(args());
        assertEquals("connected", host.call("getStatus", null).value);
        TunDevice tun = TunDevice.current;
        // The interface takes the server's DNS and a full default route; its address carries a /24
        // prefix.
        assertEquals(Collections.singletonList(AppHost.net("TUNNEL_DNS")), tun.dnsServers);
        assertEquals(Collections.singletonList("0.0.0.0/0"), tun.routes);
        assertTrue(tun.addresses.get(0).endsWith("/24"));
        assertTrue(notification(host).startsWith("Connected ("));
        host.call("disconnect", null);
    }

    @Test
    public void connectThroughTheConsentScreen() throws Exception {
        AppHost host = new AppHost(null);
        Map<String, Object> args = args();
        args.put("sessionCookie", AppHost.login(AppHost.net("VPN_USER"), AppHost.net("VPN_PASSWORD")));
        AppHost.Reply reply = new AppHost.Reply();
        // Calls the channel directly with its own Reply, so the test can see the call still
        // pending while consent is shown.
        host.activity.flutterEngine.dartExecutor.binaryMessenger.invokePlatform(AppHost.CHANNEL, "connect", args, reply);
        ShadowActivity activity = Shadows.shadowOf(host.activity);
        ShadowActivity.IntentForResult consent = activity.getNextStartedActivityForResult();
        assertEquals(9911, consent.requestCode);
        assertFalse(reply.done);
        // connect completes only after this RESULT_OK is delivered.
        activity.receiveResult(consent.intent, Activity.RESULT_OK, null);
        // Polls up to 1000 times, with a 20 ms sleep each time, for the connect that resumes after
        // consent.
        for (int i = 0; i < 1000 && !reply.done; i++) {
            AppHost.idle();
            AppHost.sleep(20);
        }
        assertEquals(true, reply.value);
        host.call("disconnect", null);
    }

    @Test
    public void disconnectShutsTheTunnelDown() throws Exception {
        AppHost host = connected(args());
        TunDevice tun = TunDevice.current;
        assertEquals(true, host.call("disconnect", null).value);
        assertEquals("disconnected", host.call("getStatus", null).value);
        // No data transport is reported once the tunnel is down.
        assertNull(host.call("getDataTransport", null).value);
        assertTrue(tun.closed);
        assertEquals("Disconnected", notification(host));
    }

    @Test
    public void packetsGoThroughTheTunnelAndAreCounted() throws Exception {
        AppHost host = connected(args());
        TunDevice tun = TunDevice.current;
        byte[] query = Packets.dnsQuery(Packets.address(tun.addresses.get(0)), Packets.ip(AppHost.net("TUNNEL_DNS")),
                AppHost.net("FOREIGN_NAME"));
        tun.inject(query);
        byte[] answer = Packets.nextUdp(tun);
        assertEquals(AppHost.net("FOREIGN_TUNNEL_ADDR"), Packets.firstA(answer));
        Map stats = (Map) host.call("getTunnelStats", null).value;
        // The sent bytes equal exactly the one query's length, so nothing else went into the
        // tunnel since connect. Received bytes are only a lower bound.
        assertEquals((long) query.length, stats.get("txBytes"));
        assertTrue((Long) stats.get("rxBytes") >= answer.length);
        host.call("disconnect", null);
    }

    @Test
    public void serverDisconnectIsReportedOnce() throws Exception {
        AppHost host = connected(args());
        // The server itself drops the user, so the disconnect starts on the server side.
        occtl("disconnect", "user", AppHost.net("VPN_USER"));
        String status = null;
        // Polls getStatus every 100 ms for up to 10 s.
        for (int i = 0; i < 100 && !"disconnected".equals(status); i++) {
            AppHost.sleep(100);
            status = (String) host.call("getStatus", null).value;
        }
        assertEquals("disconnected", status);
        assertEquals("server CSTP disconnect", host.call("getLastError", null).value);
        assertEquals("Disconnected", notification(host));
    }

    @Test
    public void applyNetworkConfigRebuildsTheInterface() throws Exception {
        AppHost host = connected(args());
        TunDevice before = TunDevice.current;
        Map<String, Object> config = args();
        config.put("dnsServers", Arrays.asList("198.18.0.2"));
        config.put("routes", Arrays.asList("198.18.0.0/16"));
        assertEquals(true, host.call("applyNetworkConfig", config).value);
        assertNotSame(before, TunDevice.current);
        // Rebuilding closes the old interface and opens a new one with the new DNS servers and
        // routes.
        assertTrue(before.closed);
        assertEquals(Arrays.asList("198.18.0.2"), TunDevice.current.dnsServers);
        assertEquals(Arrays.asList("198.18.0.0/16"), TunDevice.current.routes);
        host.call("disconnect", null);
    }

    @Test
    public void applyDefaultRouteRebuildsOnlyAConnectedTunnel() throws Exception {
        AppHost host = connected(args());
        TunDevice before = TunDevice.current;
        assertEquals(true, host.call("applyDefaultRoute", null).value);
        assertNotSame(before, TunDevice.current);
        host.call("disconnect", null);
        // Once disconnected, applyDefaultRoute returns false.
        assertEquals(false, host.call("applyDefaultRoute", null).value);
    }

    @Test
    public void serviceRunsInTheForegroundAndRevokeShutsTheTunnelDown() throws Exception {
        AppHost host = connected(args());
        // A null intent with start id 1 is enough to put the service in the foreground.
        host.service.onStartCommand(null, 0, 1);
        assertEquals("VPN ready", Shadows.shadowOf(host.service).getLastForegroundNotification().extras
                .getCharSequence("android.text").toString());
        // A revoke tears down like disconnect does, closing the interface and writing the
        // service's onRevoke line to the log file.
        host.service.onRevoke();
        assertEquals("disconnected", host.call("getStatus", null).value);
        assertTrue(TunDevice.current.closed);
        String log = new String(java.nio.file.Files.readAllBytes(Logger.logFile.toPath()));
        assertTrue(log.contains("DorbedorVpnService onRevoke"));
    }

    @Test
    public void refusedConnects() throws Exception {
        AppHost host = new AppHost(null);
        // Arguments that are not a map are refused with BAD_ARGS before anything else happens.
        assertEquals("BAD_ARGS", host.call("connect", "not a map").errorCode);
        assertEquals("BAD_ARGS", host.call("applyNetworkConfig", 1).errorCode);

        ShadowVpnService.setPrepareResult(null);
        Map<String, Object> wg = args();
        // The "wg" protocol is refused, with a message that names WireGuard.
        wg.put("protocol", "wg");
        AppHost.Reply reply = host.call("connect", wg);
        assertEquals("PROTOCOL_UNSUPPORTED", reply.errorCode);
        assertTrue(reply.errorMessage.contains("WireGuard"));

        Map<String, Object> badCookie = args();
        badCookie.put("sessionCookie", "not-a-cookie");
        reply = host.call("connect", badCookie);
        assertEquals("CONNECT_FAILED", reply.errorCode);
        // A cookie the server rejects produces a 503, and its status line ends up in the error
        // message, which is also printed if the assert fails.
        assertTrue(reply.errorMessage, reply.errorMessage.startsWith("server refused: HTTP/1.1 503"));
        assertEquals("disconnected", host.call("getStatus", null).value);
    }

    @Test
    public void deniedConsent() throws Exception {
        AppHost host = new AppHost(null);
        AppHost.Reply reply = new AppHost.Reply();
        host.activity.flutterEngine.dartExecutor.binaryMessenger.invokePlatform(AppHost.CHANNEL, "connect", args(), reply);
        ShadowActivity activity = Shadows.shadowOf(host.activity);
        // Cancelling the consent screen fails connect with VPN_PERMISSION.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("VPN_PERMISSION", reply.errorCode);
        assertEquals("disconnected", host.call("getStatus", null).value);
    }
}
