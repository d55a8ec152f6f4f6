/*
 * Runnable that passes a fixed boolean to a MethodResult callback when it runs. Of its four
 * fields, run reads only ok and callback.
 */
package unnamed;

/**
 * Delivers a boolean outcome to the caller on the UI thread.
 */
public final class UiResultTask implements Runnable {
    public final boolean ok;
    public final MethodResult callback;
    public final VpnChannelHandler handler;
    public final int kind;

    public UiResultTask(boolean ok, MethodResult callback, VpnChannelHandler handler, int kind) {
        this.ok = ok;
        this.callback = callback;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.success(ok);
    }
}
