/*
 * Pairs an Android view with the Flutter renderer that draws into it.
 */
package unnamed;

import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/** A view drawn by a renderer. */
public class RenderSurface {
    public View view;
    public FlutterRenderer renderer;
}
