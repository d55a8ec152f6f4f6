// Stand-in for Flutter's FlutterEngine: only the Dart executor's messenger, which the app's channels use.
package unnamed;

/**
 * Needs no Context, unlike FlutterEngine.
 */
public final class EngineHost {
    public final DartExecutor dartExecutor = new DartExecutor();

    public static final class DartExecutor {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
    }
}
