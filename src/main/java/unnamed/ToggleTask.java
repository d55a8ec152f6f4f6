package unnamed;

import android.app.Activity;
import android.os.Build;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.HashSet;

public final class ToggleTask implements DisplayListener {

    public final int kind;

    public final Object target;

    public ToggleTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private void noOp() {
    }

    @Override
    public void disable() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActivityHost host = (ActivityHost) obj;
                host.activity.getClass();
                host.displaying = false;
                break;
            case 1:
                ((FlutterRenderer) obj).isDisplayingFlutterUi = false;
                break;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) obj;
                group.displaying = false;
                for (DisplayListener listener : (HashSet<DisplayListener>) group.listeners) {
                    listener.disable();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void enable() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActivityHost host = (ActivityHost) obj;
                Activity activity = host.activity;
                if (Build.VERSION.SDK_INT >= 29) {
                    activity.reportFullyDrawn();
                } else {
                    activity.getClass();
                }
                host.displaying = true;
                host.displayedOnce = true;
                break;
            case 1:
                ((FlutterRenderer) obj).isDisplayingFlutterUi = true;
                break;
            case 2:
                DisplayListenerGroup group = (DisplayListenerGroup) obj;
                group.displaying = true;
                for (DisplayListener listener : (HashSet<DisplayListener>) group.listeners) {
                    listener.enable();
                }
                break;
            default:
                ((RenderSurface) obj).view.setAlpha(1.0f);
                FlutterRenderer renderer = ((RenderSurface) obj).renderer;
                if (renderer != null) {
                    renderer.removeIsDisplayingFlutterUiListener(this);
                }
                break;
        }
    }
}
