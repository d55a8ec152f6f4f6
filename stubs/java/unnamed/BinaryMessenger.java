// Stand-in for Flutter's BinaryMessenger: joins the app's channels to the Dart side, which the example and
// the tests play (the Flutter engine can't be had here).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    /** Handlers the app set on its channels, by channel name. */
    public final Map<String, MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    /** Handlers the Dart side set, by channel name: they receive what the app invokes. */
    public final Map<String, MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();

    /** Dart calls a platform method; with no handler on the channel, the call is not implemented. */
    public void invokePlatform(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** The app invokes a Dart method; a call that no Dart handler takes is dropped, as on a real engine. */
    public void invokeDart(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } else if (result != null) {
            result.notImplemented();
        }
    }
}
