/*
 * FrameLayout built from a Context alone; the shown code adds nothing beyond the constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** Layout whose focus changes are forwarded. */
public class FocusLayout extends FrameLayout {
    public FocusLayout(Context context) {
        super(context);
    }
}
