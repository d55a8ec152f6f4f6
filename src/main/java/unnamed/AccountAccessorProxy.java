/*
 * Wraps a binder as an AccountAccessor whose asBinder returns that same binder.
 */
package unnamed;

import android.os.IBinder;

/** An AccountAccessor in another process, reached through its binder. */
public final class AccountAccessorProxy implements AccountAccessor {
    public final IBinder remote;

    public AccountAccessorProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
