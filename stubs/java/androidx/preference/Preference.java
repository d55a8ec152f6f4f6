// Stand-in for androidx.preference.Preference (AndroidX Preference, an AAR not on Maven's class path): called members only.
package androidx.preference;

import android.content.Context;

public class Preference {
    /**
     * Public and never set here; AndroidX sets it in the constructor.
     */
    public Context mContext;
}
