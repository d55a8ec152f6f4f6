// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer (named e in the bundled Flutter embedding, an AAR not on Maven's class path): called members only.
package io.flutter.embedding.engine.renderer;

import java.util.HashSet;

import unnamed.DisplayListener;

public class e {
    public final HashSet listeners = new HashSet();
    public boolean d;

    public void g(DisplayListener listener) {
        listeners.remove(listener);
    }
}
