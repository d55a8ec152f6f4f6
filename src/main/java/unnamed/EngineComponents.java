/*
 * Plain holder that bundles the Android context, message endpoint, texture store, Flutter
 * renderer, config provider and lifecycle holder so they can be passed around as one object; each
 * field is final and set once in the constructor.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class EngineComponents {
    public final Context context;
    public final MessageEndpoint binaryMessenger;
    public final TextureStore textureRegistry;
    public final FlutterRenderer renderer;
    public final ConfigProvider config;
    public final LifecycleHolder lifecycle;

    public EngineComponents(Context context, MessageEndpoint binaryMessenger, TextureStore textureRegistry,
                             FlutterRenderer renderer, ConfigProvider config,
                             LifecycleHolder lifecycle) {
        this.context = context;
        this.binaryMessenger = binaryMessenger;
        this.textureRegistry = textureRegistry;
        this.renderer = renderer;
        this.config = config;
        this.lifecycle = lifecycle;
    }
}
