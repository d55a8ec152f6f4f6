/*
 * Plain holder pairing a connection status with the binder that came with it.
 */
package unnamed;

import android.os.IBinder;

/** The outcome of resolving the signed-in account. */
public class ResolveAccount {
    public ConnectionStatus result;
    public IBinder binder;
}
