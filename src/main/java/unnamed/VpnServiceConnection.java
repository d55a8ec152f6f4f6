/*
 * Bound-service callbacks that publish the service instance in the handler's shared serviceRef,
 * where other code reads it. TunnelTask, for example, only updates the notification when
 * serviceRef is non-null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Fills the handler's serviceRef when the service is bound and clears it when the binding is lost.
 */
public final class VpnServiceConnection implements ServiceConnection {
    public final VpnChannelHandler handler;

    public VpnServiceConnection(VpnChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Binders of any other class are ignored, so serviceRef keeps whatever value it already
        // had.
        if (binder instanceof LocalBinder) {
            handler.serviceRef.set(((LocalBinder) binder).service);
            Logger.log("VPN service bound");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the reference makes later readers see null instead of a service whose binding
        // is gone.
        handler.serviceRef.set(null);
        Logger.log("VPN service unbound");
    }
}
