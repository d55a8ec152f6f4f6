// Stand-in for Flutter's MethodChannel.Result: the Flutter engine can't be had here.
package unnamed;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
