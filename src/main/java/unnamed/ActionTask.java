/*
 * Runs a channel action off the UI thread, then always posts its outcome, with the MethodResult,
 * to the UI thread through UiResultTask.
 */
package unnamed;

import com.dorbedor.vpn_client.DorbedorVpnService;

/**
 * Channel actions run on the handler's executor: 0 disconnect, 1 apply the default route (rebuild
 * the interface of a connected tunnel).
 */
public final class ActionTask implements Runnable {
    public final int kind;
    public final MethodResult result;
    public final VpnChannelHandler handler;

    public ActionTask(int kind, MethodResult result, VpnChannelHandler handler) {
        this.kind = kind;
        this.result = result;
        this.handler = handler;
    }

    @Override
    public void run() {
        TunnelClient tunnel = handler.getTunnel();
        boolean ok = false;
        // Disconnect always reports success, even with no tunnel. The notification is shown only
        // if serviceRef still yields a service.
        if (kind == 0) {
            if (tunnel != null) tunnel.shutdown();
            handler.state = "disconnected";
            handler.transport = "";
            DorbedorVpnService svc = handler.serviceRef.get();
            if (svc != null) svc.showNotification("Disconnected");
            ok = true;
        } else if (tunnel != null) {
            synchronized (tunnel) {
                if (tunnel.status.equals("connected") && tunnel.tunnelConfig.length() != 0) {
                    try {
                        tunnel.closeInterface();
                        tunnel.openInterface();
                        ok = true;
                    } catch (Exception e) {
                        // A failure in either step is kept in the tunnel's errorMessage and
                        // logged, and the action then reports failure.
                        tunnel.errorMessage = "applyDefaultRoute: " + e.getMessage();
                        Logger.log(tunnel.errorMessage);
                    }
                }
            }
        }
        handler.activity.runOnUiThread(new UiResultTask(ok, result, handler, 1));
    }
}
