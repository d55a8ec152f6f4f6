/*
 * One display-state listener covers four kinds of target, chosen by kind: 0 is an ActivityHost, 1
 * a FlutterRenderer, 2 a DisplayListenerGroup and any other value a RenderSurface. enable and
 * disable set the target's displaying flag, and a group also passes the call on to each of its
 * listeners.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.HashSet;

public final class ToggleTask implements DisplayListener {

    public final int kind;

    public final Object target;

    public ToggleTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void disable() {
        switch (kind) {
            case 0:
                ActivityHost host = (ActivityHost) target;
                // getClass here only throws a NullPointerException if activity is null; disable
                // does nothing else with the activity.
                host.activity.getClass();
                host.displaying = false;
                break;
            case 1:
                ((FlutterRenderer) target).isDisplayingFlutterUi = false;
                break;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) target;
                group.displaying = false;
                // The listeners come from a HashSet, so the order in which they are called is not
                // fixed.
                for (DisplayListener listener : (HashSet<DisplayListener>) group.listeners) {
                    listener.disable();
                }
                break;
            // Other kinds have nothing to undo on disable.
            default:
                break;
        }
    }

    @Override
    public void enable() {
        switch (kind) {
            case 0:
                ActivityHost host = (ActivityHost) target;
                Activity activity = host.activity;
                // reportFullyDrawn runs only on API 29 (Q) and later; older versions get only the
                // null check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.reportFullyDrawn();
                } else {
                    activity.getClass();
                }
                host.displaying = true;
                // displayedOnce is set here, and disable never clears it.
                host.displayedOnce = true;
                break;
            case 1:
                ((FlutterRenderer) target).isDisplayingFlutterUi = true;
                break;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) target;
                group.displaying = true;
                for (DisplayListener listener : (HashSet<DisplayListener>) group.listeners) {
                    listener.enable();
                }
                break;
            default:
                ((RenderSurface) target).view.setAlpha(1.0f);
                FlutterRenderer renderer = ((RenderSurface) target).renderer;
                if (renderer != null) {
                    renderer.removeIsDisplayingFlutterUiListener(this);
                }
                break;
        }
    }
}
