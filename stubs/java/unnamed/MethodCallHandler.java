// Stand-in for Flutter's MethodChannel.MethodCallHandler: the Flutter engine can't be had here.
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
