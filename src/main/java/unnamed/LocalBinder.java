/*
 * Binder carrying a final reference to the VPN service, which bound clients in the same process
 * read from the field.
 */
package unnamed;

import android.os.Binder;

import com.dorbedor.vpn_client.DorbedorVpnService;

/**
 * The binder a bound client gets from the service: it hands the service itself out.
 */
public final class LocalBinder extends Binder {
    public final DorbedorVpnService service;

    public LocalBinder(DorbedorVpnService service) {
        this.service = service;
    }
}
