// Stand-in for Flutter's BinaryMessenger: joins the app's channels to the Dart side, which the example and
// the tests play (the Flutter engine can't be had here).
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Passes MethodCall objects straight between handlers; Flutter's BinaryMessenger is an interface
 * that sends encoded ByteBuffer messages.
 */
public final class BinaryMessenger {
    /** Handlers the app set on its channels, by channel name. */
    public final Map<String, MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    /** Handlers the Dart side set, by channel name: they receive what the app invokes. */
    public final Map<String, MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    /** Calls the app made before Dart listened on the channel; Flutter buffers them the same way. */
    public final List<Object[]> buffered = new ArrayList<>();

    /** Dart calls a platform method; with no handler on the channel, the call is not implemented. */
    public void invokePlatform(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // Runs the handler at once on the caller's thread, whereas Flutter delivers Dart's
            // calls on the platform thread.
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** The app invokes a Dart method; with no Dart handler yet, the call waits for one. */
    public synchronized void invokeDart(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) {
            buffered.add(new Object[] {channel, method, arguments, result});
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Dart listens on a channel and gets the calls buffered for it. */
    public synchronized void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        for (Object[] call : new ArrayList<>(buffered)) {
            if (call[0].equals(channel)) {
                buffered.remove(call);
                invokeDart(channel, (String) call[1], call[2], (MethodResult) call[3]);
            }
        }
    }
}
