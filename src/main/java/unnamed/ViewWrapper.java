/*
 * Holds an Android View unchanged so that it can be passed wherever a ViewHandle is expected.
 */
package unnamed;

import android.view.View;

/** ViewHandle for a plain View. */
public final class ViewWrapper implements ViewHandle {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
