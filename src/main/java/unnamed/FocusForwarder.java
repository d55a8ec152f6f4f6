/*
 * Forwards global focus changes to a View.OnFocusChangeListener, reporting whether a watched view
 * still holds focus. The constructor used sets kind, and kind picks whether the stored view is
 * cast to FocusLayout or FocusTarget on each callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class FocusForwarder implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final View.OnFocusChangeListener listener;
    public final FrameLayout layout;

    public FocusForwarder(View.OnFocusChangeListener onFocusChangeListener, FocusLayout focusLayout) {
        this.kind = 0;
        this.listener = onFocusChangeListener;
        this.layout = focusLayout;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 0: {
                FocusLayout focusLayout = (FocusLayout) layout;
                // The listener always receives the watched view itself, not the old or new focus
                // view, with a flag that FocusUtil.containsFocus computes fresh on every change.
                listener.onFocusChange(focusLayout, FocusUtil.containsFocus(focusLayout, new FocusOptions()));
                break;
            }
            default: {
                FocusTarget focusTarget = (FocusTarget) layout;
                listener.onFocusChange(focusTarget, FocusUtil.containsFocus(focusTarget, new FocusOptions()));
            }
        }
    }

    public FocusForwarder(FocusTarget focusTarget, View.OnFocusChangeListener onFocusChangeListener) {
        this.kind = 1;
        this.layout = focusTarget;
        this.listener = onFocusChangeListener;
    }
}
