/*
 * Predicate for FocusUtil.containsFocus; View.hasFocus is true for a focused view or for any
 * ancestor of one.
 */
package unnamed;

import android.view.View;

/** Test applied to views: does the view have focus. */
public final class FocusOptions {
    public boolean test(View view) {
        return view.hasFocus();
    }
}
