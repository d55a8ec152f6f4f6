/*
 * Waits after a connect, polling every 100 ms for at most 450 rounds (about 45 s), but only while
 * the tunnel stays connected and its DTLS attempt is still pending. It then stores the tunnel's
 * reported transport on the handler and shows that transport in the service notification if the
 * service is bound.
 */
package unnamed;

import com.dorbedor.vpn_client.DorbedorVpnService;

/**
 * After a connect: waits a bounded time for the DTLS attempt to settle, then reports the data
 * transport the tunnel ended on to the handler and the notification.
 */
public final class TunnelTask implements Runnable {
    public final int kind;
    public final TunnelClient tunnel;
    public final VpnChannelHandler handler;

    public TunnelTask(int kind, TunnelClient tunnel, VpnChannelHandler handler) {
        this.kind = kind;
        this.tunnel = tunnel;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < 450 && tunnel.dtlsPending && tunnel.status.equals("connected"); i++) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            // An interrupt abandons the report entirely, so neither the handler nor the
            // notification is updated.
            return;
        }
        String transport = tunnel.transport();
        // A dropped connection or an empty transport string leaves the handler and the
        // notification untouched.
        if (!tunnel.status.equals("connected") || transport.isEmpty()) return;
        handler.transport = transport;
        DorbedorVpnService svc = handler.serviceRef.get();
        if (svc != null) svc.showNotification("Connected (" + transport + ")");
    }
}
