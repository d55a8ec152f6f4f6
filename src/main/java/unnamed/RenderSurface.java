package unnamed;

import android.view.View;

/** A view drawn by a renderer. */
public class RenderSurface {
    public View view;
    public io.flutter.embedding.engine.renderer.e renderer;
}
