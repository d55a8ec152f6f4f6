/*
 * Connects a Flutter method channel named "com.vpnclient/vpn" to the app's Android VPN service.
 * The constructor starts and binds that service, and each incoming call is answered from cached
 * fields or passed to a single-thread executor. The bound service held in serviceRef supplies the
 * TunnelClient that does the real connecting. doConnect reads the connection settings from the
 * call's map and posts its reply back through runOnUiThread. The volatile state, transport and
 * lastError strings are shared by executor tasks, channel calls and a notifier thread, and
 * getStatus brings them in line with the tunnel's own status.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import com.dorbedor.vpn_client.MainActivity;
import com.dorbedor.vpn_client.DorbedorVpnService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class VpnChannelHandler implements MethodCallHandler {

    public final Activity activity;
    public final FlutterChannel channel;
    public final ExecutorService executor;
    /**
     * Null until a bound service is stored. getTunnel and doConnect read null as "service not
     * available".
     */
    public final AtomicReference<DorbedorVpnService> serviceRef = new AtomicReference<>(null);

    /**
     * Set only when connect has to wait for the system VPN consent screen; it is kept together
     * with pendingConfig.
     */
    public MethodResult pendingResult;
    public Map<String, Object> pendingConfig;

    /**
     * Written by executor tasks and read by channel calls, hence volatile; each starts from a
     * fixed default.
     */
    public volatile String state = "disconnected";
    public volatile String transport = "";
    public volatile String lastError = "";

    public final VpnServiceConnection serviceConnection = new VpnServiceConnection(this);
    /**
     * Holds what bindService returned, so it is true only when the bind request was accepted.
     */
    public boolean serviceBound;

    public VpnChannelHandler(MainActivity activity, EngineHost engine) {
        this.activity = activity;
        this.channel = new FlutterChannel(engine.dartExecutor.binaryMessenger, "com.vpnclient/vpn");
        this.executor = Executors.newSingleThreadExecutor();
        File filesDir = activity.getFilesDir();
        try {
            File logFile = new File(filesDir, "vpn_native.log");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            Logger.logFile = logFile;
        } catch (Exception e) {}
        // The handler is registered before the service is bound, so calls can arrive while
        // serviceRef is still null; every getter therefore copes with a null tunnel.
        channel.setMethodCallHandler(this);
        startVpnService();
    }

    public final void startVpnService() {
        Intent intent = new Intent(activity, DorbedorVpnService.class);
        try {
            // From API 26 the service is started through startForegroundService, and older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceLauncher.startForegroundService(activity, intent);
            } else {
                activity.startService(intent);
            }
        } catch (Exception e) {
            // A start failure is only logged; binding below is still tried, and BIND_AUTO_CREATE
            // can create the service by itself.
            Logger.log("startService: " + e.getMessage());
        }
        serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Blocking connect flow: it may sleep for several seconds, so it must not run on the UI
     * thread. Each failure point posts an ErrorReplyTask with its own code (0 for an exception, 1
     * when there is no tunnel, 2 for a rejected protocol, 3 when the connect is refused), and
     * success posts a ReplyTask.
     */
    public final void doConnect(Map map, MethodResult result) {
        try {
            if (serviceRef.get() == null) {
                startVpnService();
                // Wait up to about 5 seconds for the service to bind.
                for (int i = 0; serviceRef.get() == null && i < 50; i++) {
                    Thread.sleep(100L);
                }
            }
            TunnelClient tunnel = getTunnel();
            if (tunnel == null) {
                lastError = "VPN service not ready";
                state = "disconnected";
                activity.runOnUiThread(new ErrorReplyTask(1, result, this));
                return;
            }
            String protocol = MessageCodec.getString("protocol", map);
            // An empty protocol defaults to "ssl". Any other value is rejected before state ever
            // becomes connecting.
            if (!(protocol.isEmpty() ? "ssl" : protocol).equals("ssl")) {
                lastError = "WireGuard connection is paused on Android; use SSL/CSTP";
                state = "disconnected";
                activity.runOnUiThread(new ErrorReplyTask(2, result, this));
                return;
            }
            state = "connecting";
            DorbedorVpnService svc = serviceRef.get();
            if (svc != null) svc.showNotification("Connecting\u2026");
            String server = MessageCodec.getString("server", map);
            // Missing values fall back to defaults: port 443, a fallback of 1500 ms and an overall
            // timeout of 2000 ms.
            int port = MessageCodec.getInt(map, "port", 443);
            String sessionCookie = MessageCodec.getString("sessionCookie", map);
            String username = MessageCodec.getString("username", map);
            List dnsServers = MessageCodec.getStringList("dnsServers", map);
            List routes = MessageCodec.getStringList("routes", map);
            List bypassRoutes = MessageCodec.getStringList("bypassRoutes", map);
            List forceTunnelRoutes = MessageCodec.getStringList("forceTunnelRoutes", map);
            boolean splitRouting = MessageCodec.getBoolean("splitRouting", map);
            boolean splitDnsEnabled = MessageCodec.getBoolean("splitDnsEnabled", map);
            List domesticDns = MessageCodec.getStringList("domesticDns", map);
            // An empty domestic DNS list is replaced by a single default resolver address.
            List domesticDnsOrDefault = domesticDns.isEmpty() ? Lists.listOf("223.5.5.5") : domesticDns;
            long tunnelFallbackMs = MessageCodec.getInt(map, "splitDnsTunnelFallbackMs", 1500);
            int overallTimeoutMs = MessageCodec.getInt(map, "splitDnsOverallTimeoutMs", 2000);
            // connect returns false on failure and leaves the reason in tunnel.errorMessage, which
            // is copied into lastError while the transport is cleared.
            if (!tunnel.connect(new ConnectParams(server, port, sessionCookie, username, dnsServers, routes,
                    bypassRoutes, forceTunnelRoutes, splitRouting, splitDnsEnabled, domesticDnsOrDefault,
                    tunnelFallbackMs, overallTimeoutMs))) {
                lastError = tunnel.errorMessage;
                state = "disconnected";
                transport = "";
                DorbedorVpnService failedSvc = serviceRef.get();
                if (failedSvc != null) failedSvc.showNotification("Connect failed");
                activity.runOnUiThread(new ErrorReplyTask(3, result, this));
                return;
            }
            state = "connected";
            String tunnelTransport = tunnel.transport();
            // An empty transport from the tunnel is reported as "tcp".
            transport = tunnelTransport.isEmpty() ? "tcp" : tunnelTransport;
            DorbedorVpnService connectedSvc = serviceRef.get();
            if (connectedSvc != null) connectedSvc.showNotification("Connected (" + transport + ")");
            // The success reply is posted before the notifier thread starts. The thread is a
            // daemon, so it does not keep the process alive.
            activity.runOnUiThread(new ReplyTask(result, 1));
            Thread notifier = new Thread(new TunnelTask(1, tunnel, this), "vpn-transport-notify");
            notifier.setDaemon(true);
            notifier.start();
        } catch (Exception e) {
            String message = e.getMessage();
            // An exception with no message is recorded as "connect".
            lastError = message == null ? "connect" : message;
            state = "disconnected";
            Logger.log("doConnect: " + lastError);
            activity.runOnUiThread(new ErrorReplyTask(0, result, this));
        }
    }

    /**
     * Gives null when no service is bound, or when the service's vpnEngine is null.
     */
    public final TunnelClient getTunnel() {
        DorbedorVpnService s = serviceRef.get();
        return s != null ? s.vpnEngine : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall(MethodCall call, final MethodResult result) {
        final String method = call.method;

        switch (method) {
            case "getStatus": {
                TunnelClient tunnel = getTunnel();
                String st = tunnel != null ? tunnel.status : null;
                // Active tunnel states are copied into the cached state as they are.
                if ("connected".equals(st) || "connecting".equals(st) || "disconnecting".equals(st)) {
                    state = st;
                } else if (st != null && !st.isEmpty()) {
                    // On a change to disconnected, only disconnects started by the server
                    // overwrite lastError, so an earlier local error is kept otherwise; the
                    // transport is cleared and the notification is updated.
                    if ("disconnected".equals(st) && !"disconnected".equals(state)) {
                        String tunnelErr = tunnel != null ? tunnel.errorMessage : null;
                        final String reason = tunnelErr != null ? tunnelErr : "";
                        if (reason.contains("server CSTP disconnect")
                                || reason.contains("server DTLS disconnect")) {
                            lastError = reason;
                        }
                        transport = "";
                        try {
                            DorbedorVpnService svc = serviceRef.get();
                            if (svc != null) svc.showNotification("Disconnected");
                        } catch (Exception ignored) {}
                    }
                    state = st;
                } else {
                    // With no tunnel, or an empty tunnel status, the cached state is returned.
                    st = state;
                }
                result.success(st);
                break;
            }
            case "getLastError": {
                String err = lastError;
                // The cached lastError takes priority and the tunnel's message is used only when
                // it is empty; an empty result reaches Dart as null.
                if (err.isEmpty()) {
                    TunnelClient tunnel = getTunnel();
                    String te = tunnel != null ? tunnel.errorMessage : null;
                    err = te != null ? te : "";
                }
                result.success(err.isEmpty() ? null : err);
                break;
            }
            case "getDataTransport": {
                String tun = transport;
                // The same fallback as getLastError: the cached transport first, then the
                // tunnel's, and empty becomes null.
                if (tun.isEmpty()) {
                    TunnelClient tunnel = getTunnel();
                    String tt = tunnel != null ? tunnel.transport() : null;
                    tun = tt != null ? tt : "";
                }
                result.success(tun.isEmpty() ? null : tun);
                break;
            }
            case "getTunnelStats": {
                TunnelClient tunnel = getTunnel();
                final long rx;
                final long tx;
                String tr;
                if (tunnel != null) {
                    rx = tunnel.rxCounter.get();
                    tx = tunnel.txCounter.get();
                    tr = tunnel.transport();
                } else {
                    // Without a tunnel the byte counters report 0.
                    rx = 0L;
                    tx = 0L;
                    tr = transport;
                }
                Map<String, Object> snapshot = new HashMap<>();
                snapshot.put("rxBytes", rx);
                snapshot.put("txBytes", tx);
                // When the tunnel reports an empty transport the cached one is used; the
                // "transport" key is left out when both are empty.
                if (tr.isEmpty()) tr = transport;
                if (!tr.isEmpty()) snapshot.put("transport", tr);
                result.success(snapshot);
                break;
            }
            // Fixed answers that never touch the service.
            case "isElevated":
                result.success(true);
                break;
            case "pingGateway":
                result.success(false);
                break;
            case "restartElevated":
                result.success(false);
                break;
            case "applyNetworkConfig": {
                Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : null;
                // Arguments that are not a map are rejected with BAD_ARGS before anything is
                // queued.
                if (args == null) { result.error("BAD_ARGS", "applyNetworkConfig requires a map", null); return; }
                executor.execute(new VpnConfigTask(args, this, result));
                break;
            }
            case "applyDefaultRoute":
                executor.execute(new ActionTask(1, result, this));
                break;
            case "generateKeyPair":
                result.error("WG_PAUSED", "WireGuard keygen not implemented on Android yet", null);
                break;
            case "connect": {
                Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : null;
                if (args == null) {
                    result.error("BAD_ARGS", "connect requires a map", null);
                    return;
                }
                // prepare returns an Intent when user consent is still needed, and null when
                // consent is already granted.
                Intent intent = VpnService.prepare(activity);
                if (intent != null) {
                    pendingResult = result;
                    pendingConfig = args;
                    state = "connecting";
                    // Request code 9911 marks this consent request in the activity result; the
                    // parked result and config are used once it returns.
                    activity.startActivityForResult(intent, 9911);
                } else {
                    state = "connecting";
                    // This constructor takes the handler first, unlike the one used for
                    // applyNetworkConfig, which takes the map first.
                    executor.execute(new VpnConfigTask(this, args, result));
                }
                break;
            }
            case "disconnect":
                executor.execute(new ActionTask(0, result, this));
                break;
            default:
                // Any unknown method name gets notImplemented.
                result.notImplemented();
        }
    }
}
