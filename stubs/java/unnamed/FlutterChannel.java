// Stand-in for Flutter's MethodChannel: the Flutter engine can't be had here.
package unnamed;

public final class FlutterChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public FlutterChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.platformHandlers.remove(name);
        } else {
            messenger.platformHandlers.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments, MethodResult result) {
        // Calls the Dart handler synchronously; MethodChannel encodes the call and sends it
        // asynchronously.
        messenger.invokeDart(name, method, arguments, result);
    }
}
