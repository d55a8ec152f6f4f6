/*
 * FrameLayout built from a Context alone; the shown code adds nothing beyond the constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** Wrapper layout whose focus changes are forwarded. */
public class FocusTarget extends FrameLayout {
    public FocusTarget(Context context) {
        super(context);
    }
}
