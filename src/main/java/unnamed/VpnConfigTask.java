/*
 * Runs one of two VPN-channel jobs, chosen by which constructor built it. Kind 0 hands the config
 * and callback to the handler's connect path. Kind 1 reads network settings from the map and
 * writes them into the handler's tunnel while holding the tunnel's lock. If that tunnel is
 * connected, it reopens the interface and then reports the outcome on the activity's UI thread.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class VpnConfigTask implements Runnable {
    // 0: connect with the given config; otherwise apply the network config to the running tunnel
    public final int kind;
    public final Map config;
    public final VpnChannelHandler handler;
    public final MethodResult callback;

    /**
     * Putting the handler first in the argument list selects kind 0.
     */
    public VpnConfigTask(VpnChannelHandler handler, Map map, MethodResult callback) {
        this.kind = 0;
        this.handler = handler;
        this.config = map;
        this.callback = callback;
    }

    /**
     * Putting the map first in the argument list selects kind 1.
     */
    public VpnConfigTask(Map map, VpnChannelHandler handler, MethodResult callback) {
        this.kind = 1;
        this.config = map;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                handler.doConnect(config, callback);
                return;

            default:
                boolean ok = false;
                Map config = this.config;
                VpnChannelHandler handler = this.handler;
                MethodResult callback = this.callback;
                List dnsServers = MessageCodec.getStringList("dnsServers", config);
                List routes = MessageCodec.getStringList("routes", config);
                List bypassRoutes = MessageCodec.getStringList("bypassRoutes", config);
                List forceTunnelRoutes = MessageCodec.getStringList("forceTunnelRoutes", config);
                // 1380 is passed as the default MTU.
                int mtu = MessageCodec.getInt(config, "mtu", 1380);
                boolean splitRouting = MessageCodec.getBoolean("splitRouting", config);

                TunnelClient tunnel = handler.getTunnel();
                if (tunnel != null) {
                    synchronized (tunnel) {
                        // An empty DNS list keeps the tunnel's current servers, while the route
                        // lists are replaced even when empty. A non-positive mtu also keeps the
                        // old value.
                        if (!dnsServers.isEmpty()) {
                            tunnel.dnsServers = dnsServers;
                        }
                        tunnel.routes = routes;
                        tunnel.bypassRoutes = bypassRoutes;
                        tunnel.forceTunnelRoutes = forceTunnelRoutes;
                        if (mtu > 0) {
                            tunnel.mtu = mtu;
                        }
                        tunnel.splitRouting = splitRouting;
                        tunnel.logStep("applyNetworkConfig");
                        ok = true;
                        // Only a connected tunnel with a nonempty tunnelConfig is reopened;
                        // otherwise the new values are only stored and ok stays true.
                        if (tunnel.status.equals("connected") && tunnel.tunnelConfig.length() != 0) {
                            try {
                                tunnel.closeInterface();
                                tunnel.openInterface();
                            } catch (Exception e) {
                                tunnel.errorMessage = "applyNetworkConfig: " + e.getMessage();
                                Logger.log(tunnel.errorMessage);
                                // A failed reopen stores and logs the message on the tunnel and
                                // reports false.
                                ok = false;
                            }
                        }
                    }
                }
                // Posted even when there is no tunnel, in which case ok is false.
                handler.activity.runOnUiThread(new UiResultTask(ok, callback, handler, 0));
                return;
        }
    }
}
