// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer (the bundled Flutter embedding is an AAR not on Maven's class path): called members only.
package io.flutter.embedding.engine.renderer;

import java.util.HashSet;

import unnamed.DisplayListener;

public class FlutterRenderer {
    public final HashSet listeners = new HashSet();
    public boolean isDisplayingFlutterUi;

    /**
     * Flutter's renderer passes removal on to FlutterJNI.
     */
    public void removeIsDisplayingFlutterUiListener(DisplayListener listener) {
        listeners.remove(listener);
    }
}
