/*
 * Holds an activity and two display flags, and nothing here updates them.
 */
package unnamed;

import android.app.Activity;

/** Activity with its display state. */
public class ActivityHost {
    public Activity activity;
    public boolean displaying;
    public boolean displayedOnce;
}
