package unnamed;

/**
 * Single callback receiving a MethodInvocation together with its MethodResult.
 */
public interface InstallCallback {
    void onResult(MethodInvocation call, MethodResult result);
}
