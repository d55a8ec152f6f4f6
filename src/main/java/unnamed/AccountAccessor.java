package unnamed;

import android.os.IInterface;

/** Binder interface com.google.android.gms.common.internal.IAccountAccessor. */
public interface AccountAccessor extends IInterface {
}
