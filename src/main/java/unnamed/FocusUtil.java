/*
 * Searches a view tree depth-first, visiting each view before its children and children in index
 * order, and stops at the first view that passes the test.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** View hierarchy walks. */
public abstract class FocusUtil {
    /** True when the view or one of its descendants passes the test. */
    public static boolean containsFocus(View view, FocusOptions test) {
        // A null root or child yields false rather than an exception.
        if (view == null) return false;
        if (test.test(view)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsFocus(group.getChildAt(i), test)) return true;
            }
        }
        return false;
    }
}
